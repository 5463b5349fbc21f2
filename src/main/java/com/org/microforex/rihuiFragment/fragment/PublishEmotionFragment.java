/*
 * Runs the form for publishing a companion post ("同行") or an invitation post ("邀约"), chosen by a
 * toggle. It gathers the travel way, theme, time, start and end points, an anonymity flag, a
 * description, photos and a posted location. The travel-way picker sets currentGoWay, and that
 * index decides whether the start and end come from a subway picker, from a city-select screen
 * answered through onActivityResult, or from free-text fields. On publish, a stored login token is
 * required, isFinish validates the form, local photos are handed to an upload service under
 * generated names, and the map from getNetWorkParam goes to startNetWorkTask. The location
 * callback only caches the address until the user taps the location button.
 */
package com.org.microforex.rihuiFragment.fragment;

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
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.bean.NameBean;
import com.org.microforex.bean.SubWayListBean;
import com.org.microforex.releaseFragment.adapter.GridViewImageProAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.releaseFragment.details.BaseFragment;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.AppJsonFileReader;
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

/***
 * 发布找同行/情
 */
public class PublishEmotionFragment extends BaseFragment implements View.OnClickListener, BaseFragment.MyCurrentLocation, GridViewImageProAdapter.MyItemClickListener {
    /**
     * Inflated in onCreateView and set back to null in onDestroy.
     */
    View rootView = null;
    private LinearLayout backButton;
    private ToggleButton toggleButton;
    /**
     * True means the "同行" tag and the companion publish URL with "&type=5". False means the "邀约"
     * tag and the invitation URL with "&type=3". The toggle's click handler sets it to false when
     * checked.
     */
    private boolean isTongXingOrYueHui = true;
    private LinearLayout publishButton;
    private TextView rightTextView;

    private TextView goWayText;

    private RelativeLayout goWaySelect;

    private EditText goWayTheme;

    private LinearLayout goWayThemeSelect;

    private RelativeLayout timeSelect;
    private TextView time;
    /**
     * Index of the chosen entry in R.array.goway_array. It picks which start/end views are read,
     * validated and opened on click. It starts at 2, so before any pick, tapping start or end
     * opens the city selector with request code 300 or 301.
     */
    private int currentGoWay = 2;
    private ImageView nimingFaBu;//匿名发布
    private boolean niMingBool = false;//判断是否是匿名发布
    private LinearLayout textViewLinear;
    private LinearLayout editTextLinear;
    private EditText StartEditText;
    private EditText EndEditText;
    private TextView StartTextView;
    private TextView EndTextView;
    /*定位*/
    private TextView addLocation;
    private TextView addLocationTextView;

    private EditText details;//同行/悦汇的详情描述
    private TextView countRemian;

    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    /**
     * Rebuilt on every publish from the URL constant for the chosen post type plus the token.
     */
    private String currentIndexUrl = "";
    /**
     * Names generated for the local photos on publish. They are sent as "imgUrls" and passed to
     * the upload service. The field is set to null when there are no local photos, so a later
     * publish cannot resend old names.
     */
    private List<String> imageName;//用于上传所有图片的名字
    /**
     * The three picker levels are kept parallel by index: cities, then the line names for each
     * city, then the station names for each line of each city. initDataJson rebuilds all three
     * each time the subway picker opens.
     */
    private ArrayList<SubWayBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Holds the last address from setMyLocation while isShowAddress is false, so the location
     * button can show it without locating again.
     */
    private String currentAddress = null;//当前定位的位置,用于显示我的位置的
    /**
     * Becomes true on the first tap of the location button and never goes back to false. From then
     * on, each location callback writes straight into addLocationTextView.
     */
    private boolean isShowAddress = false;//判断是否手动点击了我的位置按钮

