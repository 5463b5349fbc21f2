/*
 * Prompt screen that shows caller-supplied title, body and footer text in a bundled font and
 * offers login, registration or going back. The texts come from the "title", "data" and "bottom"
 * extras. The login and register buttons each open their screen and then finish this one, so the
 * prompt does not remain in the back stack.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;

// 提示登录或注册的界面
public class LoginArtActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout backButton, loginButton,RegisterButton;
	private TextView titleText, middleText,bottomText;
	private RelativeLayout contextRelative;
	private String contenttitle,contentmiddle,contentbottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_or_register);
		App.getInstance().addActivity(this);
		// An extra that was not supplied comes back as null, and TextView shows null text as
		// empty.
		contenttitle = getIntent().getStringExtra("title");
		contentmiddle = getIntent().getStringExtra("data");
		contentbottom = getIntent().getStringExtra("bottom");
		backButton = (RelativeLayout)findViewById(R.id.back_now);
		backButton.setOnClickListener(this);
		loginButton = (RelativeLayout)findViewById(R.id.login_now);
		loginButton.setOnClickListener(this);
		RegisterButton = (RelativeLayout)findViewById(R.id.register_now);
		RegisterButton.setOnClickListener(this);
		contextRelative = (RelativeLayout)findViewById(R.id.content_linear);
		titleText = (TextView) findViewById(R.id.content_title);
		middleText = (TextView) findViewById(R.id.content_middle);
		bottomText = (TextView) findViewById(R.id.content_bottom);
		// The font is loaded from the assets folder on each onCreate and applied to all three text
		// views before their text is set.
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/RTWSYueRoudGoDemoRegular.otf");
		titleText.setTypeface(typeFace);
		middleText.setTypeface(typeFace);
		bottomText.setTypeface(typeFace);
		titleText.setText(contenttitle);
		middleText.setText(contentmiddle);
		bottomText.setText(contentbottom);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); //百度统计
	}

	@Override

	public void onResume() {
		super.onResume();
		StatService.onResume(this); //百度统计
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_now:
			finish();
			break;
		case R.id.login_now:
			Intent loginIntent = new Intent(LoginArtActivity.this,LoginActivity.class);
			loginIntent.putExtra("timeout", true);
			// After finish, backing out of the login screen returns to whatever was under this
			// prompt, not to the prompt itself.
			startActivity(loginIntent);
			finish();
			break;
		case R.id.register_now:
			Intent registerIntent = new Intent(LoginArtActivity.this,RegisteredActivity.class);
			startActivity(registerIntent);
			finish();
			break;

		default:
			break;
		}
		
	}

}
