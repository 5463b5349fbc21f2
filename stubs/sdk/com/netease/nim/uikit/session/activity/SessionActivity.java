/* Stand-in for the NetEase IM UIKit's P2P and team message screens: a plain chat screen that lists
 * the session's messages from MsgService, sends text through it, shows new messages as they arrive,
 * and shows the actions handed to it in its header. Layout: the app's res/layout/nim_session_activity.xml. */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.SessionAction;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.org.microforex.R;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends UI {

    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String EXTRA_SESSION_TYPE = "sessionType";
    private static final String EXTRA_ANCHOR = "anchor";
    private static final String EXTRA_ACTIONS = "actions";

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType, IMMessage anchor,
                             ArrayList<SessionAction> actions) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        intent.putExtra(EXTRA_ACTIONS, actions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String sessionId;
    private SessionTypeEnum sessionType;
    private IMMessage anchor;
    private final List<IMMessage> items = new ArrayList<>();
    private ListView listView;
    private EditText input;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView : new TextView(SessionActivity.this);
            row.setPadding(16, 8, 16, 8);
            IMMessage message = items.get(position);
            Drawable image = null;
            String text = message.getContent();
            // Only images get a picture here, and every other type shows its content as text,
            // while the UIKit's message screens draw voice, video, location and custom messages
            // with views of their own.
            if (message.getMsgType() == MsgTypeEnum.image) {
                image = Drawable.createFromPath(message.getAttachment().getPath());
                text = "[图片]";
            }
            row.setText(displayName(message.getFromAccount()) + ": " + text);
            row.setCompoundDrawablesWithIntrinsicBounds(null, null, null, image);
            return row;
        }
    };

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (message.getSessionType() == sessionType && message.getSessionId().equals(sessionId)) {
                    NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
                    loadMessages();
                    return;
                }
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String clearedSessionId) {
            if (clearedSessionId.equals(sessionId)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_session_activity);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);

        final TextView title = (TextView) findViewById(R.id.nim_session_title);
        if (sessionType == SessionTypeEnum.P2P) {
            title.setText(displayName(sessionId));
        } else {
            NIMClient.getService(TeamService.class).queryTeam(sessionId).setCallback(new RequestCallbackWrapper<Team>() {
                @Override
                public void onResult(int code, Team team, Throwable exception) {
                    title.setText(team != null ? team.getName() : sessionId);
                }
            });
        }

        LinearLayout actionBar = (LinearLayout) findViewById(R.id.nim_session_actions);
        ArrayList<SessionAction> actions = (ArrayList<SessionAction>) getIntent().getSerializableExtra(EXTRA_ACTIONS);
        for (final SessionAction action : actions) {
            Button button = new Button(this);
            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(SessionActivity.this, sessionId);
                }
            });
            actionBar.addView(button);
        }

        listView = (ListView) findViewById(R.id.nim_session_list);
        listView.setAdapter(adapter);
        input = (EditText) findViewById(R.id.nim_session_input);
        findViewById(R.id.nim_session_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, true);
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, false);
        super.onDestroy();
    }

    /**
     * Text is the only kind of message this screen sends, while the UIKit's input panel also sends
     * pictures, voice and other attachments.
     */
    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                loadMessages();
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(SessionActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(SessionActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the session's messages, at the anchor the first time there is one, else at the latest. */
    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType).setCallback(
                new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        items.clear();
                        items.addAll(messages);
                        adapter.notifyDataSetChanged();
                        int selection = items.size() - 1;
                        if (anchor != null) {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getUuid().equals(anchor.getUuid())) {
                                    selection = i;
                                }
                            }
                            anchor = null;
                        }
                        listView.setSelection(selection);
                    }
                });
    }

    private String displayName(String account) {
        String name = NIMClient.getService(UserService.class).getUserInfo(account).getName();
        return TextUtils.isEmpty(name) ? account : name;
    }
}
