/*
 * Builds and submits an activity post made of a theme, time, address, description, optional photos
 * and an anonymity flag. onCreateView wires the views in initUI, and onClick reacts to each
 * control. Publishing checks the stored token, validates with isFinish, starts UploadOSSService
 * for any picked photos and then calls startNetWorkTask with the map from getNetWorkParam. The
 * photo grid's taps go through onItemClick, and returned picks or previews rewrite the adapter in
 * onActivityResult. The publish path sets imageName and getNetWorkParam reads it, so the names
 * sent match the ones given to the upload service.
 */
package com.org.microforex.releaseFragment.details;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.pickerview.OptionsPickerView;
import com.org.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SchoolHuoDongFragment extends BaseFragment implements View.OnClickListener, GridViewImageProAdapter.MyItemClickListener{
	private LinearLayout backButton, publishButton,subwaySelect;
	private RelativeLayout timeSelectButton;
	private RecyclerView phoneGridView;
	private TextView middleTitle,rightTextView, countRemian;
	private EditText details,theme,time,address;
	View rootView = null;
	private ImageView nimingFaBu;
	/**
	 * Anonymity flag, flipped by the miming_fabu icon and sent as ifAnonymity "1" or "0".
	 */
	private boolean niMingBool=false;

	private GridViewImageProAdapter adapter;
	/**
	 * Generated upload names for the current photos; null when the post has none, which leaves
	 * imgUrls out of the request.
	 */
	private List<String>imageName;

	private String currentIndexUrl = "";

	/**
	 * Empty text fields are left out of the map rather than sent blank, while ifAnonymity and
	 * classify are always present.
	 */
	public Map<String, String> getNetWorkParam() {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(theme.getText().toString())){
			map.put("topic",theme.getText().toString());
		}
		if (!TextUtils.isEmpty(address.getText().toString())){
			map.put("address",address.getText().toString());
		}
		if (!TextUtils.isEmpty(time.getText().toString())){
			map.put("datetime",time.getText().toString());
		}
		if (!TextUtils.isEmpty(details.getText().toString())){
			map.put("describe",details.getText().toString());
		}
		if (imageName!=null && imageName.size()!= 0) {
			map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
		}
		if (niMingBool){
			map.put("ifAnonymity","1");
		}else {
			map.put("ifAnonymity","0");
		}
		map.put("classify","1");
		return map;
	}

	/**
	 * Checks the fields in a fixed order (theme, time, address, details) and toasts only for the
	 * first empty one, so the user fixes one field at a time.
	 */
	public boolean isFinish(){
		boolean result = false;
		if(TextUtils.isEmpty(theme.getText().toString())){
			ToastUtil.showShortToast(getActivity(),"请选择活动主题！");
		}else if (TextUtils.isEmpty(time.getText().toString())){
			ToastUtil.showShortToast(getActivity(),"请选择活动时间");
		}else if (TextUtils.isEmpty(address.getText().toString())){
			ToastUtil.showShortToast(getActivity(),"请选择活动地点");
		}else if (TextUtils.isEmpty(details.getText().toString())){
			ToastUtil.showShortToast(getActivity(),"请选择活动的详细信息");
		}else {
			result = true;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.school_release_huodong, container,false);
		initUI(rootView);
		super.initDialog();
		return rootView;
	}

	private void initUI(View rootView) {
		backButton = (LinearLayout)rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView)rootView.findViewById(R.id.header_title);
		middleTitle.setText("活动荟萃");
		publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		rightTextView= (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("发布");
		rightTextView.setTextColor(getResources().getColor(R.color.green_color));
		theme = (EditText)rootView.findViewById(R.id.subway_theme);
		new EditTextChangeUtils(getActivity(),theme,14);

		subwaySelect = (LinearLayout) rootView.findViewById(R.id.zhaopingren_select);
		subwaySelect.setOnClickListener(this);

		timeSelectButton = (RelativeLayout)rootView.findViewById(R.id.time_textview_relative);
		timeSelectButton.setOnClickListener(this);
		time = (EditText)rootView.findViewById(R.id.time_textview);
		address = (EditText) rootView.findViewById(R.id.location_textview);
		details =(EditText)rootView.findViewById(R.id.details_description); details.setHint("请填写活动介绍、人数及详情！");
		countRemian = (TextView)rootView.findViewById(R.id.personal_desc_count);
		new EditTextChangeUtils(getActivity(),details,countRemian,1000);

		nimingFaBu = (ImageView)rootView.findViewById(R.id.miming_fabu);
		nimingFaBu.setOnClickListener(this);

		phoneGridView = (RecyclerView)rootView.findViewById(R.id.sublove_gview);
		phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		adapter = new GridViewImageProAdapter(getActivity());
		phoneGridView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(View view, int postion) {
		// The adapter keeps an "add_icon" placeholder tile among the photo paths, and tapping it
		// opens the selector instead of a preview.
		if(adapter.getItemObject(postion).equals("add_icon")){
			int count = adapter.getItemCount();
			// Remaining slots out of six, counting the placeholder: with two photos plus the add
			// tile, getItemCount is 3, so 6 - 3 + 1 = 4 more may be picked.
			count = 6 - count + 1;
			try
			{
				ImageSelectorActivity.start(getActivity(), count, 1, true, false, false);
			}catch (Exception e){
				e.printStackTrace();
			}

		}else{
			// The preview gets only real paths, with the placeholder filtered out, and postion is
			// passed unchanged as the start index.
			LinkedList<String> list = adapter.getDatas();
			ArrayList<String> pathlist=new ArrayList<String>();
			for (int i=0;i<list.size();i++){
				if (!list.get(i).equals("add_icon"))
					pathlist.add(list.get(i));
			}
			Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
			priview.putStringArrayListExtra("pathList",pathlist);
			priview.putExtra("currentIndex",postion);
			startActivityForResult(priview, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_button:
				getActivity().finish();
				break;
			case R.id.my_location_button:
				InputSoftUitls.hideSoft(getActivity());
				ToastUtil.showShortToast(getActivity(),"开始定位中...");
				InitMyLocation();
				break;
			case R.id.header_right_Button:
				// An empty or missing token sends the user to LoginActivity instead of publishing.
				String TOKEN = (String) PreferenceUtils.read(getActivity(),"token","");
				if (TOKEN != null && !TOKEN.equals("")) {
					if (isFinish()) {
						// Guards the publish button against a second tap while the request is
						// being set up.
						ConstantsUtils.DuplicateClickFun(publishButton);
						loadingDialog.show();
						currentIndexUrl = URLUtils.AppointPublicURL + TOKEN + "&type=5";
						if (adapter.getUploadImage().size() != 0) {
							// Names are generated before the request so getNetWorkParam can
							// include them in imgUrls. The service is only started here, and
							// startNetWorkTask runs right after without waiting on it.
							imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
							UploadImageBean uploadImageBean = new UploadImageBean();
							uploadImageBean.setImageName(imageName);
							uploadImageBean.setLocalImage(adapter.getUploadImage());
							Intent intent = new Intent(getActivity(), UploadOSSService.class);
							intent.putExtra("imageBean", uploadImageBean);
							getActivity().startService(intent);
						} else {
							// Cleared so names from an earlier attempt are not sent with a post
							// that now has no photos.
							imageName = null;
						}
						startNetWorkTask(getNetWorkParam(), currentIndexUrl, -1, null);
					}
				} else {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
				break;
			case R.id.zhaopingren_select:
				InputSoftUitls.hideSoft(getActivity());
				final ArrayList<SubWayBean> list;
				int huoDongArr;
				// The accountType read defaults to 1, and every value other than 2 gets the
				// xiangqin theme list instead of the school one.
				if (PreferenceUtils.readSecurity(getActivity(),"accountType",1)!=2){
					huoDongArr=R.array.xiangqin_type_array;
				}else {
					huoDongArr=R.array.school_huodong_type_array;
				}
				list = ConstantsUtils.converseArrayToList(getResources().getStringArray(huoDongArr));
				OptionsPickerView optionsPickerView= PickerViewUtils.showSingleSelectPickerView(getActivity(),"选择活动主题",list);
				optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						// A choice whose name contains the custom marker does not fill the theme.
						// It focuses the field and opens the keyboard so the user types their own.
						if (list.get(options1).getName().contains("自定义")){
							theme.setFocusable(true);
							theme.setFocusableInTouchMode(true);
							theme.requestFocus();
							InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(theme, 0);
						}else{
							theme.setText(list.get(options1).getName());
						}
					}
				});
				optionsPickerView.show();
				break;
			case R.id.time_textview_relative:
				InputSoftUitls.hideSoft(getActivity());
				TimePickerView timePickerView= PickerViewUtils.showTimePickerView(getActivity(),TimePickerView.Type.WEEK_HOURS_MINS);
				timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(String date) {
						time.setText(date);
					}
				});
				timePickerView.show();
				break;
			case R.id.miming_fabu :
				// Flips the flag first, then updates the icon from the new value so the two stay
				// in step.
				if (niMingBool){
					niMingBool = false;
				}else {
					niMingBool = true;
				}
				if (niMingBool){
					nimingFaBu.setImageResource(R.mipmap.selected);
				}else {
					nimingFaBu.setImageResource(R.mipmap.uncheck);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Result from the gallery preview. An empty "result" list means every photo was
			// removed, so the grid is cleared. Otherwise the list is reversed and replaces the
			// adapter contents.
			if (requestCode == 500) {
				List<String> newImages = data.getStringArrayListExtra("result");
				if(newImages != null){
					if(newImages.size() == 0){
						adapter.clearData();
						adapter.notifyDataSetChanged();
					}else{
						List<String> set = new ArrayList<String>();
						// Walking from the end reverses the order: a returned [a, b, c] is added
						// as [c, b, a].
						for (int i = newImages.size() - 1; i >= 0; i--){
							set.add(newImages.get(i));
						}
						adapter.clearData();
						adapter.addMoreItem(set);
					}
				}
			} else if (requestCode == 66) {
				List<String> newImages = (ArrayList) data.getSerializableExtra("outputList");
				if (newImages != null&&newImages.size()!=0) {
					List<String> set = new ArrayList<String>();
					for (int i = newImages.size() - 1; i >= 0; i--){
						set.add("file://"+newImages.get(i));
					}
					// With more than one entry (photos besides the placeholder), the new paths go
					// through addLastItem. A grid holding only the placeholder uses addMoreItem.
					if(adapter.getDatas().size() > 1){
						adapter.addLastItem(set);
					}else{
						adapter.addMoreItem(set);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics service sees this fragment's visible
		// span.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		// Drops the grid's child views and the adapter's list before the base teardown runs.
		rootView = null;
		phoneGridView.removeAllViewsInLayout();
		adapter.clearData();
		super.onDestroy();
	}
}
