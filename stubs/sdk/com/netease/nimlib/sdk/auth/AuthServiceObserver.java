/* Stand-in for the NetEase IM SDK's AuthServiceObserver: online-status changes of the in-memory IM. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImStore.get().observeOnlineStatus(observer, register);
    }
}
