/*
 * Lays out a group-creation form with an image, name, description, member row and submit and
 * cancel buttons, and hides the publish button. Tapping the image opens ImageSelectorActivity, and
 * onActivityResult puts the first chosen file into groupImage. A result with request code 100
 * instead carries a comma-separated member list, whose count replaces the add icon.
 */
package com.org.microforex.chatFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;

/**
 * 
 * @ClassName: CreateGroupFragment
 * @Description: 创建群聊
 */
public class CreateGroupFragment extends Fragment implements View.OnClickListener {
	private LinearLayout	backButton;
	private TextView		middleTitle;
	private TextView		rightTextView;
	private LinearLayout	publishButton;
	private RoundImageView	groupImage;
	private TextView		submitButton;
	private TextView		cancleButton;
	private RelativeLayout	invientFriends;
	private EditText		groupName;
	private EditText		description;
	private TextView		menberCount;
	private ImageView		addIcon;

	/**
	 * Holds the members from the last request-100 result; only onActivityResult sets it.
	 */
	private String[] addGroupMenber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_message_create_group, null);
		initUI(rootView);
		return rootView;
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

	private void initUI(View rootView) {

		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("发布");
		middleTitle.setText("创建群聊");
		// INVISIBLE keeps its space in the header; its click case in onClick only shows a toast.
		publishButton.setVisibility(View.INVISIBLE);
		
		groupImage = (RoundImageView) rootView.findViewById(R.id.index_item_image);
		groupImage.setOnClickListener(this);
		
		groupName = (EditText) rootView.findViewById(R.id.group_name);
		description = (EditText) rootView.findViewById(R.id.group_description);
		
		invientFriends = (RelativeLayout) rootView.findViewById(R.id.group_menery_linear);
		invientFriends.setOnClickListener(this);
		menberCount = (TextView) rootView.findViewById(R.id.menber_count); 
		addIcon = (ImageView) rootView.findViewById(R.id.menber_add_icon); 
		submitButton = (TextView) rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		cancleButton = (TextView) rootView.findViewById(R.id.cancle_button);
		cancleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_button://取消
			getActivity().finish();
			break;
		case R.id.index_item_image://上传图片
			ImageSelectorActivity.start(getActivity(),1,2,true,false,false);
			break;
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.header_right_Button:
			ToastUtil.showShortToast(getActivity(), "发布");
			break;
			}
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than 100 is read as an image-picker result.
		switch (requestCode) {
		case 100:
			//添加群成员返回的结果
			String str = data.getStringExtra("result");
			// "a,b,c" gives 3 members. String.split drops trailing empty strings, so "," gives 0
			// and returns, while "" gives one empty entry and counts 1.
			String[] grpMember = str.split(",");//按逗号拆分成员
			if(grpMember.length == 0){
				return;
			}
			addGroupMenber = grpMember;
			addIcon.setVisibility(View.GONE);
			menberCount.setVisibility(View.VISIBLE);
			// Concatenation with "" turns the count into text, since an int passed to setText
			// would be read as a resource id.
			menberCount.setText(""+grpMember.length);
			break;
		default:
			// A null intent, as when the picker returns no data, leaves the current image as it
			// is.
			if(data == null){
				return;
			}
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
			if(images == null || images.size() == 0){
				return;
			}
			UniversalImageLoadTool.disPlay("file://"+images.get(0), groupImage);
			
			break;
		}
	}
}
