package com.org.microforex.imconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.org.microforex.im.IMCache;

/**
 * The IM account and token of the last sign-in, kept so the IM signs in again at the next start.
 */
public class IMPreferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).commit();
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).commit();
    }

    /**
     * The saved sign-in for NIMClient.init, or null when there is none (never signed in, or the
     * token was cleared at logout). A saved one also sets IMCache's account.
     */
    public static LoginInfo getLoginInfo() {
        String account = getSharedPreferences().getString(KEY_USER_ACCOUNT, "");
        String token = getSharedPreferences().getString(KEY_USER_TOKEN, "");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        IMCache.setAccount(account);
        return new LoginInfo(account, token);
    }

    private static SharedPreferences getSharedPreferences() {
        return IMCache.getContext().getSharedPreferences("im_preferences", Context.MODE_PRIVATE);
    }
}
