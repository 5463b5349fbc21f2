/*
 * Full-screen onboarding screen that shows four local guide images in a GuideScrollLayout. The
 * start button slides up a login/register panel. Either panel button stores firstLogin as false
 * and opens the login or registration screen. Back sends the user to the home screen instead of
 * closing this one. onDestroy releases the image views and the layout so the view tree can be
 * collected.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.interUitils.OnViewChangeListener;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.view.GuideScrollLayout;

public class GuideActivity extends BaseActivity implements OnViewChangeListener, View.OnClickListener {
	private GuideScrollLayout mScrollLayout;
	private SimpleDraweeView guideOne,guideTwo,guideThree,guideFour;
	private TextView socialStartButton;
	RelativeLayout LoginRegesterContainer;
    TextView loginButton,regesterButton;
	TranslateAnimation mShowAction, mHiddenAction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; once content has been added,
		// Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		App.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mScrollLayout = (GuideScrollLayout) findViewById(R.id.ScrollLayout);
		
		guideOne = (SimpleDraweeView)findViewById(R.id.one);
		guideTwo = (SimpleDraweeView)findViewById(R.id.two);
		guideThree = (SimpleDraweeView)findViewById(R.id.three);
		guideFour = (SimpleDraweeView)findViewById(R.id.four);
		//本地加载图片
		FrescoUtils.showGuideResImage(this,R.mipmap.guide_page1, guideOne, 500);
		FrescoUtils.showGuideResImage(this,R.mipmap.guide_page2, guideTwo, 500);
		FrescoUtils.showGuideResImage(this,R.mipmap.guide_page3, guideThree, 500);
		FrescoUtils.showGuideResImage(this,R.mipmap.guide_page4, guideFour, 500);
		socialStartButton = (TextView)findViewById(R.id.social_start_button);
		socialStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The container and mShowAction are assigned further down in initView. Clicks are
                // only dispatched after initView has returned, so both are set by the time this
                // runs.
                LoginRegesterContainer.startAnimation(mShowAction);
                LoginRegesterContainer.setVisibility(View.VISIBLE);
			}
		});
		mScrollLayout.SetOnViewChangeListener(this);
        // The panel starts one full height of itself below its final place (Y delta 1.0 relative
        // to self) and slides up to its place over 500 ms.
        mShowAction = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        // This is the reverse motion: the panel slides from its place down by its own height over
        // 500 ms.
        mHiddenAction = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        LoginRegesterContainer = (RelativeLayout)findViewById(R.id.login_register_container);
        loginButton = (TextView)findViewById(R.id.login_button);
        loginButton.setOnClickListener(GuideActivity.this);
        regesterButton = (TextView)findViewById(R.id.register_button);
        regesterButton.setOnClickListener(GuideActivity.this);
        
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.login_button:   //登录
				// Both buttons store firstLogin as false before starting the next screen. Calling
				// finish() takes this activity off the back stack, so pressing back there does not
				// return here.
				PreferenceUtils.saveSecurity(GuideActivity.this,"firstLogin",false);
				Intent intent = new Intent(this,LoginActivity.class);
		// 开始Activity
				startActivity(intent);
				finish();
				break;
			case R.id.register_button:   //注册
				PreferenceUtils.saveSecurity(GuideActivity.this,"firstLogin",false);
				Intent regesterIntent = new Intent(GuideActivity.this,RegisteredActivity.class);
				startActivity(regesterIntent);
				finish();
				break;
		}
	}

	/**
	 * Page changes reported by the scroll layout trigger no action.
	 */
	@Override
	public void OnViewChange(int view) {
	}
	// 监听返回键

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key-down is consumed here and tracked, so its key-up runs onBackPressed; all
		// other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 

    @Override
    public void onBackPressed() {
        // Starts the launcher home screen as a new task instead of finishing this activity, so the
        // activity stays alive in the background.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
	public void onPause() {
		super.onPause();
		// Reports the page pause to Baidu Mobile Statistics; this pairs with the onResume call
		// below for page timing.
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);

	}
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 
		// Drops the image view references, empties the scroll layout and swaps in an empty layout
		// so the views can be freed, then asks for a garbage collection.
		guideOne = null;
		guideTwo = null;
		guideThree = null;
		guideFour = null;
		mScrollLayout.removeAllViews();
		setContentView(R.layout.empty);
		System.gc();
		System.out.println("guideactivity ..............................      ondestroy");
	}
}
