/*
 * A form screen for publishing a friendly-invitation post: the user fills in a theme, a target, up
 * to three range labels, a location, a description and up to several photos, then taps the header
 * button to send it. initUI wires every view to this fragment's click handlers, and the pickers,
 * the label grid and the image adapter hold the form state until publish time. On publish,
 * isFinish validates the form, any selected images get generated names and go to UploadOSSService,
 * and getNetWorkParam builds the request map from the same names and widget contents. The location
 * callback and the phone-number callback fill fields asynchronously and are read only when the map
 * is built.
 */
package com.org.microforex.releaseFragment.details;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.adapter.GridViewYueHuiRangeAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PhoneNumUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.view.MFGridView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SocialYQYaoYueFragment extends BaseFragment implements View.OnClickListener, BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener, PhoneNumUtils.ReadPhoneNumberInter {
	// 返回
	private LinearLayout backButton;
	// 中间标题
	private TextView middleTitle;
	// 右侧
	private LinearLayout publishButton;
	private TextView rightTextView;
	// 主题
	private EditText theme;
	// 对象
	private RelativeLayout duiXiangSelect;
	private TextView duiXiang;
	// 主题选择
	private LinearLayout subwaySelect;
	// GridView
	private MFGridView gridView;
	// GridView适配器
	private GridViewYueHuiRangeAdapter gridViewLableAdapter;
	// 添加期望范围按钮
	private ImageView addRangeButton;
	// 添加位置
	private TextView addLocation;
	private TextView addLocationTextView;
	// 添加活动详细描述限制的字数
	private EditText details;
	private TextView countRemian;
	// 添加活动图片
	private RecyclerView phoneGridView;
	private GridViewImageProAdapter adapter;
	// 屏蔽通讯录
	private ImageView pinBinTongXunlu;
	/**
	 * When on, and the phone-number callback has delivered a value, the request carries that value
	 * as visibleLists.
	 */
	private boolean ifPingBiTongXunLu = false;
	// 匿名发布
	private ImageView nimingFaBu;
	/**
	 * Sent as ifAnonymity "1" when true and "0" when false, so the key is present in every
	 * request.
	 */
	private boolean niMingBool = false;

	/**
	 * Names generated for the images of the current publish; reset to null at each publish so that
	 * names from an earlier attempt are never sent.
	 */
	private List<String> imageName;
	private String currentIndexUrl = "";

	/**
	 * Stays empty until PhoneNumUtils calls FinishPhoneNumber back, so a publish made before that
	 * omits visibleLists.
	 */
	String phoneNumberStr = "";
	@Override
	public void FinishPhoneNumber(String phoneNum) {
			phoneNumberStr = phoneNum;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The phone-number reader is registered before the views exist, but its callback only
		// stores a string, so the order is harmless; setCurrentLocation must follow initUI because
		// setMyLocation writes into addLocationTextView.
		rootView = inflater.inflate(R.layout.release_xieshangyue, container,false);
		PhoneNumUtils phoneNumUtils = new PhoneNumUtils(getActivity());
		phoneNumUtils.setPhoneNumberInter(this);
		initUI(rootView);
		super.initDialog();
		setCurrentLocation(this);
		return rootView;
	}

	private void initUI(View rootView) {

		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("友情邀约");

		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);

		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setTextColor(getResources().getColor(R.color.green_color));
		rightTextView.setText("发布");
		theme = (EditText) rootView.findViewById(R.id.subway_theme);
		new EditTextChangeUtils(getActivity(), theme, ConstantsUtils.THEMECOUNTS);

		subwaySelect = (LinearLayout) rootView.findViewById(R.id.zhaopingren_select);
		subwaySelect.setOnClickListener(this);

		duiXiang = (TextView) rootView.findViewById(R.id.duixiang_text);
		duiXiangSelect = (RelativeLayout) rootView.findViewById(R.id.duixiang_select_relative);
		duiXiangSelect.setOnClickListener(this);

		addRangeButton = (ImageView) rootView.findViewById(R.id.add_range_button);
		addRangeButton.setOnClickListener(this);

		nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
		nimingFaBu.setOnClickListener(this);

		gridView = (MFGridView) rootView.findViewById(R.id.gview2);
		gridViewLableAdapter = new GridViewYueHuiRangeAdapter(
				getActivity(), getLableString()
		);
		gridView.setAdapter(gridViewLableAdapter);
		// The last two cells act as custom-entry slots (ids 1 and 2 in showInputDialog and
		// resetData); every other cell is a plain toggle capped at three selections.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Deselecting a custom slot also resets its text to "+", so the slot returns to
				// its empty placeholder; e.g. with 10 cells, tapping selected cell 9 calls
				// resetData(1, "+").
				if (gridViewLableAdapter.getItemState(position)) {
					gridViewLableAdapter.updateItemState(position, gridViewLableAdapter.getItemState(position) ? false : true);
					gridViewLableAdapter.notifyDataSetChanged();
					if (position == (gridViewLableAdapter.getCount() - 1)) {
						gridViewLableAdapter.resetData(1, "+");
						gridViewLableAdapter.notifyDataSetChanged();
					} else if (position == (gridViewLableAdapter.getCount() -2)){
						gridViewLableAdapter.resetData(2, "+");
						gridViewLableAdapter.notifyDataSetChanged();
					}
				} else {
					// Only the select path is capped; deselecting stays allowed at three, which
					// lets the user free a slot.
					if (gridViewLableAdapter.getSelectCount() >= 3) {
						ToastUtil.showShortToast(getActivity(), "最多只能选三项！");
					} else {
						if (position == (gridViewLableAdapter.getCount() - 1)) {
							showInputDialog(1);
						} else if (position == (gridViewLableAdapter.getCount() -2)){
							showInputDialog(2);
						} else {
							gridViewLableAdapter.updateItemState(position, gridViewLableAdapter.getItemState(position) ? false : true);
							gridViewLableAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
		addLocation.setOnClickListener(this);

		addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);

		details = (EditText) rootView.findViewById(R.id.details_description);
		countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
		new EditTextChangeUtils(getActivity(), details, countRemian);

		phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
		phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		adapter = new GridViewImageProAdapter(getActivity());
		phoneGridView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		pinBinTongXunlu = (ImageView) rootView.findViewById(R.id.pingbi_tongxunlu);
		pinBinTongXunlu.setOnClickListener(this);
	}


	@Override
	public void onItemClick(View view, int postion) {
		// The "add_icon" entry is the add placeholder rather than a photo; tapping it opens the
		// selector, tapping a photo opens the gallery preview.
		if(adapter.getItemObject(postion).equals("add_icon")) {
			int count = adapter.getItemCount();
			// The count passed to the selector is 7 minus the adapter's item count, e.g. 3 items
			// gives 4.
			count = 6 - count + 1;
			try {
				ImageSelectorActivity.start(getActivity(), count, 1, true, false, false);
			}catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			// The placeholder is stripped so the gallery only receives real paths; currentIndex is
			// still the raw adapter position.
			LinkedList<String> list = adapter.getDatas();
			ArrayList<String> pathlist=new ArrayList<String>();
			for (int i = 0; i < list.size(); i++){
				if(!list.get(i).equals("add_icon")) {
					pathlist.add(list.get(i));
				}
			}

			Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
			priview.putStringArrayListExtra("pathList", pathlist);
			priview.putExtra("currentIndex", postion);
			startActivityForResult(priview, 500);
		}
	}

	/**
	 * Checks run in a fixed order and only the first failing one is toasted; location, description
	 * and images are optional and never block publishing.
	 */
	public boolean isFinish(){
		boolean valid = false;
		if (TextUtils.isEmpty(theme.getText().toString())){
			ToastUtil.showShortToast(getActivity(), "请选择或输入主题！");
		}else if (TextUtils.isEmpty(duiXiang.getText().toString())){
			ToastUtil.showShortToast(getActivity(), "请选择约会对象！");
		}else if (gridViewLableAdapter.getSelectItem().length() == 0){
			ToastUtil.showShortToast(getActivity(), "请选择约会范围！");
		}else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.my_location_button:
			InputSoftUitls.hideSoft(getActivity());
			ToastUtil.showShortToast(getActivity(), "开始定位中...");
			InitMyLocation();
			break;
		case R.id.header_right_Button:
			// A missing or empty token sends the user to login without validating or sending
			// anything.
			String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
			if(TOKEN == null || TOKEN.equals("")){
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}else {
				if (isFinish()){
					// The button is guarded against repeated taps before the loading dialog
					// appears, so one tap yields one request.
					ConstantsUtils.DuplicateClickFun(publishButton);
					loadingDialog.show();
					currentIndexUrl = URLUtils.AppointPublicURL + TOKEN + "&type=3";
					// imageName must be refilled before getNetWorkParam runs below, because the
					// map reads it to add imgUrls; with no images it stays null and imgUrls is
					// left out.
					imageName = null;
					if (adapter.getUploadImage().size() != 0) {
						imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
						UploadImageBean uploadImageBean = new UploadImageBean();
						uploadImageBean.setImageName(imageName);
						uploadImageBean.setLocalImage(adapter.getUploadImage());
						Intent intent = new Intent(getActivity(), UploadOSSService.class);
						intent.putExtra("imageBean", uploadImageBean);
						// The upload runs in a service while the post request is sent right away
						// with the generated names, so the post does not wait for the upload to
						// finish.
						getActivity().startService(intent);
					}
					startNetWorkTask(getNetWorkParam(),currentIndexUrl, 2, null);
				}
				}
			break;
		case R.id.zhaopingren_select:
			InputSoftUitls.hideSoft(getActivity());
			// Sex defaults to "" here, so a missing value falls to the male theme list, matching
			// getLableString where the default "男" also selects the male array.
			if(PreferenceUtils.read(getActivity(), "sex", "").equals("女")){
				final ArrayList<SubWayBean> list = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.anytime_theme_female));
				// 选项选择器
				OptionsPickerView optionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择约会主题", list);
				// 设置监听.
				optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						// Picking an option whose name contains 自定义 does not fill the field; it
						// focuses the theme box and raises the keyboard so the user types their
						// own theme.
						if (list.get(options1).getName().contains("自定义")){
							theme.setFocusable(true);
							theme.setFocusableInTouchMode(true);
							theme.requestFocus();
							InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(theme, 0);
						}else {
							theme.setText(list.get(options1).getName());
						}
					}
				});
				optionsPickerView.show();
			}else {
				final ArrayList<SubWayBean> list = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.anytime_theme_male));
				// 选项选择器
				OptionsPickerView optionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择约会主题", list);
				// 设置监听.
				optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						if (list.get(options1).getName().contains("自定义")){
							theme.setFocusable(true);
							theme.setFocusableInTouchMode(true);
							theme.requestFocus();
							InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(theme, 0);
						}else {
							theme.setText(list.get(options1).getName());
						}
					}
				});
				optionsPickerView.show();
			}
			break;
		case R.id.miming_fabu:
			// Each tap flips the flag and swaps the icon to match; the flag itself is only read
			// when the request map is built.
			niMingBool = niMingBool ? false : true;
			if (niMingBool){
				nimingFaBu.setImageResource(R.mipmap.selected);
			}else{
				nimingFaBu.setImageResource(R.mipmap.uncheck);
			}
			break;
		case R.id.pingbi_tongxunlu:
			ifPingBiTongXunLu = ifPingBiTongXunLu ? false : true;
			if (ifPingBiTongXunLu){
				pinBinTongXunlu.setImageResource(R.mipmap.selected);
			}else{
				pinBinTongXunlu.setImageResource(R.mipmap.uncheck);
			}
			break;
		case R.id.duixiang_select_relative:
			InputSoftUitls.hideSoft(getActivity());
			// The chosen name goes into duiXiang, which isFinish requires to be non-empty.
			final ArrayList<SubWayBean> duixiangList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.yuehui_duixiang_array));
			// 选项选择器
			OptionsPickerView optionsPickerView3 = PickerViewUtils.showSingleSelectPickerView(getActivity(), "", duixiangList);
			// 设置监听.
			optionsPickerView3.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					duiXiang.setText(duixiangList.get(options1).getName());
				}
			});
			optionsPickerView3.show();
			break;
		case R.id.add_range_button:
			// Only the grid's visibility changes; selections already made stay in the adapter and
			// are still sent.
			if (gridView.isShown()){
				gridView.setVisibility(View.GONE);
			}else {
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored for every request code.
		if (data != null) {
			if (requestCode == 500) {
				List<String> newImages = data.getStringArrayListExtra("result");
				if(newImages != null) {
					// An empty "result" list from the gallery means every photo was removed there,
					// so the adapter is cleared.
					if (newImages.size() == 0) {
						// 清除选中状态
						adapter.clearData();
						adapter.notifyDataSetChanged();
					} else {
						List<String> set = new ArrayList<>();
						// Paths are added in reverse order, e.g. [a, b, c] is added as [c, b, a].
						for (int i = newImages.size() - 1; i >= 0; i--) {
							set.add(newImages.get(i));
						}
						adapter.clearData();
						adapter.addMoreItem(set);
					}
				}
			} else if (requestCode == 66) {
				List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
				if(newImages != null && newImages.size() != 0) {
					List<String> set = new ArrayList<>();
					for (int i = newImages.size() - 1; i >= 0; i--) {
						set.add("file://" + newImages.get(i));
					}
					if (adapter.getDatas().size() > 1) {
						adapter.addLastItem(set);
					} else {
						adapter.addMoreItem(set);
					}
				}
			}
		}
	}

	/**
	 * A missing sex preference defaults to "男", so it gets the men's range labels.
	 */
	public String[] getLableString(){
		String[] array;
		if (PreferenceUtils.read(getActivity(), "sex", "男").equals("男")){
			array = getResources().getStringArray(R.array.social_men_yuehui_range_array);
		}else{
			array = getResources().getStringArray(R.array.social_women_yuehui_range_array);
		}
		return array;
	}

	/**
	 * Only non-empty fields become keys, so a blank description or location is omitted rather than
	 * sent as an empty string.
	 */
	public Map<String, String> getNetWorkParam() {
		Map<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(theme.getText().toString())) {
			map.put("topic", theme.getText().toString());
		}
		if (!TextUtils.isEmpty(duiXiang.getText().toString())){
			map.put("obj", duiXiang.getText().toString());
		}
		if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
			map.put("postAddress",addLocationTextView.getText().toString());
		}
		if (ifPingBiTongXunLu && !TextUtils.isEmpty(phoneNumberStr)){
			map.put("visibleLists",phoneNumberStr);
		}
		if (niMingBool){
			map.put("ifAnonymity", "1");
		}else {
			map.put("ifAnonymity", "0");
		}
		if (!TextUtils.isEmpty(gridViewLableAdapter.getSelectItem())) {
			map.put("ranges", gridViewLableAdapter.getSelectItem());
		}
		if (!TextUtils.isEmpty(details.getText().toString())){
			map.put("describe",details.getText().toString());
		}
		// imgUrls is built from the generated names set during publish, not from local paths.
		if (imageName != null && imageName.size() != 0) {
			map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
		}
		return map;
	}

	@Override
	public void setMyLocation(String location) {
		addLocationTextView.setText(location);
	}

	/**
	 * The id picks which custom slot to write: 1 is the last grid cell and 2 the one before it.
	 */
	public void showInputDialog(final int id) {
		final Dialog inputDialog = new Dialog(getActivity(), R.style.loading_dialog);
		inputDialog.setCancelable(true);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_two_button_input, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		final EditText content = (EditText) v.findViewById(R.id.content);

		switch (id){
			case 1:
				if (!((String) gridViewLableAdapter.getItem(gridViewLableAdapter.getCount() - 1)).equals("+")){
					content.setText(content.getText().toString());
				}
				break;
			case 2:
				if (!((String) gridViewLableAdapter.getItem(gridViewLableAdapter.getCount() - 2)).equals("+")){
					content.setText(content.getText().toString());
				}
				break;
		}

		TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
		backButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});
		TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
		submitButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						inputDialog.dismiss();
						InputSoftUitls.hideSoft(getActivity());
						// Submitting empty text only closes the dialog; the slot keeps its current
						// text and no selection changes.
						if (!TextUtils.isEmpty(content.getText().toString())){
							switch (id){
								case 1:
									gridViewLableAdapter.resetData(1, content.getText().toString());
									gridViewLableAdapter.notifyDataSetChanged();
									break;
								case 2:
									gridViewLableAdapter.resetData(2, content.getText().toString());
									gridViewLableAdapter.notifyDataSetChanged();
									break;
							}
						}
			}
		});
		inputDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		inputDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The statistics pause and resume calls are paired across onPause and onResume so the page
		// time is counted per visit.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Set in onCreateView and cleared in onDestroy.
	 */
	View rootView = null;

	@Override
	public void onDestroy() {
		rootView = null;
		// The shared ImageLoader's memory cache is emptied when the screen goes away, dropping the
		// decoded thumbnails it held.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

}
