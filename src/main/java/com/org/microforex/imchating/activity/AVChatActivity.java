/* Stand-in for the app's NetEase audio/video call screen: real calls need a device and NetEase's
 * servers, so this plain screen only marks a call as going on (AVChatProfile) while it is open and
 * hangs up on its button. */
package com.org.microforex.imchating.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.org.microforex.imchating.AVChatProfile;

public class AVChatActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVChatProfile.getInstance().setAVChatting(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("音视频通话");
        root.addView(text);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        AVChatProfile.getInstance().setAVChatting(false);
        super.onDestroy();
    }
}
