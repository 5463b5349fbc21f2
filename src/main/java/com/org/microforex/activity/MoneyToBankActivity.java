/*
 * Withdraws part of the wallet balance after WeChat authorization. onClick checks the typed amount
 * and the stored token, shows the loading dialog and sends a SendAuth request through the IWXAPI
 * instance. The result comes back as a "com.org.microforex.money.tobank" broadcast: an openID
 * triggers startNetWorkTask, otherwise msg is shown. startNetWorkTask posts the encrypted openId
 * and a whole-number amount; on errcode 0 it updates the shown balance, saves it and closes the
 * screen. The shared loading dialog is shown in onClick and dismissed by the receiver or by a
 * network listener.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.microforex.Manifest;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyToBankActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backButton;// 返回按钮
	private TextView middleTitle;
	private LinearLayout publishButton;
	private SimpleDraweeView logo;// 头像
	/**
	 * Read once from the "sunMoney" extra with a default of 0. It is the upper bound for the
	 * amount and does not change after a withdrawal.
	 */
	private float allMoney;// 钱包总余额
	EditText outMoney;// 输入提现金额
	TextView leftMoney;
	TextView submitButton;// 提现申请按钮

	private IWXAPI api;

	private Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_fragment_money_to_blank);
		App.getInstance().addActivity(this);

		// 动态注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.org.microforex.money.tobank");
		filter.setPriority(Integer.MAX_VALUE);
		// Only senders holding Manifest.permission.RECEIVE_MSG can deliver to this receiver. It is
		// registered from onCreate until onDestroy, so a result arriving after the screen is
		// destroyed is not handled.
		registerReceiver(myReceiver, filter, Manifest.permission.RECEIVE_MSG, null);

		allMoney = getIntent().getFloatExtra("sunMoney", 0);
		InitUI();
		// Created once and reused for every submit, so all show and dismiss calls act on this one
		// dialog.
		loadingDialog = LoadingUtils.createLoadingDialog(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String openID = intent.getStringExtra("openID");
			String msg = intent.getStringExtra("msg");
			// An empty or missing openID dismisses the dialog shown before the auth request and
			// displays the broadcast's msg.
			if (!TextUtils.isEmpty(openID)) {
				startNetWorkTask(openID);
			} else {
				loadingDialog.dismiss();
				Toast.makeText(MoneyToBankActivity.this, msg, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	private void InitUI() {

		// 返回
		backButton = (LinearLayout) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		// 设置title
		middleTitle = (TextView) findViewById(R.id.header_title);
		// 右侧按钮
		publishButton = (LinearLayout) findViewById(R.id.header_right_Button);
		middleTitle.setText("余额提现");
		publishButton.setVisibility(View.INVISIBLE);

		logo = (SimpleDraweeView) findViewById(R.id.logo);
		FrescoUtils.showCircleImageRes(this, logo, R.mipmap.logo);

		outMoney = (EditText) findViewById(R.id.money_text);
		leftMoney = (TextView) findViewById(R.id.yu_e_money);
		leftMoney.setText(allMoney + "");
		submitButton = (TextView) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			String TOKEN = PreferenceUtils.read(this, "token", "");
			// The amount is parsed before the token check, so a non-number or an empty field
			// reaches the catch block and its failure toast even when no token is stored.
			float tiXianMoney = 0;
			try {
				tiXianMoney = Float.parseFloat(outMoney.getText().toString());
				if (!TextUtils.isEmpty(TOKEN)) {
					// With a balance of 50: 0.5 is rejected as below 1, 12.7 passes, and 60 is
					// rejected as larger than the balance.
					if (tiXianMoney < 1) {
						ToastUtil.showShortToast(this, "提现失败！请检查提现金额！");
					} else if (tiXianMoney <= allMoney) {
						// 请求微信授权，结果通过广播返回
						loadingDialog.show();
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						api.sendReq(req);
					} else {
						ToastUtil.showShortToast(this, "提现金额不能大于钱包余额！");
					}

				} else {
					// Without a stored token the user is sent to login, and this screen stays
					// open.
					Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtra("timeout", true);
					startActivity(loginIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "提现失败！请检查提现金额！");
			}

			break;
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The time-based header key gives key1, which encrypts the token into the tokenData header.
	 * The body fields are encrypted with key2, which is derived from the token itself.
	 */
	private void startNetWorkTask(String openID) {
		String TOKEN = PreferenceUtils.read(this, "token", "");
		Map<String, String> headerMap = new HashMap<String, String>();
		String aaa = System.currentTimeMillis() + "";
		aaa = EncryptDecode.MD5Password(aaa);
		headerMap.put("key", aaa);
		String key1 = EncryptDecode.getSecretKey(aaa);
		String bbb = EncryptDecode.encryptDES(TOKEN, key1);
		String key2 = EncryptDecode.getSecretKey(TOKEN);
		headerMap.put("tokenData", bbb);

		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", EncryptDecode.encryptDES(openID, key2));
		// The amount is cast to int, dropping the fraction, so an input of 12.7 sends "12".
		map.put("money",
				EncryptDecode
						.encryptDES(
								(int) Float.parseFloat(outMoney.getText()
										.toString()) + "", key2));
		PrintlnUtils.print(URLUtils.TiXianMoneyUrl + "     申请提现  ：   "
				+ new Gson().toJson(map));

		App.getInstance()
				.getRequestQueue()
				.add(new VolleryHeaderRequest(
						Request.Method.POST,
						URLUtils.TiXianMoneyUrl,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject resp) {
								loadingDialog.dismiss();

								PrintlnUtils.print("提现成功 :   " + resp.toString());
								try {
									if (resp.getInt("errcode") == 0) {
										// The shown balance becomes allMoney minus the truncated
										// amount; for example, 50 - 12 shows "38.0". That text is
										// parsed back and saved as the float "money" preference
										// before the screen closes.
										leftMoney.setText(""
												+ (allMoney - (int) Float
														.parseFloat(outMoney
																.getText()
																.toString())));

										PreferenceUtils.save(
												MoneyToBankActivity.this,
												"money",
												Float.parseFloat(leftMoney
														.getText().toString())
														);
										outMoney.setText("");
										finish();
									} else if (resp.getInt("errcode") == 40001) {// 错误代码
										Intent loginIntent = new Intent(
												MoneyToBankActivity.this,
												LoginActivity.class);
										loginIntent.putExtra("timeout", true);
										startActivity(loginIntent);
									} else {
										ToastUtil.showLongToast(
												MoneyToBankActivity.this,
												resp.getString("errmsg"));
									}
								} catch (Exception e) {
									// A reply without errcode, or an amount that no longer parses,
									// ends here and is only printed; the dialog was already
									// dismissed at the top of onResponse.
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								loadingDialog.dismiss();
								ToastUtil.showLongToast(
										MoneyToBankActivity.this,
										getResources().getString(
												R.string.net_work_error));
							}
						}, map, headerMap));
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}
}
