/* Stand-in for the NetEase IM SDK's AddFriendNotify: what a friend system message is about. */
package com.netease.nimlib.sdk.friend.model;

public class AddFriendNotify {

    public enum Event {
        RECV_ADD_FRIEND_VERIFY_REQUEST,
        RECV_AGREE_ADD_FRIEND,
        RECV_REJECT_ADD_FRIEND
    }

    private final String account;
    private final Event event;

    public AddFriendNotify(String account, Event event) {
        this.account = account;
        this.event = event;
    }

    /** The account that asked, agreed or refused. */
    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }
}
