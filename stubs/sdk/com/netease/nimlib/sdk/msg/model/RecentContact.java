/* Stand-in for the NetEase IM SDK's RecentContact: a session of the signed-in account with its
 * last message and unread count, kept by the in-memory IM (ImStore). */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String content;
    private long time;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** The other account of a P2P session, or the team id. */
    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** The last message's text. */
    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void update(String content, long time, int unreadCount) {
        this.content = content;
        this.time = time;
        this.unreadCount = unreadCount;
    }
}
