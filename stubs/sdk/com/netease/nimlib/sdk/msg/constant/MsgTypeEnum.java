/* Stand-in for the NetEase IM SDK's MsgTypeEnum. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image
}
