/*
 * Shows a report screen for a post. It reads msgID, tag and type from the arguments and lists the
 * reasons from a string array in a single-choice ListView. Submit first checks that a reason is
 * selected and that a token is stored, then sends one Volley JSON POST while a loading dialog
 * shows. The reply's errcode decides whether the screen closes, login opens, or the server's
 * message is toasted; a network failure shows a generic error.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Description : 举报 (OneFragmentActivity index 68). Reports the post msgID for a reason picked
 * from a list. Arguments: msgID, tag (the post's tag or topic, shown and sent as "topic") and
 * type (1 同行, 2 邀约, 3 动态, 4 用户).
 */
public class TouSuFragment extends Fragment implements View.OnClickListener {

    private String msgID;
    private String tag;
    private String type;
    private ListView reasonListView;
    private String[] reasons;
    /**
     * Created once in onCreateView and shown for each request; both the reply and the error
     * listener dismiss it.
     */
    public Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tou_su, container, false);
        // getArguments() must not be null, so the fragment needs a Bundle; a missing key simply
        // gives a null string.
        msgID = getArguments().getString("msgID");
        tag = getArguments().getString("tag");
        type = getArguments().getString("type");
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        TextView middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("举报");
        rootView.findViewById(R.id.header_right_Button).setOnClickListener(this);
        TextView rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setText("提交");
        TextView tagText = (TextView) rootView.findViewById(R.id.tag_text);
        // An empty or null tag hides this line, and it also keeps topic out of the request.
        if (TextUtils.isEmpty(tag)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setText("举报内容：" + tag);
        }
        // The array order is the list order, so the checked position indexes directly into
        // reasons.
        reasons = getResources().getStringArray(R.array.tou_su_reason_array);
        reasonListView = (ListView) rootView.findViewById(R.id.reason_listview);
        reasonListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reasonListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, reasons));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // StatService calls are paired: this onPause matches the onResume below to time this
        // fragment's page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // In CHOICE_MODE_SINGLE this is the one checked row, or INVALID_POSITION when no
                // reason has been picked yet.
                int checked = reasonListView.getCheckedItemPosition();
                if (checked == ListView.INVALID_POSITION) {
                    ToastUtil.showShortToast(getActivity(), "请选择举报原因！");
                } else {
                    startNetWorkTask(reasons[checked]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * POST TouSuURL + token with targetId, reason, and topic and type when given. errcode 0 closes
     * the screen, 40001 opens login, any other code shows errmsg.
     */
    public void startNetWorkTask(String reason) {
        // The token is read fresh on each submit; an empty one skips the request and opens login
        // with timeout set.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TextUtils.isEmpty(TOKEN)) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            startActivity(loginIntent);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // targetId and reason are always sent; topic and type are added only when non-empty, so
        // the server never receives a blank value for them.
        map.put("targetId", msgID);
        map.put("reason", reason);
        if (!TextUtils.isEmpty(tag)) {
            map.put("topic", tag);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // Shown before the request is queued, and each listener dismisses it before doing anything
        // else.
        loadingDialog.show();
        // The token is appended to the URL, not put in the map; with token abc the URL is TouSuURL
        // followed by abc.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.TouSuURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                try {
                    // getInt throws JSONException when errcode is missing; the catch below only
                    // logs it, so the screen stays open.
                    if (resp.getInt("errcode") == 0) {
                        ToastUtil.showLongToast(getActivity(), "举报成功！");
                        getActivity().finish();
                    } else if (resp.getInt("errcode") == 40001) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        startActivity(loginIntent);
                    } else {
                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // isAdded guards getResources and getActivity, which fail once the fragment has
                // left its activity.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map));
    }
}
