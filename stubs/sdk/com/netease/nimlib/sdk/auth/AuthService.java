/* Stand-in for the NetEase IM SDK's AuthService: a plain sign-in into the in-memory IM (ImStore);
 * any non-empty account and token are accepted. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.ResponseCode;

public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = ImStore.get().login(info);
        return new AbortableFuture<>(code, code == ResponseCode.RES_SUCCESS ? info : null);
    }

    public void logout() {
        ImStore.get().logout();
    }
}
