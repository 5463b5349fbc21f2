/* Stand-in for the NetEase IM SDK's AddFriendData: a friend request to send (VERIFY_REQUEST is the
 * only kind). */
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

public class AddFriendData {

    private final String account;
    private final String msg;

    public AddFriendData(String account, VerifyType verifyType, String msg) {
        this.account = account;
        this.msg = msg;
    }

    public String getAccount() {
        return account;
    }

    public String getMsg() {
        return msg;
    }
}
