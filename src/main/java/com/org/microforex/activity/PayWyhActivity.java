/*
 * Shows an order-payment screen for the amount and item passed in the Intent, then pays through
 * the WeChat ("wx") or Alipay channel. A click on either pay button checks the network, disables
 * both buttons and sends an encrypted POST. isVIPBool values "3", "4" and "5" go through
 * startNetWorkDaiLiTask, and other values need a ruleID and go through startNetWorkTask. On
 * errcode 0 the returned charge is handed to Pingpp, whose result comes back in onActivityResult
 * and is shown by showMsg. showMsg updates stored preferences on success and, for types 3 to 5,
 * chains to showSuperDialog, which closes the activity.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.NetWorkUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayWyhActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private LinearLayout publishButton;
	private TextView middleTitle;

	private LinearLayout aLiPayCount;
	private LinearLayout wXPayCount;
	private TextView payMoney;
	private TextView buyCount;

	/**
	 * Static, so it outlives this instance and may be replaced by a later instance's onCreate; the
	 * owner activity set on it tells onDestroy whether this instance may clear it.
	 */
	public static Dialog loadingDialog;

	/**
	 * yuebi, rmb and ruleID come from the "yuebi", "rmb" and "rule_id" Intent extras and may be
	 * null if the caller omits them.
	 */
	String yuebi=null;
	String rmb=null;
	String ruleID=null;
	
	private Dialog payResultDialog;  //支付结果提示，成功或者失败
	/**
	 * Set only after a successful payment of type "3", "4" or "5", and read when the result dialog
	 * is confirmed to decide whether showSuperDialog follows.
	 */
	boolean paySuccess=false; 
	
	/**
	 * Chooses the label in initUI, the request path in onClick and the preference updates in
	 * showMsg; only "2" to "5" are given special handling, and every other value, null included,
	 * takes the default path.
	 */
	String isVIPBool;
	
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_fragment_committed_gift_pay);
        App.getInstance().addActivity(this);
		// The owner is recorded so onDestroy can tell whether the shared static dialog still
		// belongs to this instance.
		loadingDialog = LoadingUtils.createLoadingDialog(this);
		loadingDialog.setOwnerActivity(this);
		yuebi=getIntent().getStringExtra("yuebi");
		rmb=getIntent().getStringExtra("rmb");
		isVIPBool=getIntent().getStringExtra("isVIPBool");
		ruleID=getIntent().getStringExtra("rule_id");
		PrintlnUtils.print("充值情况  ： "+yuebi+"     "+rmb+"     "+ruleID+"   "+isVIPBool);
		initUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests are tagged with this activity through setTag(this), so this drops any still
		// queued or in flight and their callbacks no longer touch this screen's views.
		App.getInstance().getRequestQueue().cancelAll(this);
		// The owner check keeps a newer instance's dialog open when an older instance is destroyed
		// after it.
		if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void initUI() {
		backButton = (LinearLayout)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		middleTitle = (TextView)findViewById(R.id.header_title);
		middleTitle.setText("订单支付");
		
		publishButton = (LinearLayout)findViewById(R.id.header_right_Button);
		publishButton.setVisibility(View.INVISIBLE);
		
		payMoney = (TextView)findViewById(R.id.pay_money);
		payMoney.setText("付款 ："+rmb+"元");
		
		buyCount = (TextView)findViewById(R.id.buy_count);
		
		// Example: isVIPBool "2" shows the yuebi count without a unit, "3" to "5" show fixed role
		// labels, and anything else, null included, shows yuebi followed by the coin unit.
		if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("2")){
			buyCount.setText("购买 ："+yuebi);	
		}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("3")){
			buyCount.setText("超级合伙人");
		}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("4")){
			buyCount.setText("合伙人");
		}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("5")){
			buyCount.setText("升级超级合伙人");
		}else{
				buyCount.setText("购买 ："+yuebi+"枚");	
		}
		
		
		aLiPayCount = (LinearLayout)findViewById(R.id.ali_pay_button);
		aLiPayCount.setOnClickListener(this);
		wXPayCount = (LinearLayout)findViewById(R.id.wx_pay);
		wXPayCount.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.wx_pay: //微信支付
		{
			if (NetWorkUtils.isNetworkAvailable(this)) {
				
				// Because of the || operators, this is true exactly when isVIPBool is "3", "4" or
				// "5"; the isEmpty guard only matters for the "3" test, since equals on a literal
				// already handles null.
				if ((!TextUtils.isEmpty(isVIPBool) && "3".equals(isVIPBool))
            			|| "4".equals(isVIPBool)||"5".equals(isVIPBool)){
					
					loadingDialog.show();
					
					// Both listeners are removed so a second tap cannot start a second order while
					// one is pending; the response, error and activity-result paths put them back.
					aLiPayCount.setOnClickListener(null);
					wXPayCount.setOnClickListener(null);
					
					startNetWorkDaiLiTask(CHANNEL_WECHAT);
					
				}else if(!TextUtils.isEmpty(ruleID)&&!TextUtils.isEmpty(isVIPBool)){
					loadingDialog.show();
					
					aLiPayCount.setOnClickListener(null);
					wXPayCount.setOnClickListener(null);
					
					startNetWorkTask(CHANNEL_WECHAT);
				}else{
					ToastUtil.showShortToast(PayWyhActivity.this, "充值信息有误！");
				}
			} else {
				ToastUtil.showShortToast(PayWyhActivity.this, "当前网络不可用！");
			}
		}
			break;
		case R.id.ali_pay_button:    //支付宝支付
		{
			if (NetWorkUtils.isNetworkAvailable(this)) {
				
				if ((!TextUtils.isEmpty(isVIPBool) && "3".equals(isVIPBool))
            			|| "4".equals(isVIPBool)||"5".equals(isVIPBool)){
					
					loadingDialog.show();
				
					aLiPayCount.setOnClickListener(null);
					wXPayCount.setOnClickListener(null);
					
					startNetWorkDaiLiTask(CHANNEL_ALIPAY);
					
				}else if(!TextUtils.isEmpty(ruleID)&&!TextUtils.isEmpty(isVIPBool)){
					loadingDialog.show();
					
					aLiPayCount.setOnClickListener(null);
					wXPayCount.setOnClickListener(null);
					
					startNetWorkTask(CHANNEL_ALIPAY);
				}else{
					ToastUtil.showShortToast(PayWyhActivity.this, "充值信息有误！");
				}
			} else {
				ToastUtil.showShortToast(PayWyhActivity.this, "当前网络不可用！");
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Only called when isVIPBool is "3", "4" or "5", so the equals calls below never see null. The
	 * header carries the MD5 of the current time as "key" and the token DES-encrypted with a key
	 * derived from that hash. Each body value except clientIp and time is DES-encrypted with a key
	 * derived from the token itself. With an empty token the request is skipped: the loading
	 * dialog is closed, the buttons are re-enabled and the login screen opens with "timeout" set.
	 */
	private void startNetWorkDaiLiTask(String chanenl) {  //超级代理用户支付
		String TOKEN = PreferenceUtils.read(this, "token", "");
		if (TOKEN != null && !TOKEN.equals("")) {
			
			Map<String, String> headerMap = new HashMap<String, String>();
			String md5Time=EncryptDecode.MD5Password(System.currentTimeMillis()+"");
			headerMap.put("key", md5Time);
			String keys=EncryptDecode.getSecretKey(md5Time);
			//对token加密
			String tokenDatas=EncryptDecode.encryptDES(TOKEN,keys);
			String secretKey=EncryptDecode.getSecretKey(TOKEN);  //参数加密Key
			headerMap.put("tokenData", tokenDatas);
			
			//对参数用加密Key加密
			HashMap<String, String> map = new HashMap<String, String>();

			// Maps the screen type to the server type: "3" sends "2", "4" sends "1", and "5" sends
			// "3".
			if(isVIPBool.equals("3")){  //超级代理
				map.put("type", EncryptDecode.encryptDES("2", secretKey));  //超级代理
			}else if(isVIPBool.equals("4")){
				map.put("type", EncryptDecode.encryptDES("1", secretKey));  //代理
			}else if(isVIPBool.equals("5")){
				map.put("type", EncryptDecode.encryptDES("3", secretKey));  //高级代理
			}
			
			map.put("balance", EncryptDecode.encryptDES("0", secretKey));
			map.put("clientIp",NetWorkUtils.getIPAddress());  //客户端IP地址
			map.put("channel", EncryptDecode.encryptDES(chanenl, secretKey));    //支付渠道
			// Sent in plain text, unlike the encrypted fields; it is a fresh clock reading,
			// separate from the one hashed into the "key" header.
			map.put("time", System.currentTimeMillis()+"");

			PrintlnUtils.print(URLUtils.ChongZhiUrl+ "    超级代理支付参数    ：  "+ new Gson().toJson(map));
			App.getInstance()
					.getRequestQueue()
					.add(new VolleryHeaderRequest(Method.POST, URLUtils.ChaoJiDaiLiPayUrl,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject resp) {
									loadingDialog.dismiss();
									PrintlnUtils.print("超级代理数据返回值   ：   "+ resp.toString());

									try {
										// errcode 0 carries a "charge" object whose string form
										// Pingpp.createPayment uses to open the payment flow; the
										// outcome arrives later in onActivityResult.
										if (resp.getInt("errcode") == 0) {
											if (resp == null) {
												showMsg("请求出错", "请检查URL",
														"URL无法获取charge");
												return;
											}

											// 用返回的charge发起支付
											Pingpp.createPayment(
													PayWyhActivity.this, resp.get("charge")
															.toString());
										} else if (resp.getInt("errcode") == 40001) { //信息过期
											Intent loginIntent = new Intent(
													PayWyhActivity.this,
													LoginActivity.class);
											loginIntent.putExtra("timeout",
													true);
											startActivity(loginIntent);
										} else {
											ToastUtil
													.showLongToast(
															PayWyhActivity.this,
															resp.getString("errmsg"));
										}
										aLiPayCount.setOnClickListener(PayWyhActivity.this);
										wXPayCount.setOnClickListener(PayWyhActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
										aLiPayCount.setOnClickListener(PayWyhActivity.this);
										wXPayCount.setOnClickListener(PayWyhActivity.this);
										ToastUtil.showLongToast(PayWyhActivity.this,
												PayWyhActivity.this.getResources().getString(R.string.net_work_error));
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									loadingDialog.dismiss();
									aLiPayCount.setOnClickListener(PayWyhActivity.this);
									wXPayCount.setOnClickListener(PayWyhActivity.this);
									ToastUtil
											.showLongToast(
													PayWyhActivity.this,
													PayWyhActivity.this
															.getResources()
															.getString(
																	R.string.net_work_error));
								}
							}, map,headerMap).setTag(this));
		} else {
			loadingDialog.dismiss();
			aLiPayCount.setOnClickListener(this);
			wXPayCount.setOnClickListener(this);
			Intent loginIntent = new Intent(this,LoginActivity.class);
			loginIntent.putExtra("timeout", true);
			startActivity(loginIntent);
		}
	}
	
	/**
	 * Same header scheme, encryption and response handling as startNetWorkDaiLiTask, but it posts
	 * to ChongZhiUrl and sends isVIPBool unchanged as "type", together with the encrypted ruleId.
	 */
	private void startNetWorkTask(String chanenl) {
		String TOKEN = PreferenceUtils.read(this, "token", "");
		if (TOKEN != null && !TOKEN.equals("")) {
			
			Map<String, String> headerMap = new HashMap<String, String>();
			String md5Time=EncryptDecode.MD5Password(System.currentTimeMillis()+"");
			headerMap.put("key", md5Time);
			String keys=EncryptDecode.getSecretKey(md5Time);
			//对token加密
			String tokenDatas=EncryptDecode.encryptDES(TOKEN,keys);
			String secretKey=EncryptDecode.getSecretKey(TOKEN);  //参数加密Key
			headerMap.put("tokenData", tokenDatas);
			
			//对参数用加密Key加密
			HashMap<String, String> map = new HashMap<String, String>();

			// encryptDES receives isVIPBool and ruleID directly; onClick only calls this method
			// when both are non-empty.
			map.put("type", EncryptDecode.encryptDES(isVIPBool, secretKey));
			map.put("ruleId", EncryptDecode.encryptDES(ruleID, secretKey));
			map.put("balance", EncryptDecode.encryptDES("0", secretKey));
			map.put("clientIp",NetWorkUtils.getIPAddress());  //客户端IP地址
			map.put("channel", EncryptDecode.encryptDES(chanenl, secretKey));    //支付渠道
			map.put("time", System.currentTimeMillis()+"");

			PrintlnUtils.print(URLUtils.ChongZhiUrl+ "    支付参数    ：  "+ new Gson().toJson(map));
			App.getInstance()
					.getRequestQueue()
					.add(new VolleryHeaderRequest(Method.POST, URLUtils.ChongZhiUrl,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject resp) {
									loadingDialog.dismiss();
									PrintlnUtils.print("数据返回值   ：   "+ resp.toString());

									try {
										if (resp.getInt("errcode") == 0) {
											if (resp == null) {
												showMsg("请求出错", "请检查URL",
														"URL无法获取charge");
												return;
											}

											// 用返回的charge发起支付
											Pingpp.createPayment(
													PayWyhActivity.this, resp.get("charge")
															.toString());
										} else if (resp.getInt("errcode") == 40001) { //信息过期
											Intent loginIntent = new Intent(
													PayWyhActivity.this,
													LoginActivity.class);
											loginIntent.putExtra("timeout",
													true);
											startActivity(loginIntent);
										} else {
											ToastUtil
													.showLongToast(
															PayWyhActivity.this,
															resp.getString("errmsg"));
										}
										aLiPayCount.setOnClickListener(PayWyhActivity.this);
										wXPayCount.setOnClickListener(PayWyhActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
										aLiPayCount.setOnClickListener(PayWyhActivity.this);
										wXPayCount.setOnClickListener(PayWyhActivity.this);
										ToastUtil.showLongToast(PayWyhActivity.this,
												PayWyhActivity.this.getResources().getString(R.string.net_work_error));
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									loadingDialog.dismiss();
									aLiPayCount.setOnClickListener(PayWyhActivity.this);
									wXPayCount.setOnClickListener(PayWyhActivity.this);
									ToastUtil
											.showLongToast(
													PayWyhActivity.this,
													PayWyhActivity.this
															.getResources()
															.getString(
																	R.string.net_work_error));
								}
							}, map,headerMap).setTag(this));
		} else {
			loadingDialog.dismiss();
			aLiPayCount.setOnClickListener(this);
			wXPayCount.setOnClickListener(this);
			Intent loginIntent = new Intent(this,LoginActivity.class);
			loginIntent.putExtra("timeout", true);
			startActivity(loginIntent);
		}
	}
	
	/**
	 * onActivityResult 获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		aLiPayCount.setOnClickListener(PayWyhActivity.this);
		wXPayCount.setOnClickListener(PayWyhActivity.this);
		
		//支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
				
				showMsg(result, errorMsg, extraMsg);
			}
		}
	}

	/**
	 * Joins the title and any non-empty messages with newlines and tests the joined text for
	 * "success", then "failed", then "cancel", in that order. Example: title "cancel", msg1 empty
	 * and msg2 "x" give "cancel\nx", so the dialog reads "支付取消！". Text that matches none of them
	 * is shown as it is. A match inside msg1 or msg2 counts as well, so the order decides which
	 * label wins.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		PrintlnUtils.print("title: "+title+"   "+msg1+"   "+msg2);
		String tempStr;
		if(str.contains("success")){
			tempStr = "支付成功！";
			// Type "2" marks the user as VIP and zeroes the three stored update times, which makes
			// those stored times start from zero again.
			if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("2")){  //购买VIP会员
				PreferenceUtils.save(this, "vipGrade", 1);  //VIP会员
				PreferenceUtils.save(this, "secretUpdateTime", 0L);  //重置秘籍更新时间
				PreferenceUtils.save(this, "generalUpdateTime", 0L);  //重置普通书籍更新时间
				PreferenceUtils.save(this, "specialUpdateTime", 0L);  //重置特色经更新时间
			}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("3")){
				// Types "3", "4" and "5" add 800, 200 or 600 to the stored "values" count, for
				// example 100 becomes 900 for type "3". They also set "ifSuper" to 2, 1 or 2 and
				// set paySuccess, so the confirmation dialog is followed by showSuperDialog.
				int yue=PreferenceUtils.read(this, "values", 0); 
				yue=yue+800;
				PreferenceUtils.save(this, "values", yue);  //余额
				PreferenceUtils.save(this, "ifSuper",2);  //是否 经销商
				PreferenceUtils.save(this, "vipGrade", 1);  //VIP会员
				paySuccess=true;
			}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("4")){
				int yue=PreferenceUtils.read(this, "values", 0); 
				yue=yue+200;
				PreferenceUtils.save(this, "values", yue);  //余额
				PreferenceUtils.save(this, "ifSuper",1);   //是否为代理  经销商
				PreferenceUtils.save(this, "vipGrade", 1);  //VIP会员
				paySuccess=true;
			}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("5")){
				int yue=PreferenceUtils.read(this, "values", 0); 
				yue=yue+600;
				PreferenceUtils.save(this, "values", yue);  //余额
				PreferenceUtils.save(this, "ifSuper",2);  //是否 经销商
				PreferenceUtils.save(this, "vipGrade", 1);  //VIP会员
				paySuccess=true;
			}else{
				//支付后金额增加
				int yue=PreferenceUtils.read(this, "values", 0); 
				// yuebi must hold a decimal integer here: Integer.valueOf throws on null or
				// non-numeric text. Example: a stored 50 and yuebi "30" save 80.
				yue=yue+Integer.valueOf(yuebi);
				PreferenceUtils.save(this, "values", yue);
			}
		}else if(str.contains("failed")){
			tempStr = "支付失败！";
		}else if(str.contains("cancel")){
			tempStr = "支付取消！";
		}else{
			tempStr = str;
		}
		// The dialog is held in a field so its own click listener can dismiss it. paySuccess is
		// read when the user confirms, not when the dialog is built.
		payResultDialog = LoadingUtils.createPayResultButton(this, tempStr, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payResultDialog.dismiss();
				// paySuccess is false for type "2" and for the default type, so confirming only
				// closes the dialog and the payment screen stays open.
				if(paySuccess){
					if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("3")){
						showSuperDialog("恭喜！你已成为旁人高级合伙人，获得旁人“VIP永久会员、800枚金币和旁人奖杯”；平台收益返利均升级至50%，并且，推荐合伙人可获得120元奖励，推荐高级合伙人可获得480元奖励，以及参加旁人线下活动等具多特权！");
					}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("4")){
						showSuperDialog("恭喜！你已成为旁人合伙人，获得旁人“VIP季度会员、200枚金币和旁人勋章”；平台收益返利均升级至40%，并且，推荐旁人合伙人可获得100元奖励，以及参加旁人线下活动等具多特权！");
					}else if(!TextUtils.isEmpty(isVIPBool)&&isVIPBool.equals("5")){
						showSuperDialog("恭喜！你已成为旁人高级合伙人，获得旁人“VIP永久会员、600枚金币和旁人奖杯”；平台收益返利均升级至50%，并且，推荐合伙人可获得120元奖励，推荐高级合伙人可获得480元奖励，以及参加旁人线下活动等具多特权！");
					}
				}
			}
		});
		payResultDialog.show();
	}
	
	//超级代理成功提示框
	Dialog superDialog=null;

	/**
	 * Stores the dialog in superDialog so the confirm listener can dismiss it; confirming also
	 * finishes this activity, which ends the payment flow for types "3" to "5".
	 */
	public void showSuperDialog(String tips) {

		superDialog = LoadingUtils.createDialogOneSubmitButton(PayWyhActivity.this,
				"温馨提示", tips,"确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						superDialog.dismiss();
						PayWyhActivity.this.finish();
					}
				});
		superDialog.show();

	}
}
