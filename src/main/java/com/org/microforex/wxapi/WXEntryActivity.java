package com.org.microforex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.org.microforex.Manifest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: WeChat opens it with its answer to the sign-in that the withdrawal
 * asks for; the user's openId (or why it failed) goes to MoneyToBankActivity by broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("com.org.microforex.money.tobank");
        intent.setPackage(getPackageName());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            intent.putExtra("openID", resp.openId);
        } else {
            intent.putExtra("msg", "微信授权失败！");
        }
        sendBroadcast(intent, Manifest.permission.RECEIVE_MSG);
    }
}