    /**
     * Builds the request parameters from the current view contents. Empty text fields are left out
     * rather than sent as empty strings. "tag", "ifAnonymity", "longitude" and "latitude" are
     * always present. "start" and "end" are read from whichever pair of views currentGoWay
     * selects.
     */
    public Map<String, String> getNetWorkParam() {
        Map<String, String> map = new HashMap<>();
        if (isTongXingOrYueHui) {
            map.put("tag", "同行");
        } else {
            map.put("tag", "邀约");
        }
        if (!TextUtils.isEmpty(goWayText.getText().toString())) {
            map.put("way", goWayText.getText().toString());
        }
        if (!TextUtils.isEmpty(goWayTheme.getText().toString()))
            map.put("topic", goWayTheme.getText().toString());
        if (!TextUtils.isEmpty(time.getText().toString()))
            map.put("datetime", time.getText().toString());
        // Mirrors showLineView. Ways 0 and 2–6 use the picker-filled text views, ways 1 and 7 use
        // the edit fields, and any other index adds neither "start" nor "end".
        switch (currentGoWay) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (!TextUtils.isEmpty(StartTextView.getText().toString())) {
                    map.put("start", StartTextView.getText().toString());
                }
                if (!TextUtils.isEmpty(EndTextView.getText().toString())) {
                    map.put("end", EndTextView.getText().toString());
                }
                break;
            case 1:
            case 7:
                if (!TextUtils.isEmpty(StartEditText.getText().toString())) {
                    map.put("start", StartEditText.getText().toString());
                }
                if (!TextUtils.isEmpty(EndEditText.getText().toString())) {
                    map.put("end", EndEditText.getText().toString());
                }
                break;
        }
        if (niMingBool) {
            map.put("ifAnonymity", "1");
        } else {
            map.put("ifAnonymity", "0");
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            map.put("describe", details.getText().toString());

        }
        // imageName is non-empty only when the publish click found local photos in the adapter, so
        // a post with no photos has no "imgUrls" key.
        if (imageName != null && imageName.size() != 0) {
            map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            map.put("postAddress", addLocationTextView.getText().toString());
        }
        // The coordinates come from secure preferences under "currentLng" and "currentLan", with
        // 0.0f as the default. Concatenating with "" turns a missing value into the string "0.0".
        map.put("longitude", PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f) + "");
        map.put("latitude", PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f) + "");
        return map;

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

    /**
     * Checks the required fields in a fixed order: way, theme, time, then start and end. Only the
     * first missing one is toasted, and the method returns false. Start and end are checked
     * against the text views for ways 0 and 2–5 and against the edit fields for way 1. Any other
     * index skips that check and returns true once way, theme and time are filled.
     */
    public boolean isFinish() {
        boolean isFinished = false;
        if (TextUtils.isEmpty(goWayText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择出行方式！");
        } else if (TextUtils.isEmpty(goWayTheme.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择出行主题！");
        } else if (TextUtils.isEmpty(time.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择出行时间！");
        } else {
            switch (currentGoWay) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (TextUtils.isEmpty(StartTextView.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择始发站！");
                        return isFinished;
                    }
                    if (TextUtils.isEmpty(EndTextView.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择终点站！");
                        return isFinished;
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(StartEditText.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择始发站！");
                        return isFinished;
                    }
                    if (TextUtils.isEmpty(EndEditText.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择终点站！");
                        return isFinished;
                    }
                    break;
            }
            isFinished = true;
        }
        return isFinished;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before the location setup, because setMyLocation writes to
        // addLocationTextView, which initUI looks up.
        rootView = inflater.inflate(R.layout.publish_emotion_fragment, container, false);
        initUI(rootView);
        super.initDialog();
        // Registers this fragment as the location receiver before InitMyLocation starts locating,
        // so the first result reaches setMyLocation.
        setCurrentLocation(this);
        InitMyLocation();//初始化定位
        return rootView;
    }

    /**
     * Looks up every view, attaches this fragment as the click listener for the tappable ones, and
     * sets up the theme length limit, the description counter and the photo grid.
     */
    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read after the click has flipped the checked state, so checked means "邀约" and
                // unchecked means "同行".
                if (toggleButton.isChecked()) {
                    isTongXingOrYueHui = false;
                } else {
                    isTongXingOrYueHui = true;
                }
            }
        });
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        goWayText = (TextView) rootView.findViewById(R.id.go_way_textview);
        goWaySelect = (RelativeLayout) rootView.findViewById(R.id.go_way_select_button);
        goWaySelect.setOnClickListener(this);
        goWayTheme = (EditText) rootView.findViewById(R.id.goway_theme);
        //限制出行主题长度
        new EditTextChangeUtils(getActivity(), goWayTheme, ConstantsUtils.THEMECOUNTS);
        goWayThemeSelect = (LinearLayout) rootView.findViewById(R.id.goway_theme_select);
        goWayThemeSelect.setOnClickListener(this);
        timeSelect = (RelativeLayout) rootView.findViewById(R.id.time_textview_relative);
        timeSelect.setOnClickListener(this);
        time = (TextView) rootView.findViewById(R.id.time_textview);
        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
        textViewLinear = (LinearLayout) rootView.findViewById(R.id.select_text_linear);
        editTextLinear = (LinearLayout) rootView.findViewById(R.id.select_input_textview);
        StartEditText = (EditText) rootView.findViewById(R.id.traffic_start_edit);
        EndEditText = (EditText) rootView.findViewById(R.id.traffic_end_edit);
        StartTextView = (TextView) rootView.findViewById(R.id.traffic_start_textview);
        StartTextView.setOnClickListener(this);
        EndTextView = (TextView) rootView.findViewById(R.id.traffic_end_textview);
        EndTextView.setOnClickListener(this);
        /*添加定位*/
        addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);
        /*详情描述*/
        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        // Ties the description field to countRemian, which shows the characters remaining.
        new EditTextChangeUtils(getActivity(), details, countRemian);
        /*选择图片*/
        phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
        // The photos are shown as a three-column grid. Taps on a grid item arrive in onItemClick.
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            //当前我的位置点击事件
            case R.id.my_location_button:
                // Sets isShowAddress before checking the cache, so a location that arrives from
                // the restarted locating is written to the text view instead of only being cached.
                InputSoftUitls.hideSoft(getActivity());
                isShowAddress = true;
                if (TextUtils.isEmpty(currentAddress)) {
                    InitMyLocation();//初始化定位
                } else {
                    addLocationTextView.setText(currentAddress);
                }
                break;
            //右上角发布点击事件
            case R.id.header_right_Button:
                // A null or empty token sends the user to the login screen, and nothing is
                // validated or sent.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                } else {
                    if (isFinish()) {
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        // For example, token T gives TongXingPublicURL + "T&type=5" for a
                        // companion post, or AppointPublicURL + "T&type=3" for an invitation.
                        if (isTongXingOrYueHui) {
                            currentIndexUrl = URLUtils.TongXingPublicURL + TOKEN +  ("&type=5");
                        } else {
                            currentIndexUrl = URLUtils.AppointPublicURL + TOKEN +  ("&type=3");
                        }
                        //先判断是否有本地的图片
                        if (adapter.getUploadImage().size() != 0) {
                            // One generated name per local image. The names are set before
                            // getNetWorkParam runs, so the same names go both to the upload
                            // service and into "imgUrls". The request is sent right after
                            // startService returns, without waiting for any upload to finish.
                            imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(adapter.getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        } else {
                            imageName = null;
                        }
                        // Passes request id 1 to startNetWorkTask for this publish request.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl, 1, null);
                    }
                }
                break;
            //出行方式
            case R.id.go_way_select_button:
                InputSoftUitls.hideSoft(getActivity());//隐藏键盘
                // The picker index returned in options1 is the position in R.array.goway_array,
                // which is stored as currentGoWay.
                final ArrayList<SubWayBean> gowayList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.goway_array));
                final OptionsPickerView gowayoptionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "请选择出行方式", gowayList);
                gowayoptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // All four start/end fields are cleared on each new way. Otherwise a value
                        // picked under one mode could stay in the other pair of views and be read
                        // later by getNetWorkParam.
                        StartTextView.setText("");
                        EndTextView.setText("");
                        StartEditText.setText("");
                        EndEditText.setText("");
                        showLineView(options1);
                        currentGoWay = options1;
                        // The "自定义" entry does not write a name. It leaves goWayText as it was,
                        // gives it focus and opens the soft keyboard on it.
                        if (gowayList.get(options1).getName().equals("自定义")) {
                            goWayText.setFocusable(true);
                            goWayText.setFocusableInTouchMode(true);
                            goWayText.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getActivity().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(goWayText, 0);
                        } else {
                            goWayText.setText(gowayList.get(options1).getName());
                        }

                    }
                });
                gowayoptionsPickerView.show();
                break;
            //主题选择
            case R.id.goway_theme_select:
                InputSoftUitls.hideSoft(getActivity());//隐藏键盘
                // The theme list comes from R.array.subway_subway_bus_type_array. Any entry whose
                // name contains "自定义" opens the keyboard on goWayTheme instead of filling it.
                final ArrayList<SubWayBean> list1 = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.subway_subway_bus_type_array));
                final OptionsPickerView optionsPickerView1 = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择约会主题", list1);
                optionsPickerView1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        if (!list1.get(options1).getName().contains("自定义")) {
                            goWayTheme.setText(list1.get(options1).getName());
                        } else {
                            goWayTheme.setFocusable(true);
                            goWayTheme.setFocusableInTouchMode(true);
                            goWayTheme.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getActivity().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(goWayTheme, 0);
                        }
                    }
                });
                optionsPickerView1.show();
                break;
            case R.id.time_textview_relative:
                InputSoftUitls.hideSoft(getActivity());//隐藏键盘
                // The picker uses the week, hour and minute mode. Its returned string is stored as
                // shown and later sent unchanged as "datetime".
                TimePickerView timePickerView = PickerViewUtils.showTimePickerView(getActivity(), TimePickerView.Type.WEEK_HOURS_MINS);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        time.setText(date);
                    }
                });
                timePickerView.show();
                break;
            //终点站
            case R.id.traffic_end_textview:
                // Way 0 opens the subway picker. Ways 2–4 open the city selector with selectIndex
                // 2 and request code 301. Ways 5–6 open it with selectIndex 4 and request code
                // 303. Ways 1 and 7 do nothing here, because the edit fields are shown instead.
                switch (currentGoWay) {
                    case 0:
                        showSubWay(EndTextView);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Intent endIntent = new Intent(getActivity(), CitySelectActivity.class);
                        endIntent.putExtra("selectIndex", 2);
                        getActivity().startActivityForResult(endIntent, 301);
                        break;
                    case 5:
                    case 6:
                        Intent endPinCheIntent = new Intent(getActivity(), CitySelectActivity.class);
                        endPinCheIntent.putExtra("selectIndex", 4);
                        getActivity().startActivityForResult(endPinCheIntent, 303);
                        break;
                }
                break;
            //匿名点击按钮
            case R.id.miming_fabu:
                // Flips the anonymity flag and swaps the icon to match. getNetWorkParam sends the
                // flag as "1" or "0".
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.traffic_start_textview:
                // Same branching as the end station, but writes to StartTextView. The city
                // selector returns under request code 300 for ways 2–4 and 302 for ways 5–6.
                switch (currentGoWay) {
                    case 0:
                        showSubWay(StartTextView);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        //初始化city的选择框
                        Intent startIntent = new Intent(getActivity(), CitySelectActivity.class);
                        startIntent.putExtra("selectIndex", 2);
                        getActivity().startActivityForResult(startIntent, 300);
                        break;
                    case 5:
                    case 6:
                        //初始化city的选择框
                        Intent startPincheIntent = new Intent(getActivity(), CitySelectActivity.class);
                        startPincheIntent.putExtra("selectIndex", 4);
                        getActivity().startActivityForResult(startPincheIntent, 302);
                        break;
                }
                break;
        }
    }

    //切换无输入框还是有输入框
    private void showLineView(int index) {
        // Ways 1 and 7 show the free-text start/end fields. Ways 0 and 2–6 show the tappable text
        // views. Any other index leaves the visibility as it was.
        switch (index) {
            case 0://地铁
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                textViewLinear.setVisibility(View.VISIBLE);
                editTextLinear.setVisibility(View.GONE);
                break;
            case 1:
                textViewLinear.setVisibility(View.GONE);
                editTextLinear.setVisibility(View.VISIBLE);
                break;
            case 7:
                textViewLinear.setVisibility(View.GONE);
                editTextLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Clears the memory cache of the shared ImageLoader instance, which affects every screen
        // that uses it, not only this one.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Fills the target TextView with the chosen line name followed by the station name. For
     * example, line "L" and station "S" give "LS". The city chosen at the first level is not part
     * of the text.
     */
    private void showSubWay(final TextView subway) {
        initDataJson();
        OptionsPickerView pvOptions = new OptionsPickerView(getActivity());
        //设置选择的三级单位
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        //设置标题
        pvOptions.setTitle("地铁路线");
        //设置是否循环滚动
        pvOptions.setCyclic(false, true, true);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(1, 1, 1);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                subway.setText(tx);
            }
        });
        //显示
        pvOptions.show();
    }

    /**
     * 初始化JSON地铁数据
     */
    private void initDataJson() {
        //重新加载前清空已有数据,避免重复
        options1Items.clear();
        // All three lists are cleared together so their indices stay aligned with one another.
        options2Items.clear();
        options3Items.clear();
        //初始化Json
        String json = AppJsonFileReader.getJson(getActivity(), "subway.json");
        //实例化Gson
        Gson gson = new Gson();
        //解析地铁数据
        SubWayListBean bean = gson.fromJson(json, SubWayListBean.class);
        // Each element is one city. Each loop pass appends exactly one entry to every level list,
        // so index i means the same city in all three.
        List<com.org.microforex.bean.SubWayBean> list = bean.getSubwayLine();
        for (int i = 0; i < list.size(); i++) {
            // The picker's first level uses the releaseFragment SubWayBean with id 0 and the city
            // name as its label.
            options1Items.add(new SubWayBean(0l, list.get(i).getCity()));
            options2Items.add(GetListString(list.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(list.get(i).getSubwayLineChild()));
        }
    }

    /**
     * Turns nested NameBean lists into nested name strings, keeping both orders. An empty outer
     * list gives an empty result.
     */
    public ArrayList<ArrayList<String>> GetSubWayChild(List<List<NameBean>> name) {
        ArrayList<ArrayList<String>> arrayList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < name.size(); i++) {
            ArrayList<String> bean = new ArrayList<String>();
            for (int j = 0; j < name.get(i).size(); j++) {
                bean.add(name.get(i).get(j).getName());
            }
            arrayList.add(bean);
        }
        return arrayList;
    }

    /**
     * Maps each NameBean to its name in the same order. An empty list gives an empty list.
     */
    public ArrayList<String> GetListString(List<NameBean> name) {
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < name.size(); i++) {
            strList.add(name.get(i).getName());
        }
        return strList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data Intent are ignored entirely, including a cancelled selection.
        if (data != null) {
            // Request 500 comes back from the PhotoGalleryActivity preview started in onItemClick.
            // An empty "result" list clears the grid. Otherwise the list replaces the adapter
            // contents in reverse order, so [a, b, c] becomes [c, b, a].
            if (requestCode == 500) {
                //此处是当选择图片预览的时候,得到的所需要展示的图片
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        List<String> set = new ArrayList<>();
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            set.add(newImages.get(i));
                        }
                        adapter.clearData();
                        adapter.addMoreItem(set);
                    }
                }
            } else if (requestCode == 66) {
                //这此处是当选择从图片选择时,如果点击了继续添加照片按钮所获取到的图片地址
                List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {//当获取的list里面有数据的时候才去处理
                    List<String> set = new ArrayList<>();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        set.add("file://" +newImages.get(i));
                    }
                    if (adapter.getDatas().size()>1){
                        adapter.addLastItem(set);
                    }else
                    adapter.addMoreItem(set);
                }
            } else if (requestCode == 300) {
                //省
                String provice = data.getStringExtra("province");
                //市
                String city = data.getStringExtra("city");
                // Joins province and city without a separator, skipping empty parts. For example,
                // "P" and "C" give "PC", and two empty values set an empty string, which isFinish
                // then rejects.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) stringBuffer.append(provice);
                if (!TextUtils.isEmpty(city)) stringBuffer.append(city);
                StartTextView.setText(stringBuffer.toString());
            } else if (requestCode == 301) {
                //省
                String provice = data.getStringExtra("province");
                //市
                String city = data.getStringExtra("city");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) stringBuffer.append(provice);
                if (!TextUtils.isEmpty(city)) stringBuffer.append(city);
                EndTextView.setText(stringBuffer.toString());
            } else if (requestCode == 302) {
                //省
                String provice = data.getStringExtra("province");
                //市
                String city = data.getStringExtra("city");
                //区
                String district = data.getStringExtra("district");
                //商圈
                String biz_area = data.getStringExtra("biz_area");
                // The ride-sharing selector also returns district and business area, which are
                // appended in that order after province and city.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) stringBuffer.append(provice);
                if (!TextUtils.isEmpty(city)) stringBuffer.append(city);
                if (!TextUtils.isEmpty(district)) stringBuffer.append(district);
                if (!TextUtils.isEmpty(biz_area)) stringBuffer.append(biz_area);
                StartTextView.setText(stringBuffer.toString());
            } else if (requestCode == 303) {
                //省
                String provice = data.getStringExtra("province");
                //市
                String city = data.getStringExtra("city");
                //区
                String district = data.getStringExtra("district");
                //商圈
                String biz_area = data.getStringExtra("biz_area");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) stringBuffer.append(provice);
                if (!TextUtils.isEmpty(city)) stringBuffer.append(city);
                if (!TextUtils.isEmpty(district)) stringBuffer.append(district);
                if (!TextUtils.isEmpty(biz_area)) stringBuffer.append(biz_area);
                EndTextView.setText(stringBuffer.toString());
            }
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        //添加单个元素
        if (adapter.getItemObject(postion).equals("add_icon"))
        {
            int count = adapter.getItemCount();
            //计算当前照片已经存在多少张照片,因为最多只能选择6张
            count = 6 - count + 1;
            try
            {
                // Any exception from starting the selector is printed and swallowed, so the tap
                // simply has no effect.
                ImageSelectorActivity.start(getActivity(),count,1,true,false,false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The "add_icon" sentinel is filtered out so the preview receives only real photo
            // paths.
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<>();
            for (int i = 0;i < list.size();i++)
            {
                if (!list.get(i).equals("add_icon"))
                {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList",pathlist);
            // The adapter position is passed unchanged as "currentIndex".
            priview.putExtra("currentIndex",postion);
            // Called on the fragment rather than the activity, so the result returns to this
            // fragment's onActivityResult under code 500.
            startActivityForResult(priview,500);
        }
    }

    @Override
    public void setMyLocation(String location) {
        // Until the user taps the location button, the result is only cached in currentAddress.
        // After that tap, each callback overwrites the displayed address.
        if (isShowAddress)
            addLocationTextView.setText(location);
        else
            currentAddress = location;
    }
}
