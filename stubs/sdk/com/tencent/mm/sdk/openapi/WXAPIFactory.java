/* Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes talks to the WeChat app, which is
 * not installed on this host, so, as the SDK does then, registerApp and sendReq fail (false) and
 * nothing reaches WeChat or comes back. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
