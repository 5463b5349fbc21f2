/* Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: the notification settings the app
 * hands the SDK (only the field the app sets). The stand-in draws no status-bar notifications. */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {

    /** Do-not-disturb period on. */
    public boolean downTimeToggle;
}
