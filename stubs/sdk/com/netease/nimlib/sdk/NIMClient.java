/* Stand-in for the NetEase IM SDK's NIMClient: hands out the SDK services, which work on the
 * in-memory IM (ImStore). The stand-in draws no status-bar notifications. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(AuthService.class, new AuthService());
        SERVICES.put(AuthServiceObserver.class, new AuthServiceObserver());
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(MsgServiceObserve.class, new MsgServiceObserve());
        SERVICES.put(SystemMessageService.class, new SystemMessageService());
        SERVICES.put(SystemMessageObserver.class, new SystemMessageObserver());
        SERVICES.put(TeamService.class, new TeamService());
        SERVICES.put(FriendService.class, new FriendService());
        SERVICES.put(UserService.class, new UserService());
    }

    /**
     * Called once from Application.onCreate. A non-null loginInfo (the account and token saved at
     * the last sign-in) signs in again at once, as the SDK's auto-login does.
     */
    public static void init(Context context, LoginInfo loginInfo) {
        ImStore.get().setContext(context);
        if (loginInfo != null) {
            ImStore.get().login(loginInfo);
        }
    }

    /** The service of that class; null for a class that is not an SDK service. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    /** The SDK turns its status-bar notifications on or off; the stand-in draws none. */
    public static void toggleNotification(boolean on) {
    }

    /** The SDK takes the settings of its status-bar notifications; the stand-in draws none. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
