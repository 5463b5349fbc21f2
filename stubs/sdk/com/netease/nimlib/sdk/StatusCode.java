/* Stand-in for the NetEase IM SDK's StatusCode: the online status the in-memory IM reports. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    /** The account signed in on another client (ImStore.kickOut()). */
    KICKOUT;

    /** True when the SDK will not sign in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
