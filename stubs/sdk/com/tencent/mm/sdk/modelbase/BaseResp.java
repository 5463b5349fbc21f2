/* Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to the app's
 * IWXAPIEventHandler. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
