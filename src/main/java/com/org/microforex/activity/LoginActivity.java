/*
 * Phone-and-password login screen that signs the user in twice: first against the app server over
 * Volley, then into the NIM instant-messaging service with the id and token the server returns.
 * onClick checks both fields, shows the loading dialog and disables the login button before
 * loginTask posts the request. The response and error listeners re-enable the button. User data,
 * IM credentials and notification settings are stored, and the next screen is chosen, only after
 * the NIM login succeeds. Intent extras read in onCreate decide where a successful login leads and
 * how back presses behave.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.im.IMCache;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.imconfig.UserPreferences;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView middleText;
	private LinearLayout rightButton, backButton, eyeButton;
	private TextView userNameTextView;
	private EditText userCount;
	private EditText userPasswrod;
	private TextView loginButton;
	private TextView registerBut, findPassword;
	// 是否显示密码
	private boolean showPassword = true;
	protected Dialog loadingDialog;

	/**
	 * Set from the "register" extra. After a successful login it sends the user to
	 * ContactsPhoneActivity instead of MainActivity, unless forResultLogin takes precedence.
	 */
	private boolean registerFails = false;
	/**
	 * When true, both the header back button and the back key close every activity through
	 * App.exit rather than only this screen.
	 */
	private boolean logout = false;// 开启界面时传递过来的参数
	/**
	 * When true, a successful login returns result code 200 to the caller with refreshIndex
	 * instead of opening another screen.
	 */
	private boolean forResultLogin = false;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
	 * the first press in logout mode always shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * Passed through unchanged into the caller's result intent when forResultLogin is set.
	 */
	private int refreshIndex = 0;
	private ImageView eye_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接受来自其他界面返回时需要的返回类型
		forResultLogin = getIntent().getBooleanExtra("forResultLogin", false);
		registerFails = getIntent().getBooleanExtra("register", false);
		logout = getIntent().getBooleanExtra("logout", false);
		refreshIndex = getIntent().getIntExtra("refreshIndex", 0);

		setContentView(R.layout.activity_login);
		App.getInstance().addActivity(this);
		initUI();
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

	@Override
	public void onDestroy() {
		setContentView(R.layout.empty);
		super.onDestroy();
	}

	private void initUI() {
		backButton = (LinearLayout) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleText = (TextView) findViewById(R.id.header_title);
		middleText.setText("登录");
		// 隐藏右侧按钮
		rightButton = (LinearLayout) findViewById(R.id.header_right_Button);
		rightButton.setVisibility(View.GONE);
		userNameTextView = (TextView) findViewById(R.id.user_name_title);
		userNameTextView.setText("+86");
		userCount = (EditText) findViewById(R.id.user_count_number);
		userPasswrod = (EditText) findViewById(R.id.user_password);

		eye_imageview = (ImageView) findViewById(R.id.eye_imageview);
		eyeButton = (LinearLayout) findViewById(R.id.eye_but);
		eyeButton.setOnClickListener(this);
		// The password starts visible, because HideReturnsTransformationMethod shows plain text,
		// with the eye icon; this matches showPassword starting as true.
		eye_imageview.setImageResource(R.mipmap.eye);
		userPasswrod
				.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		loginButton = (TextView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		registerBut = (TextView) findViewById(R.id.register_bnt);
		registerBut.setOnClickListener(this);
		findPassword = (TextView) findViewById(R.id.find_password);
		findPassword.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			// The account is checked before the password, so with both fields empty only the
			// account message appears; a single space counts as input for TextUtils.isEmpty.
			if (!TextUtils.isEmpty(userCount.getText().toString())) {
				if (!TextUtils.isEmpty(userPasswrod.getText().toString())) {
					loadingDialog = LoadingUtils.createLoadingDialog(this);
					loadingDialog.show();
					// The button stays unclickable until a server response or error arrives, so
					// repeated taps cannot queue duplicate login requests.
					loginButton.setClickable(false);
					loginTask();
				} else
					ToastUtil.showShortToast(this, "密码不能为空!");
			} else
				ToastUtil.showShortToast(this, "账号不能为空!");
			break;
		case R.id.eye_but:
			// showPassword true means the text is currently visible, so a press masks it and shows
			// view_del. The flip after the branch keeps the flag matching the new state.
			if (!showPassword) {
				eye_imageview.setImageResource(R.mipmap.eye);
				userPasswrod
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				eye_imageview.setImageResource(R.mipmap.view_del);
				userPasswrod
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			showPassword = showPassword ? false : true;

			userPasswrod.postInvalidate();
			break;
		case R.id.register_bnt:
			Intent registerIntent = new Intent(LoginActivity.this,
					RegisteredActivity.class);
			startActivity(registerIntent);
			// Finishing after startActivity means the register and find-password screens replace
			// this screen in the back stack rather than sitting on top of it.
			finish();
			break;
		case R.id.find_password:
			Intent intent = new Intent(LoginActivity.this,
					OneFragmentActivity.class);
			intent.putExtra("index", 4);
			startActivity(intent);
			finish();
			break;
		case R.id.back_button:
			if (logout) {
				finish();
				App.getInstance().exit();// 关闭所有界面
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Builds and posts the login request. The current time in milliseconds, passed through
	 * EncryptDecode.MD5Password, is sent as the "key" header and is also the input from which key1
	 * is derived. key1 DES-encrypts the phone number, while the password is sent as
	 * StaticMethodUtils.MD5Password of the typed text.
	 */
	private void loginTask() {
		Map<String, String> headerMap = new HashMap<String, String>();
		String aaa = System.currentTimeMillis() + "";
		aaa = EncryptDecode.MD5Password(aaa);
		headerMap.put("key", aaa);
		String key1 = EncryptDecode.getSecretKey(aaa);
		Map<String, String> map = new HashMap<String, String>();
		map.put("telphone",
				EncryptDecode.encryptDES(userCount.getText().toString(), key1));
		map.put("password", StaticMethodUtils
				.MD5Password(userPasswrod.getText().toString()));
		// userType is sent only for a non-zero stored accountType. For example, a stored 2 adds
		// userType "2", while the default 0 leaves the field out.
		if (PreferenceUtils.readSecurity(LoginActivity.this, "accountType", 0) != 0) {
			map.put("userType",
					PreferenceUtils.readSecurity(LoginActivity.this,
							"accountType", 0) + "");
		}
		// Only the parameter names are logged, not the encrypted phone or the hashed password.
		PrintlnUtils.print(URLUtils.loginURL + "   登录参数 :   "
				+ map.keySet());
		App.getInstance()
				.getRequestQueue()
				.add(new VolleryHeaderRequest(
						Request.Method.POST,
						URLUtils.loginURL,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject resp) {
								// Re-enabled on any server reply, even though the IM login that
								// follows may still be pending.
								loginButton.setClickable(true);
								PrintlnUtils.print("登录成功");
								try {
									// A body containing errcode is treated as a refusal and its
									// errmsg is shown; any other body is parsed as UserDataBean.
									if (resp.has("errcode")) {
										loadingDialog.dismiss();
										Toast.makeText(LoginActivity.this,
												resp.getString("errmsg"),
												Toast.LENGTH_SHORT).show();
									} else {
										Gson gson = new Gson();
										final UserDataBean userBean = gson
												.fromJson(resp.toString(),
														UserDataBean.class);
										// Stored preferences are cleared here, before the IM login
										// result is known.
										PreferenceUtils
												.clearData(LoginActivity.this);
										// IM登录成功后才进行下一步操作
										loginRequest = NIMClient.getService(AuthService.class)
												.login(new LoginInfo(
														userBean.getUser().get_id(),
														userBean.getToken()));
										// The future from AuthService.login is kept in
										// loginRequest, and the callback attached to it drives
										// everything that follows. The user id and token from the
										// server response serve as the IM credentials.
										loginRequest
												.setCallback(new RequestCallback<LoginInfo>() {

															@Override
															public void onSuccess(
																	LoginInfo param) {
																// loginRequest is cleared first; the bean is then
																// passed to saveUserData, so user data is written
																// only once the IM login has succeeded.
																LoginActivity.this
																		.onLoginDone();
																new StaticMethodUtils()
																		.saveUserData(
																				LoginActivity.this,
																				userBean);
																loadingDialog
																		.dismiss();
																// The IM account is recorded in IMCache, and the id
																// and token in IMPreferences, before notification
																// settings and the data cache are set up.
																IMCache.setAccount(userBean.getUser().get_id());
																saveLoginInfo(
																		userBean.getUser().get_id(),
																		userBean.getToken());
																// 初始化消息提醒
																NIMClient
																		.toggleNotification(UserPreferences
																				.getNotificationToggle());
																// 初始化通知栏消息提醒配置
																if (UserPreferences
																		.getStatusConfig() == null) {
																	UserPreferences
																			.setStatusConfig(IMCache.getNotificationConfig());
																}
																// A default config from IMCache is stored only when
																// none is saved yet, so earlier status-bar settings
																// are kept across logins. In both cases the saved
																// config is then handed to NIMClient.
																NIMClient
																		.updateStatusBarNotificationConfig(UserPreferences
																				.getStatusConfig());
																// 构建缓存
																DataCacheManager
																		.buildDataCacheAsync();
																// A caller waiting for a result comes first. Next,
																// the register case opens ContactsPhoneActivity with
																// register=true; otherwise MainActivity opens. Every
																// path finishes this screen.
																if (forResultLogin) {
																	Intent mIntent = new Intent();
																	mIntent.putExtra(
																			"refreshIndex",
																			refreshIndex);
																	LoginActivity.this
																			.setResult(
																					200,
																					mIntent);
																	finish();
																} else {
																	if (registerFails) {
																		Intent intent = new Intent(
																				LoginActivity.this,
																				ContactsPhoneActivity.class);
																		intent.putExtra(
																				"register",
																				true);
																		startActivity(intent);
																		finish();
																	} else {
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MainActivity.class);
																		startActivity(intent);
																		finish();
																	}
																}

															}

															@Override
															public void onFailed(
																	int code) {
																// An IM login failure keeps the user on this screen
																// and shows the numeric code; the button was already
																// re-enabled by the server response.
																loadingDialog
																		.dismiss();
																Toast.makeText(
																		LoginActivity.this,
																		"登录失败: "
																				+ code,
																		Toast.LENGTH_SHORT)
																		.show();
															}

															@Override
															public void onException(
																	Throwable exception) {
																loadingDialog
																		.dismiss();
																Toast.makeText(
																		LoginActivity.this,
																		"服务器异常！",
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
									}
								} catch (Exception e) {
									// Exceptions from reading errmsg or parsing the bean are only
									// printed here.
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network or HTTP failures dismiss the dialog, re-enable the
								// button and show the shared network-error string.
								loadingDialog.dismiss();
								loginButton.setClickable(true);
								ToastUtil.showLongToast(LoginActivity.this,
										getResources().getString(
												R.string.net_work_error));
							}
						}, map, headerMap));
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In logout mode, exiting the app takes two presses within 2000
		// ms. Example: a press at 10000 ms with exitTime 0 differs by 10000, so the hint shows and
		// exitTime becomes 10000. A second press at 11500 differs by 1500 and exits, while one at
		// 12500 would show the hint again.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (logout) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					App.getInstance().exit();// 关闭所有界面
				}
			} else {
				finish();
			}
			result = true;
		} else {
			// Any key other than back gets the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 登录
	private AbortableFuture<LoginInfo> loginRequest;
	/**
	 * Only the IM success callback clears the future. After a failure, loginRequest keeps the
	 * finished request until the next attempt replaces it.
	 */
	private void onLoginDone() {
		loginRequest = null;
	}

	/**
	 * IM credentials go to IMPreferences, separately from the user data passed to saveUserData.
	 */
	private void saveLoginInfo(final String account, final String token) {
		IMPreferences.saveUserAccount(account);
		IMPreferences.saveUserToken(token);
	}

}
