/*
 * Lets the user bind an invitation code by posting it to the server. The submit button rejects an
 * empty field; otherwise it calls startNetWorkTask, which sends the stored userID together with
 * the code. Any reply from the server is shown by toasting its errmsg, and a network failure shows
 * the generic network error. When no userID is stored, LoginActivity is opened instead.
 * loadingDialog is created in initUI, which must run before startNetWorkTask.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInviteCodeFragment extends Fragment implements View.OnClickListener   {


    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private EditText inviteCode;
    private TextView subimtButton;

    View rootView = null;
    /**
     * Created in initUI, then shown before each submit and dismissed in both response callbacks.
     */
    public Dialog loadingDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.update_invite_code_fragment, container, false);
        initUI(rootView);
        return rootView;
    }

    


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
                
            case R.id.invite_code_submit_button:
                // TextUtils.isEmpty only checks for length 0, so a code made only of spaces is not
                // caught here and is sent to the server.
                if(TextUtils.isEmpty(inviteCode.getText().toString())) {
                    ToastUtil.showLongToast(getActivity(), "请填写邀请码！");
                    return;
                }else {
                    startNetWorkTask();
                }
                break;

            default:
                break;
        }
    }


    public void startNetWorkTask() {
        // The login check uses the stored userID rather than the token; an empty or missing value
        // leads to LoginActivity.
        String userID = PreferenceUtils.read(getActivity(), "userID", "");
        if (!TextUtils.isEmpty(userID)) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userID);
            // The code is read from the field again at send time, which is the same text that was
            // just validated.
            map.put("invitationCode", inviteCode.getText().toString());
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST,
                            URLUtils.UpdateInvitionCodeURL,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    PrintlnUtils.print("修改资料   ********   " + resp.toString());
                                    loadingDialog.dismiss();
                                    try {
                                        // The errmsg is toasted for every reply, success or error,
                                        // since no errcode is checked. If the reply has no errmsg,
                                        // getString throws, the exception is printed, and no toast
                                        // appears.
                                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingDialog.dismiss();
                                    // The dialog is dismissed first; the isAdded check then keeps
                                    // getResources from being called on a detached fragment.
                                    if (isAdded())
                                        ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
                                }
                            }, map));
        } else {
            Intent loginIntent = new Intent(getActivity(),
                    LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }
    }
    
    private void initUI(View rootView) {
        // The loading dialog is created before any listener is registered, so it exists by the
        // time a submit click can reach startNetWorkTask.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("绑定邀请人");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.INVISIBLE);
        inviteCode = (EditText) rootView.findViewById(R.id.input_invite_code);
        subimtButton = (TextView) rootView.findViewById(R.id.invite_code_submit_button);
        subimtButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    public void onDestroy() {
        rootView = null;
        super.onDestroy();
    }
}
