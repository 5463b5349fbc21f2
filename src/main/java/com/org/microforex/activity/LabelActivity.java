/*
 * Lets the user pick labels from a full candidate grid into a selected grid of at most maxSize
 * entries. On back, the activity returns the selection as one comma-joined string. The intent
 * extra "middleText" sets index, which chooses the title, the limit and, through getLableString,
 * the candidate array. The candidate array also depends on the stored account type and sex.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.adapter.GridViewLableAdapter;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.view.MFGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签添加
 */
public class LabelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must be set before initChildViews, which reads it for the title, maxSize and candidate list.
	 */
	private int index = 1;//默认是1--个性；2--理想   3--服务
	private int maxSize = 3;//已标签相对应的最多选择项 默认是3个  服务要求 5个
	private LinearLayout backButton;//返回按钮
	private TextView middleTitle;// 标题
	private TextView titleTextView;//个性档，理想档  相对应的指定选择
	private TextView titleTwoTextView;//所有标签
	private LinearLayout rightText;// 完成
	private GridView gridView;
	private MFGridView gridViewAll;
	private GridViewLableAdapter gridViewLableAdapter;
	private GridViewLableAdapter gridViewAllLableAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		App.getInstance().addActivity(this);
		index = getIntent().getIntExtra("middleText", 1);
		initChildViews();
	}
	/**
	 * 加载xml文件布局
	 */
	private void initChildViews() {
		backButton = (LinearLayout)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.titleone);
		titleTwoTextView = (TextView) findViewById(R.id.titletwo);

		middleTitle = (TextView) findViewById(R.id.header_title);
		// Any index other than 1 to 3 keeps the defaults: maxSize 3 and the layout's own texts.
		switch (index) {
		case 1:
			middleTitle.setText("个性档");
			maxSize = 3;
			titleTextView.setText("已有标签（最多三项）");
			titleTwoTextView.setText("个性选项");
			break;
		case 2:
			middleTitle.setText("理想档");
			maxSize = 3;
			titleTextView.setText("已有标签（最多三项）");
			titleTwoTextView.setText("个性选项");
			break;
		case 3:
			middleTitle.setText("服务要求");
			maxSize = 5;
			titleTextView.setText("已有标签（最多五项）");
			titleTwoTextView.setText("选项");
			break;
		}
		rightText = (LinearLayout)findViewById(R.id.header_right_Button);
		rightText.setVisibility(View.INVISIBLE);
		gridView = (GridView) findViewById(R.id.gview1);
	
		gridViewLableAdapter = new GridViewLableAdapter(LabelActivity.this);
		gridView.setAdapter(gridViewLableAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a selected label removes it, which frees one slot under maxSize.
				gridViewLableAdapter.removeData(position);
			}
		});
		gridViewAll = (MFGridView) findViewById(R.id.gview2);
		gridViewAllLableAdapter = new GridViewLableAdapter(
				LabelActivity.this,getLableString() );
		gridViewAll.setAdapter(gridViewAllLableAdapter);
		
		gridViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String content = gridViewAllLableAdapter.getItemDatas(position);
				// A label that is already selected is ignored silently. Otherwise the limit is
				// checked first, e.g. with maxSize 3 and three selected, a fourth tap only shows
				// the "最多选3项" toast.
				if (!gridViewLableAdapter.isHasStr(content)) {
					if (gridViewLableAdapter.getCount()>=maxSize) {
						ToastUtil.showLongToast(LabelActivity.this, "最多选"+maxSize+"项");
					}else {
						gridViewLableAdapter.addData(content);
						gridViewLableAdapter.notifyDataSetChanged();
					}
				}
			}
		});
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
		gridViewAll.removeAllViewsInLayout();
		gridView.removeAllViewsInLayout();
		gridViewLableAdapter.cleanData();
		gridViewAllLableAdapter.cleanData();
		gridViewLableAdapter = null;
		gridViewAllLableAdapter = null;
		setContentView(R.layout.empty);
		super.onDestroy();
	}
	/**
	 * 获取标签数据
	 */
	public List<String> getLableString () {
		List<String> data = new ArrayList<String>();
		String[] stringArray = null;

		if (index == 3) {
			//服务相应
			stringArray = getResources().getStringArray(R.array.service_label_array);
		}else {
			//个性--理想
			String sex = PreferenceUtils.read(LabelActivity.this,
					"sex", "男");
			// accountType 2 uses the school arrays and anything else the social ones. For index 2
			// (ideal) the sex mapping is inverted, so a "男" user sees the women's array and any
			// other stored sex sees the men's.
			if (PreferenceUtils.readSecurity(LabelActivity.this, "accountType", 1) == 2) {
				//学校

				switch (index) {
					case 1:
						if (sex.equals("男")) {
							stringArray = getResources().getStringArray(R.array.school_men_label_array);
						}else {
							stringArray = getResources().getStringArray(R.array.school_women_label_array);
						}
						break;
					case 2:
						if (sex.equals("男")) {
							stringArray = getResources().getStringArray(R.array.school_women_label_array);
						}else {
							stringArray = getResources().getStringArray(R.array.school_men_label_array);
						}
						break;

				}
			}else {
				//社会
				switch (index) {
					case 1:
						if (sex.equals("男")) {
							stringArray = getResources().getStringArray(R.array.social_men_label_array);
						}else {
							stringArray = getResources().getStringArray(R.array.social_women_label_array);
						}
						break;
					case 2:
						if (sex.equals("男")) {
							stringArray = getResources().getStringArray(R.array.social_women_label_array);
						}else {
							stringArray = getResources().getStringArray(R.array.social_men_label_array);
						}
						break;

					default:
						break;
				}
			}
		}
		for (int i = 0; i < stringArray.length; i++) {
			data.add(stringArray[i]);
		}
		return data;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Builds "a,b," and then drops the last character, giving "a,b". With nothing selected
			// no result is set, so the caller receives the default RESULT_CANCELED.
			String resultStr = "";//返回的标签选择内容
			if (gridViewLableAdapter.getCount() != 0) {
				//判断是否被选择
				for (int i = 0; i < gridViewLableAdapter.getCount(); i++) {
					resultStr += gridViewLableAdapter.getItemDatas(i) + ",";
				}
				Intent data = new Intent();
				data.putExtra("labelResult", resultStr.substring(0, resultStr.length()-1));
				setResult(RESULT_OK, data);
			}
			finish();

		default:
			break;
		}
	}
}
