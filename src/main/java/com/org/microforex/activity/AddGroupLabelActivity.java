/*
 * Lets the user edit a team's labels. The current labels arrive as one '#'-separated intent extra
 * and fill a grid adapter. New labels typed into the text field are appended to that adapter. The
 * "完成" header button sends the adapter's whole data to the NIM TeamService as the team's Extension
 * field. The screen closes only when that update succeeds; on failure or exception it shows a
 * toast and stays open.
 */
package com.org.microforex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.bean.GroupLableAdapter;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

public class AddGroupLabelActivity extends BaseActivity implements View.OnClickListener {

	private
	String sessionID
		,lableList;
	private LinearLayout backButton;
	private TextView middleTitle;
	private LinearLayout publishButton;
	private TextView rightTextView;
	private GridView gridView;
	private GroupLableAdapter gridViewLableAdapter;
	private TextView addLabelButton;
	private EditText searchContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_fragment_message_group_label);
		App.getInstance().addActivity(this);
		// Used later as the team id for updateTeam; it stays null if the caller sent no
		// "sessionId".
		sessionID = getIntent().getStringExtra("sessionId");
		lableList = getIntent().getStringExtra("currentListLabel");
		PrintlnUtils.print("当前群组的ID  ： "+sessionID+"  " +
			"      "+lableList);
		initUI();
	}

	private void initUI() {
		backButton = (LinearLayout) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) findViewById(R.id.header_title);
		publishButton = (LinearLayout) findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView = (TextView) findViewById(R.id.right_text);
		rightTextView.setText("完成");
		middleTitle.setText("群标签");
		addLabelButton = (TextView) findViewById(R.id.add_lable_button);
		addLabelButton.setOnClickListener(this);
		searchContent = (EditText) findViewById(R.id.label_content);

		gridView = (GridView) findViewById(R.id.gview1);
		gridViewLableAdapter = new GroupLableAdapter(this);
		gridView.setAdapter(gridViewLableAdapter);

		// The extra may be absent, so the grid is filled only when it is present; for example
		// "a#b" becomes the two labels "a" and "b".
		if(lableList != null){
			 gridViewLableAdapter.addDatas(lableList.split("#"));
			gridViewLableAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.header_right_Button:
				// The full adapter list is sent, existing labels and new ones together, so the
				// team's Extension is set to exactly what the grid shows.
				NIMClient.getService(TeamService.class)
					.updateTeam(sessionID, TeamFieldEnum.Extension,
						gridViewLableAdapter.getDatas()
							).setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						ToastUtil.showShortToast(AddGroupLabelActivity.this,"添加标签成功！");
						finish();
					}

					@Override
					public void onFailed(int i) {
						ToastUtil.showShortToast(AddGroupLabelActivity.this,"添加标签失败！");
					}

					@Override
					public void onException(Throwable throwable) {
						ToastUtil.showShortToast(AddGroupLabelActivity.this,"添加标签失败！");
					}
				});
				break;
			case R.id.add_lable_button:
				// Blank input is refused with a toast. After a label is added, the field is
				// cleared for the next entry.
				if(!TextUtils.isEmpty(searchContent.getText().toString())) {
					 gridViewLableAdapter.addData(searchContent.getText().toString());
					gridViewLableAdapter.notifyDataSetChanged();
					searchContent.setText("");
				} else {
					ToastUtil.showShortToast(AddGroupLabelActivity.this,"请输入标签内容！");
				}
				break;
				default:
		}
	}

	/**
	 * Pairs with StatService.onResume below so Baidu statistics can time this page.
	 */
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Empties the grid's child views and the adapter data before the base teardown, then sets
		// an empty layout afterwards.
		gridView.removeAllViewsInLayout();
		gridViewLableAdapter.cleanData();
		super.onDestroy();
		setContentView(R.layout.empty);
	}
}
