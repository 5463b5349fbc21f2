/*
 * Collects a group name of six to twelve trimmed characters and asks the server whether a matching
 * group exists. Depending on the answer, it offers to create the group, offers to join one with
 * the same name, or reports that the user already created or joined it. The header button starts
 * the flow: onClick checks the length, shows the shared loadingDialog and calls hasSameGroupTask.
 * That response opens createDialog or showSexDialog, and both lead to createGroupTask, which
 * finishes the activity on success. Each request first reads the saved token and opens the login
 * screen instead when it is empty.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.EditTextCustomer;

import java.util.HashMap;

import org.json.JSONObject;

public class AddGroupSameNameFragment extends Fragment implements View.OnClickListener {
    private LinearLayout         backButton;
    private TextView             middleTitle;
    private TextView             rightText;
    private LinearLayout         publishButton;
    private EditTextCustomer     inputContent;
    private Dialog               sameDialog;
    public Dialog                loadingDialog;
    private Dialog               createDialog;
    /**
     * Only warns when the text passes 12 characters; it neither trims nor blocks input, so the
     * binding length check is the one in onClick.
     */
    private TextWatcher          textWatcher        = new TextWatcher() {
                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                        }

                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {
                                                            // Counts the raw text, so a 12-character name
                                                            // followed by a space (13) triggers the toast even
                                                            // though onClick would accept the trimmed 12.
                                                            if (inputContent.getText().length() > 12) {
                                                                ToastUtil.showShortToast(getActivity(), "只能输入六到十二个字的群名！");
                                                            }
                                                        }
                                                    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent, so the parent's layout params are not applied
        // to the root view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.add_group_input_samename, null);
        // One dialog per view; onClick shows it and the response, error and dialog-button
        // callbacks below dismiss this same instance.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("发起群聊");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setText("完成");
        inputContent = (EditTextCustomer) rootView.findViewById(R.id.content);
        inputContent.addTextChangedListener(textWatcher);
        inputContent.setFocusable(true);
        inputContent.setFocusableInTouchMode(true);
        inputContent.requestFocus();
        // Forces the soft keyboard to show when the window takes focus, so the user can type the
        // name at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // The keyboard is hidden before validation so the toast or the later dialogs are
                // not covered by it.
                InputSoftUitls.hideSoft(getActivity());
                // Both bounds apply to the trimmed text: "  abcdef  " trims to 6 and passes, while
                // "abcde" (5) or a 13-character name gets the toast and no request.
                if (inputContent.getText().toString().trim().length() >= 6 && inputContent.getText().toString().trim().length() <= 12) {
                    // 请求接口是否存在相同群名
                    loadingDialog.show();
                    // The loading dialog shown above stays up until a response or error callback
                    // dismisses it.
                    hasSameGroupTask();
                } else {
                    ToastUtil.showShortToast(getActivity(), "只能输入六到十二个字的群名");
                }
                break;
        }
    }

    /**
     * @Title: showSexDialog
     * @Description: 存在相同群名，显示dialog
     */
    public void showSexDialog() {
        // Shown when the server answers ifExist 3. The first button calls createGroupTask with the
        // same name; the second only closes the dialog and leaves the name editable.
        sameDialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", "已存在相同名称的群聊，您是否需要加入或者修改新建群名称！", "加入", "修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sameDialog.dismiss();
                createGroupTask();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sameDialog.dismiss();
            }
        });
        sameDialog.show();
    }

    /**
     * 
     * @Title: hasSameGroupTask  
     * @Description: 是否存在相同群名
     */
    public void hasSameGroupTask() {
        // An empty token means no session, so the login screen opens with the timeout flag and no
        // request is sent.
        String token = PreferenceUtils.read(getActivity(), "token", "");
        if (TextUtils.isEmpty(token)) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            getActivity().startActivity(loginIntent);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // 以下设置参数
            map.put("rule", inputContent.getText().toString().trim());
            // The token is appended to the URL rather than sent in the body map.
            VolleryPostJsonRequest request = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.HasSameGroupUrl + token, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    try {
                        // Dismissed before parsing, so the dialog closes even when a missing field
                        // throws into the catch below.
                        loadingDialog.dismiss();
                        if (resp.getInt("errcode") == 0) {
                            // 返回接口数据
                            switch (resp.getInt("ifExist")) {
                                case 0:
                                    // 能够创建该群
                                    createDialog();
                                    break;
                                case 1:
                                    InputSoftUitls.hideSoft(getActivity());
                                    ToastUtil.showShortToast(getActivity(), "您已经创建过该群！");
                                    break;
                                case 2:
                                    InputSoftUitls.hideSoft(getActivity());
                                    ToastUtil.showShortToast(getActivity(), "该群已存在，你已经加入过该群！");
                                    break;
                                case 3:
                                    // 存在相同群名，提示加入或修改群名
                                    showSexDialog();
                                    break;
                                default:
                                    // Any other code only dismisses the already closed dialog, so
                                    // the user sees no message.
                                    loadingDialog.dismiss();
                                    break;
                            }
                        } else {
                            // A non-zero errcode shows the server's errmsg text as is.
                            ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // The error can arrive after the fragment is detached; getResources would then
                    // throw, so the toast is skipped.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map);
            // Queued on the app-wide Volley queue, which delivers these callbacks on the main
            // thread.
            App.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * 
     * @Title: createDialog  
     * @Description: 创建群dialog选择 
     */
    public void createDialog() {
        // Shown for ifExist 0. Its second button also dismisses loadingDialog, which onResponse
        // has already closed.
        createDialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", "此群不存在，您是否要新建此群！", "新建此群", "修改群名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog.dismiss();
                // createGroupTask reads the name from inputContent again rather than from a saved
                // copy.
                createGroupTask();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                createDialog.dismiss();
            }
        });
        createDialog.show();
    }

    /**
     * 
     * @Title: createGroupTask  
     * @Description: 创建群  
     */
    public void createGroupTask() {
        String token = PreferenceUtils.read(getActivity(), "token", "");
        if (TextUtils.isEmpty(token)) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            getActivity().startActivity(loginIntent);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // 以下设置参数
            map.put("rule", inputContent.getText().toString().trim());
            VolleryPostJsonRequest request = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.CreateGroupUrl + token, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    // Dismissed before parsing, as in hasSameGroupTask, so a parse failure still
                    // closes it.
                    loadingDialog.dismiss();
                    try {
                        if (resp.getInt("errcode") == 0) {
                            // 返回接口数据
                            ToastUtil.showShortToast(getActivity(), "操作成功");
                            // Success ends the flow by finishing the activity; on a non-zero
                            // errcode the user stays on the screen to change the name.
                            getActivity().finish();
                        } else {
                            ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map);
            App.getInstance().getRequestQueue().add(request);
        }
    }
}
