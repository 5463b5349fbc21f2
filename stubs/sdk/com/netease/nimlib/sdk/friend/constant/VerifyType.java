/* Stand-in for the NetEase IM SDK's VerifyType: how a friend request is made. */
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** The other account has to accept (FriendService.ackAddFriendRequest). */
    VERIFY_REQUEST
}
