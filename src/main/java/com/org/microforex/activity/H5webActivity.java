/*
 * Shows a web page from the "url" intent extra in a WebView that is built in code, with the "name"
 * extra as the header title. The "index" extra chooses the share text and decides whether the
 * partner purchase buttons appear. initUI shows a loading dialog, and the WebView client dismisses
 * it when the page finishes or fails; network images stay blocked until the page finishes. A
 * header button opens a share panel whose entries build a ShareBean and pass it to
 * YouMengShareUtils. The partner buttons open PayWyhActivity with price extras, and onDestroy
 * detaches and destroys the WebView.
 */
package com.org.microforex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.YouMengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class H5webActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Assigned in initUI from the WebView that initUI creates; onPageFinished later changes the
	 * image-blocking flag through view.getSettings().
	 */
	WebSettings settings = null;

	//邀请类型
	private int shareID = 11;
	private LinearLayout backButton,rightShareButton ;
	private ImageView shareButton;
	private LinearLayout shareView;
	private LinearLayout shareWXFriends,shareWXFriendsCricle,shareQQ,shareQQZone;
	private TextView shareCancle,middleText,rightButton;
	private LinearLayout webViewLinear;
	private WebView webview;
	private String urlString;
	private String thirdName;
	LinearLayout daiLiContainer;
	TextView rightDaiLiButton,leftDaiLiButton;
	public Dialog loadingDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5web);
		// Created here before initUI shows it. The WebView client dismisses it, so it must exist
		// before loadUrl runs.
		loadingDialog = LoadingUtils.createLoadingDialog(this);
		App.getInstance().addActivity(this);
		 urlString = getIntent().getStringExtra("url");
		 thirdName = getIntent().getStringExtra("name");
		  // Defaults to 11 when no "index" extra is passed. Values 13 to 16 pick specific share
		  // texts, and 16 also shows the partner buttons; any other value uses the default text.
		  shareID = getIntent().getIntExtra("index",11);
		 initUI();
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}




	private void initUI(){
		loadingDialog.show();
		backButton = (LinearLayout)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleText = (TextView)findViewById(R.id.header_title);
		middleText.setText(thirdName);
		rightButton = (TextView)findViewById(R.id.right_text);
		rightButton.setVisibility(View.GONE);
		// The header's search_view icon is reused as the share icon, but clicks go to the
		// enclosing header_right_Button.
		shareButton = (ImageView)findViewById(R.id.search_view);
		shareButton.setVisibility(View.VISIBLE);
		rightShareButton = (LinearLayout)findViewById(R.id.header_right_Button);
		rightShareButton.setOnClickListener(this);
		//分享
		shareView = (LinearLayout)findViewById(R.id.share_view_parent);
		shareWXFriends = (LinearLayout)findViewById(R.id.share_wx_friends);
		shareWXFriendsCricle = (LinearLayout)findViewById(R.id.share_wx_friend_cricle);
		shareQQ = (LinearLayout)findViewById(R.id.share_qq);
		shareQQZone = (LinearLayout)findViewById(R.id.share_qq_zone);
		shareCancle = (TextView)findViewById(R.id.cancle_share_button);

		shareView.setOnClickListener(this);
		shareWXFriends.setOnClickListener(this);
		shareWXFriendsCricle.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareQQZone.setOnClickListener(this);
		shareCancle.setOnClickListener(this);
		webViewLinear = (LinearLayout)findViewById(R.id.webview_linear);
		// The WebView is created in code and added to the container with match_parent size, which
		// lets onDestroy remove and destroy it explicitly.
		webview = new WebView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		webViewLinear.addView(webview);
		settings = webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// 启用DOM存储
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setAppCacheEnabled(true);
		//页面加载完成前阻止网络图片加载
		settings.setBlockNetworkImage(true);
		//提高渲染优先级
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every load go to the network even though the app cache is enabled
		// above.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new DIYWebViewClient());
		webview.loadUrl(urlString);
		daiLiContainer = (LinearLayout)findViewById(R.id.daili_container_button);
		// Only index 16 shows the partner purchase buttons; for every other index they are removed
		// from layout with GONE.
		if (shareID == 16){
			daiLiContainer.setVisibility(View.VISIBLE);
		}else {
			daiLiContainer.setVisibility(View.GONE);
		}
		rightDaiLiButton = (TextView)findViewById(R.id.right_button);
		leftDaiLiButton = (TextView)findViewById(R.id.left_button);
		leftDaiLiButton.setOnClickListener(this);
		rightDaiLiButton.setOnClickListener(this);
	}
	private class DIYWebViewClient extends WebViewClient {
		@JavascriptInterface
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
			view.loadUrl(url);
			// 相应完成返回true
			return true;
		}

		@SuppressLint("JavascriptInterface")
		@Override
		public void onPageFinished(WebView view, String url) {
			//设为false，则恢复图片加载
			super.onPageFinished(view, url);

			loadingDialog.dismiss();
			view.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 加载出错
			view.stopLoading();  // 停止加载
			// Dismissing here as well keeps the loading dialog from staying on screen after a
			// failed load.
			loadingDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_button:  //超级合伙人
				// ifSuper defaults to 0. A value of 0 opens the full purchase (888, isVIPBool
				// "3"), 1 opens the upgrade (700, isVIPBool "5"), and 2 shows a toast. Any other
				// value does nothing.
				int ifSuper = PreferenceUtils.read(this,"ifSuper",0);
				switch (ifSuper){
					case 0:
						Intent paySuperIntent = new Intent(this,PayWyhActivity.class);
						paySuperIntent.putExtra("yuebi","超级合伙人");
						paySuperIntent.putExtra("rmb","888");
						paySuperIntent.putExtra("rule_id","888");
						paySuperIntent.putExtra("isVIPBool","3");
						startActivity(paySuperIntent);
						break;
					case 1:
						Intent updateSuperIntent = new Intent(this,PayWyhActivity.class);
						updateSuperIntent.putExtra("yuebi","升级超级合伙人");
						updateSuperIntent.putExtra("rmb","700");
						updateSuperIntent.putExtra("rule_id","700");
						updateSuperIntent.putExtra("isVIPBool","5");
						startActivity(updateSuperIntent);
						break;
					case 2:
						ToastUtil.showShortToast(this,"已经是超级合伙人了！");
						break;
				}
				break;
			case R.id.right_button:  //合伙人
				// The plain partner purchase always opens with 188 and isVIPBool "4" and does not
				// check any stored state.
				Intent payIntent = new Intent(this,PayWyhActivity.class);
				payIntent.putExtra("yuebi","合伙人");
				payIntent.putExtra("rmb","188");
				payIntent.putExtra("rule_id","188");
				payIntent.putExtra("isVIPBool","4");
				startActivity(payIntent);
				break;
			case R.id.share_view_parent://隐藏分享面板
				// The panel root is clickable, so a tap on it outside the share entries hides the
				// panel.
				if (shareView.isShown()){
					shareView.setVisibility(View.GONE);
				}
				break;
			case R.id.back_button://退出
				finish();
				break;
			case R.id.header_right_Button://显示分享面板
				if(!shareView.isShown()){
					shareView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.share_wx_friends://微信好友分享
				// Each share entry hides the panel first, then passes its type (0 to 3) together
				// with the matching SHARE_MEDIA to ShareFun.
				shareView.setVisibility(View.GONE);
				ShareFun(0,SHARE_MEDIA.WEIXIN);
				break;
			case R.id.share_wx_friend_cricle://微信朋友圈
				shareView.setVisibility(View.GONE);
				ShareFun(1,SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.share_qq://QQ好友
				shareView.setVisibility(View.GONE);
				ShareFun(2,SHARE_MEDIA.QQ);
				break;
			case R.id.share_qq_zone://QQ空间
				shareView.setVisibility(View.GONE);
				ShareFun(3,SHARE_MEDIA.QZONE);
				break;
			case R.id.cancle_share_button://取消分享
				shareView.setVisibility(View.GONE);
				break;
		}
	}
	public void ShareFun(int shareType,SHARE_MEDIA shareIndex){
		// Fills title and content by shareID, then routes by shareType. Types 0 and 1 go to
		// wechatShare with the type passed along, and types 2 and 3 go to shareUtils. Any other
		// type builds the bean but shares nothing.
		ShareBean shareBean = new ShareBean();
		switch (shareID){
			case 13:
				shareBean.setTitle("旁人APP产品体验官招募令");
				shareBean.setContent("我们是社交的推崇者，我们是交际的拥护者，我们是孤独的挑战者，我们是旁人APP，只为让社交回归现实，一起向无趣生活挑战。...");
				break;
			case 14:
				shareBean.setTitle("旁人APP版主招募令");
				shareBean.setContent("在这里，帮你扫尽同城、同乡、同校、同行、同好之人，只要有所相同，都是圈子的拓展方向；工作圈和生活圈的周边人，常常擦肩而过的身旁人，旁人都能帮你匹配，替你寻TA。...");
				break;
			case 15:
				shareBean.setTitle("旁人APP合作商家招募令");
				shareBean.setContent("旁人是专注于情景式社交的新生代社交APP，是全国第一款为中国人量身打造的人脉交友APP！旁人APP为你搭建中国人四度人脉网，创建基于共同圈子的云平台！...");
				break;
			case 16:
				shareBean.setTitle("合伙人说明");
				shareBean.setContent("依据旁人运行规则，发动态、约会、聊天等，都会收到其他用户以及平台的打赏和礼物，打赏金币和礼物均可提现，每名用户都能在这里获取收益！！...");
				break;
			default:
				shareBean.setTitle("世界上有三类人：熟人、旁人、陌生人，旁人-比熟人大一点，比陌生人亲一点！");
				shareBean.setContent("旁人--是介于输入与陌生人之间的第三类人群，相对于熟人，圈子更大，更有新鲜感和价值空间；相对陌生人...");
				break;
		}

		// The bean carries shareID as its message type. The title and content chosen above always
		// match that same shareID.
		shareBean.setMsgType(shareID);
		shareBean.setMsgID("000");
		shareBean.setShare_media(shareIndex);

		switch (shareType){
			case 0:
			case 1:
				new YouMengShareUtils(this).wechatShare(shareType,shareBean);
				break;
			case 2:
			case 3:
				new YouMengShareUtils(this).shareUtils(shareBean);
				break;
		}

	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its container and destroyed before the reference is dropped
		// and the empty layout is set; super.onDestroy() runs last.
		webViewLinear.removeAllViewsInLayout();
		webview.stopLoading();
		webview.destroy();
		webview = null;

		setContentView(R.layout.empty);
		super.onDestroy();
	}

}
