/*
 * Lets the user change their own nickname inside a group chat, using the same screen flow as the
 * group rename page. onCreateView reads the old nickname and the team id from the arguments, and
 * initUI fills the edit box. onClick either returns the old nickname or sends the trimmed new one
 * through TeamService.updateMyTeamNick. Both the back button and a successful update finish the
 * host activity with RESULT_OK and put a value under "mynickname". StatService is paired across
 * onResume and onPause for page statistics.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.org.microforex.R;
import com.org.microforex.utils.ToastUtil;

public class UpdateMyGroupNameFragment extends Fragment implements View.OnClickListener {
    private LinearLayout backButton; // 图标
    private TextView middleTitle; // 标题
    private LinearLayout publishButton; // 右侧按钮
    private TextView rightTextView; //右侧
    private EditText nickName; // 新昵称
    private String oldNickName; // 旧昵称

    private String sessionID;// 会话id

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        View view = inflater1.inflate(R.layout.chat_fragment_message_change_group_nickname, null);
        // Throws a NullPointerException if no arguments bundle was set. Both "nickname" and
        // "sessionid" are expected in it.
        oldNickName = getArguments().getString("nickname");
        sessionID=getArguments().getString("sessionid");
        initUI(view);
        return view;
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

    /**
     * 初始化控件
     */
    private void initUI(View view) {
        /*左侧按钮*/
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        /* 中间标题 */
        middleTitle = (TextView) view.findViewById(R.id.header_title);
        /*右侧按钮*/
        publishButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        /*右侧按钮的字*/
        rightTextView = (TextView) view.findViewById(R.id.right_text);

        rightTextView.setText("完成");

        middleTitle.setText("修改群昵称");

        nickName = (EditText) view.findViewById(R.id.nick_name); // 新昵称

        // A null or empty old nickname leaves the box with the layout's default text.
        if (TextUtils.isEmpty(oldNickName)) {

        } else {
            nickName.setText(oldNickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                //回退视图
                Intent i = new Intent();
                // Back reports RESULT_OK with the old nickname, so the caller sees the same result
                // code whether or not anything changed.
                i.putExtra("mynickname", oldNickName);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // Trimming first rejects blank input such as "   " with a toast before any server
                // request is made.
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    ToastUtil.showShortToast(getActivity(), "群昵称不能为空");
                } else {
                    // Changes only the current user's nickname in the team identified by
                    // sessionID, not the team's own name.
                    NIMClient.getService(TeamService.class).updateMyTeamNick(sessionID,nickName.getText().toString().trim())
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The callback may arrive after the fragment has detached, and
                                    // then there is no activity to return a result to.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Intent i=new Intent();
                                    i.putExtra("mynickname",nickName.getText().toString().trim());
                                    getActivity().setResult(Activity.RESULT_OK,i);
                                    getActivity().finish();
                                }

                                @Override
                                public void onFailed(int i) {
                                    // The failure code is not used. The page stays open for
                                    // another attempt, and onException below shows the same toast.
                                    ToastUtil.showShortToast(getActivity(),"群昵称修改失败！");
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    ToastUtil.showShortToast(getActivity(),"群昵称修改失败！");
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
