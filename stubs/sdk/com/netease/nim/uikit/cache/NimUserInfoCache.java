/* Stand-in for the NetEase IM UIKit's NimUserInfoCache: the names and avatars of IM accounts the
 * app has fetched through UserService, kept for the screens that show them. */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> users = new HashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** Starts again from the signed-in account's friends. */
    public void buildCache() {
        users.clear();
        getUserInfoFromRemote(NIMClient.getService(FriendService.class).getFriendAccounts(), null);
    }

    public boolean hasUser(String account) {
        return users.containsKey(account);
    }

    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    /** Fetches the accounts through UserService, keeps them, then answers the callback (if any). */
    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> infos) {
                for (NimUserInfo info : infos) {
                    users.put(info.getAccount(), info);
                }
                if (callback != null) {
                    callback.onSuccess(infos);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
