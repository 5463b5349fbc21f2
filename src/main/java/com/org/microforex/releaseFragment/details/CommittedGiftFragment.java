/*
 * Shows a screen titled '附礼物奖励' with a '完成' header button. Back and '完成' both return to
 * MainActivity on tab 1 and finish this activity. The commit button opens the details screen at
 * index 9 with the msgID and type taken from the fragment arguments. Baidu statistics are told
 * about each pause and resume.
 */
package com.org.microforex.releaseFragment.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;

public class CommittedGiftFragment extends Fragment implements View.OnClickListener {
	View rootView = null;
	private LinearLayout backButton;// 顶部返回按钮
	private TextView middleTitle, rightTextView;// 顶部标题与右侧文字
	private LinearLayout publishButton;// 顶部发布按钮
	String msgID = null;
	String msgType = null;
	private TextView addGift;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.release_fragment_committed_gift, container, false);
		// Arguments must be set before the view is created; msgID and type are read once here and
		// passed on unchanged by the commit button.
		msgID = getArguments().getString("msgID");
		msgType = getArguments().getString("type");

		initUI(rootView);
		return rootView;
	}

	private void initUI(View rootView) {
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("附礼物奖励");
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("完成");
		addGift = (TextView) rootView.findViewById(R.id.commint_button);
		addGift.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
		// Both header buttons fall through to the same exit, so leaving without adding a gift and
		// confirming behave alike.
		case R.id.header_right_Button:
			Intent intent = new Intent(getActivity(),MainActivity.class);
			intent.putExtra("currentIndex", 1);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;
		case R.id.commint_button:
			Intent intent2 = new Intent(getActivity(),ReleaseDetailsActivity.class);
			intent2.putExtra("index", 9);
			intent2.putExtra("msgID", msgID);
			intent2.putExtra("type",msgType);
			getActivity().startActivity(intent2);
			break;

		default:
			break;
		}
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
		// Drops the view reference and empties the shared image loader memory cache, which affects
		// every user of that cache, not just this screen.
		rootView = null;
		// 清空图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
