/* Stand-in for the NetEase IM SDK's SystemMessage: a notice to the signed-in account (a friend
 * request and its answer), kept by the in-memory IM (ImStore). */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class SystemMessage {

    private final long messageId;
    private final SystemMessageType type;
    private final String fromAccount;
    private final String content;
    private final long time;
    private final Object attachObject;
    private SystemMessageStatus status = SystemMessageStatus.init;

    public SystemMessage(long messageId, SystemMessageType type, String fromAccount, String content,
                         long time, Object attachObject) {
        this.messageId = messageId;
        this.type = type;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
        this.attachObject = attachObject;
    }

    public long getMessageId() {
        return messageId;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    /** The text the sender wrote (a friend request's message). */
    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    /** For SystemMessageType.AddFriend an AddFriendNotify. */
    public Object getAttachObject() {
        return attachObject;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }
}
