/* Stand-in for the NetEase IM SDK's CustomNotification: a notification the app's server sends
 * through the IM, delivered by ImStore.deliverCustomNotification. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.Map;

public class CustomNotification implements Serializable {

    private final String fromAccount;
    private final String content;
    private final Map<String, Object> pushPayload;

    public CustomNotification(String fromAccount, String content, Map<String, Object> pushPayload) {
        this.fromAccount = fromAccount;
        this.content = content;
        this.pushPayload = pushPayload;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }
}
