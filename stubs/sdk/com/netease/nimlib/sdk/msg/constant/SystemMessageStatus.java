/* Stand-in for the NetEase IM SDK's SystemMessageStatus. */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init,
    passed,
    declined,
    expired
}
