/* Stand-in for the WeChat SDK's WXAPIFactory. WeChat's sign-in is a plain stand-in: a SendAuth
 * request is answered as WeChat answers once the user allows it, by opening the app's
 * <package>.wxapi.WXEntryActivity with the answer (a code and the user's openId for this app).
 * Anything else (shares) fails, as with no WeChat app on the device. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String OPEN_ID = "o" + UUID.randomUUID().toString().replace("-", "");

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)
                        .putExtra("_wxapi_baseresp_transaction", req.transaction)
                        .putExtra("_wxapi_baseresp_openId", OPEN_ID)
                        .putExtra("_wxapi_sendauth_resp_token", UUID.randomUUID().toString())
                        .putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_sendauth_resp_token")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                resp.openId = intent.getStringExtra("_wxapi_baseresp_openId");
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
