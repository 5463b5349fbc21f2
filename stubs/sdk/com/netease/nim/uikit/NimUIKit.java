/* Stand-in for the NetEase IM UIKit's NimUIKit: opens the chat screen of a P2P or team session. */
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionAction;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class NimUIKit {

    /** A chat with {@code account}; a non-null anchor is the message the list scrolls to. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        SessionActivity.start(context, account, SessionTypeEnum.P2P, anchor, new ArrayList<SessionAction>());
    }

    /** The chat of team {@code teamId}, with the actions shown in its header. */
    public static void startTeamSession(Context context, String teamId, ArrayList<SessionAction> actions) {
        SessionActivity.start(context, teamId, SessionTypeEnum.Team, null, actions);
    }
}
