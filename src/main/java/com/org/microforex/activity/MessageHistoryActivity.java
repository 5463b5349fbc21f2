/*
 * Builds a ListView in code, asks the IM message service for one session's messages, and when the
 * callback arrives turns each message into a two-line text row with the sender's display name and
 * time. The session id and type come from the intent extras written by start, so start and
 * onCreate must keep the same keys.
 */
package com.org.microforex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录: the messages of one IM session, oldest first, one row each ("name  time" over the
 * text). The list has the id android.R.id.list.
 */
public class MessageHistoryActivity extends UI {

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra("sessionId", sessionId);
        // SessionTypeEnum is an enum and so Serializable; it is read back with
        // getSerializableExtra under the same key.
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("聊天记录");
        final ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        setContentView(listView);

        String sessionId = getIntent().getStringExtra("sessionId");
        SessionTypeEnum sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        // The query answers through a callback, so the list stays empty until onResult sets its
        // adapter.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType).setCallback(
                new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        List<String> rows = new ArrayList<>();
                        // A null message list is treated as empty, which leaves the screen blank.
                        if (messages == null) messages = new ArrayList<>();
                        for (IMMessage message : messages) {
                            // The name is looked up per message; a missing user or an empty name
                            // falls back to the account id.
                            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                            String name = user == null ? null : user.getName();
                            // Row format is name, two spaces, time as yyyy-MM-dd HH:mm, a line
                            // break, then the body.
                            rows.add((TextUtils.isEmpty(name) ? message.getFromAccount() : name) + "  "
                                    + DateFormat.format("yyyy-MM-dd HH:mm", message.getTime()) + "\n"
                                    + (message.getMsgType() == MsgTypeEnum.image ? "[图片]" : message.getContent()));
                        }
                        // Each result replaces the adapter with a fresh one over the new rows.
                        listView.setAdapter(new ArrayAdapter<>(MessageHistoryActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
    }
}
