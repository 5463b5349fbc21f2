/*
 * Acts as the launch screen: it starts location updates, sends first-time users to the guide
 * screen, and otherwise waits three seconds before choosing where to go next. When the timer
 * fires, it shows a sliding login and register panel if no token is stored, or opens the main
 * screen if one is. When an IM account is cached, extras from a notification or call intent skip
 * the wait and go straight to the main screen. Each location callback stores the province, city
 * and coordinates and posts the coordinates to the server.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.im.IMCache;
import com.org.microforex.interUitils.InitMyLocationListener;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends UI implements InitMyLocationListener,
		View.OnClickListener {
	SimpleDraweeView backgroundImage;
	// 纬度
	public double lantitude = 0;
	// 经度
	public double lngtitude = 0;
	/**
	 * Null until timerTask runs, which onResume skips when it forwards a notification or call
	 * intent, so onPause checks it before cancelling.
	 */
	private Timer timer;
	SimpleDraweeView loginBlackBG;
	TextView loginButton, regesterButton;
	RelativeLayout LoginRegesterContainer;
	/**
	 * Slide animations of half a second each; mShowAction moves the panel up from one panel height
	 * below its place, and mHiddenAction moves it back down.
	 */
	TranslateAnimation mHiddenAction, mShowAction;

	/**
	 * Created on the UI thread, so the timer's background tick is handled here where views can be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The timer repeats every 3000 ms, so it is cancelled on the first message to make the
			// routing happen once.
			timer.cancel();

			if (TextUtils.isEmpty(PreferenceUtils.read(WelcomeActivity.this,"token", ""))) {
				LoginRegesterContainer.startAnimation(mShowAction);
				LoginRegesterContainer.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The listener is registered before location starts so the first fix reaches
		// InitMyLocation.
		App.setLocationListener(this);
		App.getAMapLocationClient().startLocation();
		// firstLogin defaults to true, so a fresh install goes to the guide and finishes without
		// inflating this layout, leaving the view fields null.
		if (PreferenceUtils.readSecurity(this, "firstLogin", true)) {
			Intent login = new Intent(this, GuideActivity.class);
			startActivity(login);
			finish();
		} else {
			setContentView(R.layout.activity_welcome);
			loginBlackBG = (SimpleDraweeView) findViewById(R.id.background_bg);
			FrescoUtils.showGuideResImage(this, R.mipmap.zhuce_bg,
					loginBlackBG, 0);
			App.getInstance().addActivity(this);
			mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			mShowAction.setDuration(500);

			mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			mHiddenAction.setDuration(500);
			backgroundImage = (SimpleDraweeView) findViewById(R.id.image_bg);
			LoginRegesterContainer = (RelativeLayout) findViewById(R.id.login_register_container);
			loginButton = (TextView) findViewById(R.id.login_button);
			loginButton.setOnClickListener(this);
			regesterButton = (TextView) findViewById(R.id.register_button);
			regesterButton.setOnClickListener(this);
			FrescoUtils.showGuideResImage(this, R.mipmap.start_date,
					backgroundImage, 500);
		}
	}

	/**
	 * Returns early when no token is stored; otherwise it posts the latest coordinates, which are
	 * both 0.0 if no fix has arrived, to the update URL with the token appended.
	 */
	public void updateLogLatTask() {
		String TOKEN = PreferenceUtils.read(WelcomeActivity.this, "token", "");
		if (TOKEN == null || TOKEN.equals("")) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		// String concatenation turns the double into text, for example 116.4 becomes "116.4".
		param.put("longitude", "" + lngtitude + "");
		param.put("latitude", "" + lantitude + "");
		App.getInstance().getRequestQueue()
				.add(new VolleryPostJsonRequest(Request.Method.POST,
						URLUtils.UpdateCoordURL + TOKEN,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								PrintlnUtils.print(lngtitude + "   " + lantitude
										+ "更新经纬度信息" + "    result  ：  "
										+ response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed request shows only a long toast, and nothing retries
								// it.
								ToastUtil.showLongToast(WelcomeActivity.this, getResources().getString(R.string.net_work_error));
							}
						}, param));

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		PrintlnUtils.print("welcome    :    " + intent + "      " + IMCache.getAccount());
		// Notification and call extras are honoured only when an IM account is cached, and every
		// other case falls back to the timed route.
		if (intent != null && !TextUtils.isEmpty(IMCache.getAccount())) {
			if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) { // 点击通知栏跳转到主界面
				ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
				// A null list or several messages opens the main screen without a session. Otherwise
				// only the first message is forwarded in a fresh intent.
				if (messages == null || messages.size() > 1) {
					MainActivity.start(this, null);
				} else {
					MainActivity.start(this, new Intent()
							.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
				}
				finish();
			} else if (intent.hasExtra("EXTRA_JUMP_P2P") || intent.hasExtra("INTENT_ACTION_AVCHAT")) {
				MainActivity.start(this, intent);
				finish();
			} else {
				timerTask();
			}
		} else {
			timerTask();
		}
		// Paired with onPageEnd in onPause so the statistics service counts time spent on this
		// screen.
		StatService.onPageStart(this, "WelcomeActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
		// Removes a tick already queued so routing cannot happen after the screen is left, and
		// onResume schedules a new timer.
		handler.removeMessages(0);
		StatService.onPageEnd(this, "WelcomeActivity");
	}

	public void timerTask() {
		timer = new Timer();
		// First tick after 3000 ms, then again every 3000 ms until cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 3000, 3000);
	}

	@Override
	public void finish() {
		super.finish();
		// Turns off the closing transition for every finish call, including those from onClick and
		// onResume.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super is not called and the bundle is cleared, so no view state is saved for recreation.
		outState.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		backgroundImage = null;
		// Swaps in an empty layout after destruction, so the welcome views and their images are
		// dropped before garbage collection is requested.
		setContentView(R.layout.empty);
		System.gc();
	}

	@Override
	public void InitMyLocation(String provice, String city, String area,
			String street, String streetNum, double weidu, double jingDu) {
		// weidu is stored as latitude and jingDu as longitude, the same order updateLogLatTask
		// sends them.
		this.lantitude = weidu;
		this.lngtitude = jingDu;
		PreferenceUtils.saveSecurity(this, "currentProvice", provice);
		PreferenceUtils.saveSecurity(this, "currentCity", city);
		PreferenceUtils.saveSecurity(this, "currentLan", weidu);
		PreferenceUtils.saveSecurity(this, "currentLng", jingDu);
		updateLogLatTask();
	}

	@Override
	public void onClick(View v) {
		// Both buttons finish this activity after starting the next screen, so Back does not
		// return to the launch screen.
		switch (v.getId()) {
		case R.id.login_button:
			Intent loginIntent = new Intent(WelcomeActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			this.finish();
			break;
		case R.id.register_button:
			Intent regesterIntent = new Intent(WelcomeActivity.this,
					RegisteredActivity.class);
			startActivity(regesterIntent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
