package com.org.microforex.imsession;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionAction;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.activity.GroupInfomationActivity;

import java.util.ArrayList;

/**
 * Opens IM chat screens. A team chat gets the "群设置" action, which opens the team's
 * GroupInfomationActivity.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /** anchor: the message the chat scrolls to, or null for the latest. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, anchor);
    }

    public static void startTeamSession(Context context, String teamId) {
        ArrayList<SessionAction> actions = new ArrayList<>();
        actions.add(new TeamSettingsAction());
        NimUIKit.startTeamSession(context, teamId, actions);
    }

    private static class TeamSettingsAction extends SessionAction {

        TeamSettingsAction() {
            super("群设置");
        }

        @Override
        public void onClick(Context context, String sessionId) {
            Intent intent = new Intent(context, GroupInfomationActivity.class);
            intent.putExtra("sessionId", sessionId);
            context.startActivity(intent);
        }
    }
}
