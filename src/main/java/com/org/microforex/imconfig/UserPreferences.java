/*
 * Stores IM notification settings for each account in a SharedPreferences file named from
 * IMCache's account, so IMCache's context and account must be set before any call. Of the
 * status-bar config, only downTimeToggle is stored, and getStatusConfig rebuilds a fresh config
 * around it.
 */
package com.org.microforex.imconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.org.microforex.im.IMCache;

/**
 * The signed-in IM account's notification settings: whether IM notifications are on (default on)
 * and its status-bar notification config (null until first saved).
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_DOWN_TIME_TOGGLE = "down_time_toggle";

    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences preferences = getSharedPreferences();
        // A missing key, not a saved false, is what marks a config that was never saved.
        if (!preferences.contains(KEY_DOWN_TIME_TOGGLE)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.downTimeToggle = preferences.getBoolean(KEY_DOWN_TIME_TOGGLE, false);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit().putBoolean(KEY_DOWN_TIME_TOGGLE, config.downTimeToggle).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        // A null account gives the file name "user_preferences.null". Otherwise each account gets
        // its own file.
        return IMCache.getContext().getSharedPreferences("user_preferences." + IMCache.getAccount(), Context.MODE_PRIVATE);
    }
}
