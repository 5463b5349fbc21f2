/* Stand-in for the NetEase IM SDK's UserService: accounts' names and avatars kept in memory in the
 * app's process (ImStore). */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserService {

    /** One entry per account, in the order asked. */
    public AbortableFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new AbortableFuture<>(ResponseCode.RES_SUCCESS, ImStore.get().fetchUserInfo(accounts));
    }

    public NimUserInfo getUserInfo(String account) {
        return ImStore.get().getUserInfo(account);
    }
}
