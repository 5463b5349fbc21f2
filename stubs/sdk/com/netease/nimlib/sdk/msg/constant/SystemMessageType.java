/* Stand-in for the NetEase IM SDK's SystemMessageType. */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
