/*
 * Lets the user edit and publish a team announcement. The form is prefilled from the "group_title"
 * and "group_content" arguments. On publish, the title and body are joined with "###" and written
 * to the Announcement field of the team whose id came in as "sessionid". A TextWatcher caps the
 * body at 300 characters and shows how many remain. Success shows a toast and finishes the host
 * activity, while a failure or exception only shows a toast; StatService page tracking is paired
 * across onResume and onPause.
 */
package com.org.microforex.chatFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.org.microforex.R;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

public class GroupAnnouceFragment extends Fragment implements View.OnClickListener {

    private EditText theme;
    private EditText details;
    private TextView countRemian;
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;

    private String sesseionID;

    private String groupTitle,groupContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_group_annouce, null);
        // The fragment must be created with an arguments Bundle. A missing key leaves the field
        // null, and setText(null) on the EditText then shows empty text.
        sesseionID = getArguments().getString("sessionid");
        groupTitle = getArguments().getString("group_title");
        groupContent = getArguments().getString("group_content");
        PrintlnUtils.print("sessionID    :     "+sesseionID);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("群公告");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));

        theme = (EditText) rootView.findViewById(R.id.title);
        theme.setText(groupTitle);
        details = (EditText) rootView.findViewById(R.id.details_description);
        details.setText(groupContent);

        // The watcher is attached after the body has been prefilled, so the prefill does not fire
        // it. That is why it is safe to look up countRemian only afterwards, and also why the
        // counter stays blank until the first edit.
        details.addTextChangedListener(textWatcher);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // The title is checked before the body, and each empty case shows its own toast
                // and sends nothing. TextUtils.isEmpty rejects only zero-length text, so input
                // made only of spaces passes both checks.
                if(!TextUtils.isEmpty(theme.getText().toString())){
                    // The announcement is stored as title + "###" + body. For example, the title
                    // "Meeting" with the body "Friday 3pm" becomes "Meeting###Friday 3pm", and the
                    // two parts can be recovered only by splitting on that separator.
                    if(!TextUtils.isEmpty(details.getText().toString())){
                        // 调用接口,修改群公告
                        NIMClient.getService(TeamService.class).updateTeam(sesseionID, TeamFieldEnum.Announcement, theme.getText().toString()+"###"+details.getText().toString()).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The callback can arrive after the fragment has been detached,
                                // when getActivity() is null. Returning early avoids both the
                                // toast and finish() on a null activity; the failure paths below
                                // guard the same way.
                                if (getActivity() == null) {
                                    return;
                                }
                                ToastUtil.showShortToast(getActivity(),"发布成功！");
                                getActivity().finish();
                            }

                            @Override
                            public void onFailed(int i) {
                                if (getActivity() != null) {
                                    ToastUtil.showShortToast(getActivity(),"发布失败");
                                }
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                if (getActivity() != null) {
                                    ToastUtil.showShortToast(getActivity(),"发布失败");
                                }
                            }
                        });

                    }else{
                        ToastUtil.showShortToast(getActivity(),"请输入群公告内容");
                    }
                }else{
                    ToastUtil.showShortToast(getActivity(),"请输入群公告标题");
                }
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            // The length is read from the field rather than from s. Pasting text that makes it 320
            // characters cuts it to the first 300 and shows "0/300", while 120 characters shows
            // "180/300". The setText inside this branch fires this method once more with length
            // 300, which takes the else branch and writes "0/300" again.
            int currentCount = details.getText().length();
            if (currentCount > 300) {
                String currentStr = details.getText().toString();
                details.setText(currentStr.subSequence(0, 300));
                countRemian.setText("0/300");
            } else {
                countRemian.setText((300 - currentCount) + "/300");
            }

        }
    };

    /**
     * Overrides Fragment.onPause without the annotation. Passing the fragment itself to
     * StatService closes the page visit that onResume opened.
     */
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
