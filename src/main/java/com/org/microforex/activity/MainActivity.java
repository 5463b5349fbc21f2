/*
 * Hosts the main screen: a bottom bar of tabs whose clicks swap a fresh fragment into
 * R.id.main_container, with currentIndex (0 to 4, default 2) recording the shown tab and
 * currentFragment its tag. It also subscribes to the IM SDK for custom notifications, online
 * status and kick-out events, registering these observers in onCreate and removing them in
 * onDestroy. Custom notifications bump per-category counters kept in preferences, and
 * showRedViewIcon reads them back to toggle two badge icons. A broadcast receiver turns avatar or
 * album uploads into a posted dynamic through PublishDynamicNetWorkTask, while a forced-logout
 * push runs logoutTask.
 */
package com.org.microforex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.autolayout.AutoLayoutActivity;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.MainChatFragment;
import com.org.microforex.dynamicFragment.MainDynamicFragment;
import com.org.microforex.imchating.AVChatProfile;
import com.org.microforex.imchating.activity.AVChatActivity;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.meFragment.PersonalFragment;
import com.org.microforex.nearfriends.NearByFragment;
import com.org.microforex.rihuiFragment.EmotionSquareFragment;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.UpdateVersionUtils;
import com.org.microforex.utils.VolleryGetJsonRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AutoLayoutActivity implements
	View.OnClickListener {

	private LinearLayout BottonView;
	private RelativeLayout FaBuMenu, RiHuiMenu, DyniacMenu, MeMenu, chatMenu;
	private TextView FaBuTextView, MeTitleview, DongTaiTitleview, RiHuiTitleview;
	private ImageView FaBuImageView, MeImageView, DongTaiImageView, RiHuiImageView, leftImageIcon, rightImageIcon;
	FragmentManager fm = null;
	Fragment ft = null;
	private String currentFragment = null;
	private int currentIndex = 2;
	private boolean ifFromRegister = false;
	private boolean firstInRandar = true;
	private Dialog loadingDialog;
	private long lastClickTime = 0;
	private String userID;
	private Observer<CustomNotification> notificationObserver;
	private Observer<StatusCode> onlineStatusObserver;
	private Observer<StatusCode> kickoutObserver;
	/**
	 * Starts or reuses this activity: CLEAR_TOP with SINGLE_TOP lets an existing instance at the
	 * top of the stack get the intent through onNewIntent instead of being recreated; extras are
	 * copied only when not null.
	 */
	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadingDialog = LoadingUtils.createLoadingDialog(this);

		// Listens for the scan action at top priority; only senders holding the app's RECEIVE_MSG
		// permission reach myReceiver, which onDestroy unregisters.
		IntentFilter intentfFilter = new IntentFilter();
		intentfFilter.addAction("com.org.microforex.personal.scan");
		intentfFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, intentfFilter, com.org.microforex.Manifest.permission.RECEIVE_MSG, null);

		// Registers this activity with the App singleton, whose exit() is called from the back-key
		// and kick-out paths.
		App.getInstance().addActivity(this);

		initPermission();
		registerOnlineStauts();
		onParseIntent();


		// Extras from the launching intent pick the first tab (chat, index 2, when absent) and
		// whether the radar screen may open after registration; this must run before InitUI, which
		// colours the menu from currentIndex.
		currentIndex = getIntent().getIntExtra("currentIndex", 2);
		userID = getIntent().getStringExtra("useredID");
		ifFromRegister = getIntent().getBooleanExtra("afterRegister", false);
		InitUI();
		showFragmentByCurrentIndex(currentIndex);

		// Checks for a newer app version each time the screen is created.
		UpdateVersionUtils versionTest = new UpdateVersionUtils(MainActivity.this,false);
		versionTest.GetVersionTask();

		// Handles custom pushes: payload type -1 logs the user out, and any other type reads
		// classify and bumps the matching unread counter in preferences so showRedViewIcon can
		// show badges. A missing or non-numeric type or classify throws inside the try, and the
		// notification is dropped after the stack trace is printed.
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver = new Observer<CustomNotification>() {
			@Override
			public void onEvent(CustomNotification message) {
				try {
					if (message != null) {
						Map<String, Object> payload = message.getPushPayload();
						if (payload != null) {
							int logoutType = Integer.parseInt(payload.get("type").toString());
							switch (logoutType) {
								case -1:
									logoutTask();
									break;
								default:
									PrintlnUtils.print("通知类型：：  " + payload.get("classify"));
									int type = Integer.parseInt(payload.get("classify").toString());

									// Classify values 1 to 5 feed the left badge and 8 feeds the
									// right badge; other values change no counter but still
									// refresh the badges below. Example: two comment notifications
									// raise pingLunLiuyanCount from 0 to 2.
									switch (type) {
										case 1: // 评论留言
											int pingLunLiuyanCount = PreferenceUtils.read(MainActivity.this, "pingLunLiuyanCount", 0);
											pingLunLiuyanCount++;
											PreferenceUtils.save(MainActivity.this, "pingLunLiuyanCount", pingLunLiuyanCount);
											showRedViewIcon();
											break;
										case 2: // 报名我的
											int baoMingWodeCount = PreferenceUtils.read(MainActivity.this, "baoMingWodeCount", 0);
											baoMingWodeCount++;
											PreferenceUtils.save(MainActivity.this, "baoMingWodeCount", baoMingWodeCount);
											showRedViewIcon();
											break;
										case 3: // 我报名的
											int woBaoMingdeCount = PreferenceUtils.read(MainActivity.this, "woBaoMingdeCount", 0);
											woBaoMingdeCount++;
											PreferenceUtils.save(MainActivity.this, "woBaoMingdeCount", woBaoMingdeCount);
											showRedViewIcon();
											break;
										case 4: // 预约我的
											int yuYueWodeCount = PreferenceUtils.read(MainActivity.this, "yuYueWodeCount", 0);
											yuYueWodeCount++;
											PreferenceUtils.save(MainActivity.this, "yuYueWodeCount", yuYueWodeCount);
											showRedViewIcon();
											break;
										case 5: // 我预约的
											int woYuYuedeCount = PreferenceUtils.read(MainActivity.this, "woYuYuedeCount", 0);
											woYuYuedeCount++;
											PreferenceUtils.save(MainActivity.this, "woYuYuedeCount", woYuYuedeCount);
											showRedViewIcon();
											break;
										case 8:  // 动态
											int dynamicCount = PreferenceUtils.read(MainActivity.this, "dynamicCount", 0);
											dynamicCount++;
											PreferenceUtils.save(MainActivity.this, "dynamicCount", dynamicCount);
											showRedViewIcon();
											break;
									}
									showRedViewIcon();
									break;

							}


						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);

		// Registers the kick-out observer after the online-status observer; both are removed in
		// onDestroy.
		WatchOnLineState();

	}

	/**
	 * Replaces the container's content with a new fragment for the given tab, so tab state is not
	 * kept across switches; the tag kept in currentFragment lets onActivityResult find the
	 * fragment again. An index outside 0 to 4 commits an empty transaction and leaves ft and
	 * currentFragment unchanged.
	 */
	public void showFragmentByCurrentIndex(int currentIndex) {
		fm = getSupportFragmentManager();
		FragmentTransaction ft1 = fm.beginTransaction();
		ft1.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		switch (currentIndex) {
			case 0:
				ft = new NearByFragment();
				currentFragment = "NearByFragment";
				ft1.replace(R.id.main_container, ft, currentFragment);
				break;
			case 1:
				currentFragment = "EmotionSquareFragment";
				ft = new EmotionSquareFragment();
				ft1.replace(R.id.main_container, ft, currentFragment);
				break;
			case 2:
				currentFragment = "MainChatFragment";
				ft = new MainChatFragment();
				ft1.replace(R.id.main_container, ft, currentFragment);
				break;
			case 3:

				currentFragment = "MainDynamicFragment";
				ft = new MainDynamicFragment();
				ft1.replace(R.id.main_container, ft, currentFragment);
				break;
			case 4:
				currentFragment = "PersonalFragment";
				ft = new PersonalFragment();


				// The personal tab opens as the user's own centre: the stored userID is passed
				// under the key useredID, with the back button hidden.
				Bundle meCenterBundle = new Bundle();
				meCenterBundle.putString("useredID", PreferenceUtils.read(this,"userID",""));
				meCenterBundle.putBoolean("isShowBackButton", false);
				meCenterBundle.putBoolean("selfCenter", true);
				ft.setArguments(meCenterBundle);
				ft1.replace(R.id.main_container, ft, currentFragment);
				break;
			default:
				break;
		}
		ft1.commit();

		// After registration, the first visit to tab 0 also opens RadarActivity; firstInRandar is
		// cleared so later visits to tab 0 do not open it again.
		if (currentIndex == 0 && ifFromRegister && firstInRandar) {
			firstInRandar = false;
			Intent intent = new Intent(this, RadarActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks less than 500 ms after the previous one are dropped, and the timestamp is still
		// updated, so taps 300 ms apart keep being ignored until a gap of 500 ms occurs.
		if (new Date().getTime() - lastClickTime < 500) {
			lastClickTime = new Date().getTime();
			return;
		} else {
			lastClickTime = new Date().getTime();
			switch (v.getId()) {
				case R.id.fabu_menu:
					// Each tab reacts only when it is not already shown, which avoids rebuilding
					// the fragment; currentIndex is updated first so later clicks compare against
					// the new tab.
					if (currentIndex != 0) {
						currentIndex = 0;
						initMenuColor(currentIndex);
						showFragmentByCurrentIndex(currentIndex);
					}

					break;
				case R.id.rihui_menu:
					if (currentIndex != 1) {
						currentIndex = 1;
						showFragmentByCurrentIndex(currentIndex);
						initMenuColor(currentIndex);
					}

					break;
				case R.id.dongtai_menu:
					if (currentIndex != 3) {
						currentIndex = 3;
						showFragmentByCurrentIndex(currentIndex);
						initMenuColor(currentIndex);
					}

					break;
				case R.id.me_menu:
					if (currentIndex != 4) {
						currentIndex = 4;
						showFragmentByCurrentIndex(currentIndex);
						initMenuColor(currentIndex);
					}

					break;
				case R.id.chat_menu:
					if (currentIndex != 2) {
						currentIndex = 2;
						showFragmentByCurrentIndex(currentIndex);
						initMenuColor(currentIndex);
					}

					break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the translucent status bar and refreshes the badges whenever the screen
		// returns to the foreground, then starts page statistics that onPause ends.
		StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
		showRedViewIcon();
		StatService.onPageStart(this, "MainActivity");
	}

	/**
	 * Derives badge visibility from the stored counters: the right icon shows when dynamicCount is
	 * non-zero, the left when the sum of the five appointment and comment counters is non-zero.
	 * Example: counters 0, 1, 0, 0, 0 show only the left icon. Every call then broadcasts
	 * com.org.microforex.notice so that listening screens can refresh too.
	 */
	public void showRedViewIcon() {



		int dynamicCount = PreferenceUtils.read(this, "dynamicCount", 0);
		int baoMingWodeCount = PreferenceUtils.read(this, "baoMingWodeCount", 0);
		int yuYueWodeCount = PreferenceUtils.read(this, "yuYueWodeCount", 0);
		int pingLunLiuyanCount = PreferenceUtils.read(this, "pingLunLiuyanCount", 0);
		int woBaoMingdeCount = PreferenceUtils.read(this, "woBaoMingdeCount", 0);
		int woYuYuedeCount = PreferenceUtils.read(this, "woYuYuedeCount", 0);
		PrintlnUtils.print("动态数量：   " + dynamicCount + "    约会数量：   " + baoMingWodeCount + "  " + yuYueWodeCount + "  " + pingLunLiuyanCount);
		if (dynamicCount != 0) {
			rightImageIcon.setVisibility(View.VISIBLE);
		} else {
			rightImageIcon.setVisibility(View.GONE);
		}
		if ((baoMingWodeCount + yuYueWodeCount + pingLunLiuyanCount + woBaoMingdeCount + woYuYuedeCount) != 0) {
			leftImageIcon.setVisibility(View.VISIBLE);
		} else {
			leftImageIcon.setVisibility(View.GONE);
		}
		Intent intent = new Intent();
		intent.setAction("com.org.microforex.notice");
		sendBroadcast(intent);
	}
	// 用户在线状态登录
	public void registerOnlineStauts() {
		// When the SDK reports a status from which it will not log in again automatically, the
		// stored preference data is cleared through PreferenceUtils.clearData.
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver = new Observer<StatusCode>() {
			@Override
			public void onEvent(StatusCode status) {
				if (status.wontAutoLogin()) {
					PreferenceUtils.clearData(MainActivity.this);
				}
			}
		}, true);
	}

	/**
	 * Dispatches on the userID extra: -1 only refreshes the badges, updateHeader posts the new
	 * avatar as a dynamic of kind 1, and uploadImage posts an album update of kind 2; any other
	 * value is ignored.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String userID = intent.getStringExtra("userID");
			if (userID.equals("-1")) {
				showRedViewIcon();
			} else if (userID.equals("updateHeader")) {

				PublishDynamicNetWorkTask(intent.getStringArrayListExtra("listImage"),"我更新了个人头像，欢迎围观！", 1);
			} else if (userID.equals("uploadImage")) {

				List<String> list = intent.getStringArrayListExtra("listImage");

				// At most the first six album images are published; nine uploaded paths, for
				// example, are cut to indices 0 to 5.
				if(list.size() > 6 ){
					list = list.subList(0,6);
				}
				PublishDynamicNetWorkTask(list,"我更新了个人相册，快去我空间逛逛吧！", 2);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Passing false unregisters each observer that onCreate registered with true, so the SDK
		// stops calling into a finished activity.
		super.onDestroy();
		unregisterReceiver(myReceiver);
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(kickoutObserver, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras visible to onParseIntent, which reads getIntent();
		// without it the original launch intent would be parsed again.
		setIntent(intent);
		onParseIntent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "MainActivity");
	}

	private void InitUI() {
		BottonView = (LinearLayout) findViewById(R.id.main_footer_linearlayout);
		FaBuMenu = (RelativeLayout) findViewById(R.id.fabu_menu);
		FaBuMenu.setOnClickListener(this);
		RiHuiMenu = (RelativeLayout) findViewById(R.id.rihui_menu);
		RiHuiMenu.setOnClickListener(this);
		DyniacMenu = (RelativeLayout) findViewById(R.id.dongtai_menu);
		DyniacMenu.setOnClickListener(this);
		MeMenu = (RelativeLayout) findViewById(R.id.me_menu);
		MeMenu.setOnClickListener(this);

		chatMenu = (RelativeLayout) findViewById(R.id.chat_menu);
		chatMenu.setOnClickListener(this);

		FaBuTextView = (TextView) findViewById(R.id.fabu);
		RiHuiTitleview = (TextView) findViewById(R.id.rihui);
		DongTaiTitleview = (TextView) findViewById(R.id.dongtai);
		MeTitleview = (TextView) findViewById(R.id.me);

		FaBuImageView = (ImageView) findViewById(R.id.fabu_img);
		RiHuiImageView = (ImageView) findViewById(R.id.rihui_img);
		DongTaiImageView = (ImageView) findViewById(R.id.dongtai_img);
		MeImageView = (ImageView) findViewById(R.id.me_img);

		leftImageIcon = (ImageView) findViewById(R.id.left_icon);
		rightImageIcon = (ImageView) findViewById(R.id.right_icon);

		initMenuColor(currentIndex);
	}

	private boolean granted;

	/**
	 * Back needs two presses within 2000 ms to exit: the first shows a toast and records exitTime,
	 * and the second finishes this and the other activities through App.exit. Presses at 0 s and
	 * 1.5 s exit, while presses at 0 s and 3 s only toast twice. Returning true stops the default
	 * back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				App.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	/**
	 * Resets the four labelled tabs to the unpressed colour and icon, then highlights the one
	 * matching the index; index 2 (chat) has no label or icon here, so choosing it leaves all four
	 * unhighlighted.
	 */
	public void initMenuColor(int parent) {
		FaBuTextView.setTextColor(getResources().getColor(R.color.text_color));
		RiHuiTitleview.setTextColor(getResources().getColor(R.color.text_color));
		DongTaiTitleview.setTextColor(getResources().getColor(R.color.text_color));
		MeTitleview.setTextColor(getResources().getColor(R.color.text_color));
		FaBuImageView.setImageResource(R.mipmap.find_unpress);
		RiHuiImageView.setImageResource(R.mipmap.yue_unpress);
		DongTaiImageView.setImageResource(R.mipmap.dynamic_unpress);
		MeImageView.setImageResource(R.mipmap.user_unpress);

		switch (parent) {
			case 0:
				FaBuTextView.setTextColor(getResources().getColor(R.color.green_color));
				FaBuImageView.setImageResource(R.mipmap.find_press);
				break;
			case 1:
				RiHuiTitleview.setTextColor(getResources().getColor(R.color.green_color));
				RiHuiImageView.setImageResource(R.mipmap.yue_press);
				break;
			case 3:
				DongTaiTitleview.setTextColor(getResources().getColor(R.color.green_color));
				DongTaiImageView.setImageResource(R.mipmap.dynamic_press);
				break;
			case 4:
				MeTitleview.setTextColor(getResources().getColor(R.color.green_color));
				MeImageView.setImageResource(R.mipmap.user_press);
				break;
		}
	}

	/**
	 * Lets other components see each touch event the activity receives.
	 */
	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each listener sees the event before normal dispatch, but its return value is ignored, so
		// it cannot consume the event; super decides the result.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Routes intents from notifications: an IM notification opens a one-to-one or team session for
	 * its session id, an AV chat intent reopens AVChatActivity only while a call is in progress,
	 * and a jump extra opens a one-to-one session with the non-empty account in the nested data
	 * intent. Only the first matching extra is handled, in that order; onCreate and onNewIntent
	 * both call this.
	 */
	private void onParseIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
			IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
			switch (message.getSessionType()) {
				case P2P:
					SessionHelper.startP2PSession(this, message.getSessionId());
					break;
				case Team:
					SessionHelper.startTeamSession(this, message.getSessionId());
					break;
				default:
					break;
			}
		} else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
			if (AVChatProfile.getInstance().isAVChatting()) {
				Intent localIntent = new Intent();
				localIntent.setClass(this, AVChatActivity.class);
				startActivity(localIntent);
			}
		} else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
			Intent data = intent.getParcelableExtra("data");
			String account = data.getStringExtra("account");
			if (!TextUtils.isEmpty(account)) {
				SessionHelper.startP2PSession(this, account);
			}
		}
	}

	/**
	 * Forwards results to the fragment now shown, found through the tag saved in currentFragment,
	 * so a fragment that started an activity through this activity still gets the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment f = fm.findFragmentByTag(currentFragment);
		f.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Requests storage read access when it is not granted. If a rationale is due, shouldRequest
	 * issues the request itself and returns true, which skips the outer request, so exactly one
	 * request with code 1 is made either way.
	 */
	private void initPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !shouldRequest()) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
	}

	private boolean shouldRequest() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			return true;
		} else {
			return false;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (grantResults.length > 0) {
				if (grantResults[0] == 0) {
					granted = true;

				} else {
					granted = false;
				}
			}
		}
	}

	private Dialog logoutDialog;
	/**
	 * On a KICKOUT status, builds a non-cancelable two-button dialog. Exit clears preferences and
	 * closes all activities through App.exit, while re-login clears preferences and opens
	 * LoginActivity without finishing this screen.
	 */
	public void WatchOnLineState() {
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(kickoutObserver = new Observer<StatusCode>() {

			@Override
			public void onEvent(StatusCode statusCode) {
				if (statusCode == StatusCode.KICKOUT) {

					View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_view_two_button, null);
					LinearLayout layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
					TextView tv_dialog_title = (TextView) mView.findViewById(R.id.title_text);
					tv_dialog_title.setText("安全警告");
					TextView content_textview = (TextView) mView.findViewById(R.id.content_textview);
					content_textview.setText("你的账号在异地登录，如非本人操作，请及时修改密码！");

					TextView backButton = (TextView) mView.findViewById(R.id.back_button);
					backButton.setText("退出");

					backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logoutDialog.dismiss();
							PreferenceUtils.clearData(MainActivity.this);
							finish();
							App.getInstance().exit();
						}
					});
					TextView submitButton = (TextView) mView.findViewById(R.id.submit_button);
					submitButton.setText("重新登录");

					submitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logoutDialog.dismiss();
							PreferenceUtils.clearData(MainActivity.this);
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					});

					// logoutDialog is assigned after the button listeners are created; they read
					// the field only when clicked, by which time it holds this dialog.
					logoutDialog = new Dialog(MainActivity.this, R.style.loading_dialog);
					logoutDialog.setCancelable(false);
					logoutDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					logoutDialog.show();
				}
			}
		}, true);
	}

	/**
	 * Sends a logout request only when a token is stored, appending it to the URL. On any response
	 * the IM token is blanked, the SDK session is logged out, preferences are cleared and the
	 * forced-offline dialog is shown; a network error only shows a toast, and a missing token
	 * shows a login prompt.
	 */
	private void logoutTask() {
		String TOKEN = PreferenceUtils.read(this, "token", "");
		if (TOKEN != null && !TOKEN.equals("")) {
			VolleryGetJsonRequest loginResult = new VolleryGetJsonRequest(Request.Method.GET, URLUtils.logoutURL + TOKEN, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					try {
						IMPreferences.saveUserToken("");
						NIMClient.getService(AuthService.class).logout();
						PreferenceUtils.clearData(MainActivity.this);
						showExitDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showLongToast(MainActivity.this, getResources().getString(R.string.net_work_error));
				}
			});

			App.getInstance().getRequestQueue().add(loginResult);
		} else {
			ToastUtil.showLongToast(this, getResources().getString(R.string.login_frist));
		}
	}
	/**
	 * Both buttons behave the same: they dismiss the dialog, clear preferences and open
	 * LoginActivity.
	 */
	public void showExitDialog() {
		logoutDialog = LoadingUtils.createDialogTwoButton(this, "警告", "你已经被管理员强制下线！", "取消", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				PreferenceUtils.clearData(MainActivity.this);
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				PreferenceUtils.clearData(MainActivity.this);
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		logoutDialog.show();
	}
	// 图片上传 发布动态
	public void PublishDynamicNetWorkTask(List<String> list,String title,int index) {
		// Posts a dynamic with the given text. Index 1 builds imgUrls through getDynamicImageName
		// and 2 through getUploadImageName, while any other index sends no images. Stored province
		// and city are joined, province first, into postAddress, and the field is left out when
		// both are empty.
		String TOKEN = PreferenceUtils.read(this,"token","");
		HashMap<String, String> HashMapParamEntity = new HashMap<String, String>();
		HashMapParamEntity.put("content", title);
		if(index == 1){
			HashMapParamEntity.put("imgUrls", StaticMethodUtils.getDynamicImageName(list));
		}else if(index == 2){
			HashMapParamEntity.put("imgUrls", StaticMethodUtils.getUploadImageName(list));
		}

		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(PreferenceUtils.readSecurity(this, "currentProvice", "")))buffer.append(PreferenceUtils.readSecurity(this, "currentProvice", ""));
		if(!TextUtils.isEmpty(PreferenceUtils.readSecurity(this, "currentCity", "")))buffer.append(PreferenceUtils.readSecurity(this, "currentCity", ""));
		if(!TextUtils.isEmpty(buffer.toString())) HashMapParamEntity.put("postAddress", buffer.toString()); // 发布动态的时候添加

		PrintlnUtils.print("发布动态   params  ********     " + new Gson().toJson(HashMapParamEntity));
		VolleryPostJsonRequest PublishDynamicNetWorkRequest = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.PublicDynamicUrl + TOKEN, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				PrintlnUtils.print("  后台发布发布动态    ********   "+resp.toString());
				try {
					// errcode 0 means success and shows nothing; 40001 means the login has expired
					// and opens LoginActivity, and any other code shows the server's errmsg.
					// Network errors are ignored silently.
					if(resp.getInt("errcode") != 0){
						if(resp.getInt("errcode") == 40001){
							ToastUtil.showLongToast(MainActivity.this,"发布失败！登录已过期，请重新登录！");
							Intent loginIntent = new Intent(MainActivity.this,LoginActivity.class);
							startActivity(loginIntent);
						}else{
							ToastUtil.showLongToast(MainActivity.this,resp.getString("errmsg"));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		},HashMapParamEntity);
		App.getInstance().getRequestQueue().add(PublishDynamicNetWorkRequest);
	}
}
