/*
 * Builds the screen for publishing a travel-companion post and sends it: the user picks a travel
 * way, theme, time, start and end points, optional location, photos and two toggles, and the
 * publish button then validates and submits. Pickers write their choices straight into the view
 * fields, and onActivityResult copies values returned by the city and photo screens back into
 * them. currentGoWay, set by the travel-way picker, decides which start/end pair (picker-filled
 * TextViews or typed EditTexts) is shown, checked by isFinish and read by getNetWorkParam. On
 * publish, imageName is generated and the upload service started before getNetWorkParam builds the
 * request map, because the map reads imageName.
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
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.AppJsonFileReader;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PhoneNumUtils;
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

public class SocialTongXingFragment extends BaseFragment implements View.OnClickListener,
        PhoneNumUtils.ReadPhoneNumberInter, BaseFragment.MyCurrentLocation,
        GridViewImageProAdapter.MyItemClickListener {
    View rootView = null;
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private EditText tongXingGoWay;
    private LinearLayout tongXingGoWaySelect;
    private EditText tongXingTheme;
    private LinearLayout tongXingThemeSelect;
    private RelativeLayout timeSelect;
    private TextView time;
    private ImageView nimingFaBu;
    private EditText details;
    private TextView countRemian;
    private RecyclerView phoneGridView;
    private GridViewImageProAdapter adapter;
    private List<String> imageName;
    private LinearLayout textViewLinear;
    private LinearLayout editTextLinear;
    private EditText StartEditText;//出行开始
    private EditText EndEditText;//终点
    private TextView StartTextView;
    private TextView EndTextView;
    /**
     * Index of the chosen entry in R.array.goway_array; starting at 2 means isFinish and
     * getNetWorkParam read the TextView pair before any way is picked. Values 1 and 7 switch to
     * the EditText pair, and an index outside 0..7 matches no case, so no start or end is checked
     * or sent.
     */
    private int currentGoWay = 2;//出行方式选择

    private TextView addLocation;//添加我的位置
    private TextView addLocationTextView;//显示地址信息
    /**
     * Toggled by the anonymity image; getNetWorkParam sends it as ifAnonymity "1" or "0".
     */
    private boolean niMingBool = false;
    private ImageView pinBinTongXunlu;//是否屏蔽手机通讯录

    /**
     * When true, getNetWorkParam sends phoneNumberStr as visibleLists, provided that string is
     * non-empty.
     */
    private boolean ifPingBiTongXunLu = false;
    /**
     * Rebuilt on each publish from the publish URL, the stored token and "&type=5".
     */
    private String currentIndexUrl = "";
    /**
     * Parallel lists for the subway picker, filled by initDataJson: index i of options1Items is a
     * city, options2Items.get(i) its line names, and options3Items.get(i).get(j) the station names
     * of line j. They must stay aligned for the lookups in showSubWay.
     */
    private ArrayList<SubWayBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Location text cached by setMyLocation while isShowAddress is false, so a later tap on the
     * location button can show it without a new lookup.
     */
    private String currentAddress = null;//当前的地址信息
    /**
     * Set true on the first location-button tap and never reset; after that setMyLocation writes
     * straight to addLocationTextView instead of caching.
     */
    private boolean isShowAddress = false;

    /**
     * Builds the publish request from the current view state, adding most keys only when their
     * text is non-empty, so blank fields are left out rather than sent as "". Which start/end
     * views are read depends on currentGoWay and matches the rows showLineView shows: with
     * currentGoWay 1 and "A" typed into StartEditText, start is "A".
     */
    public Map<String, String> getNetWorkParam() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tongXingGoWay.getText().toString())) {
            map.put("way", tongXingGoWay.getText().toString());
        }
        if (!TextUtils.isEmpty(tongXingTheme.getText().toString())) {
            map.put("topic", tongXingTheme.getText().toString());
        }
        if (!TextUtils.isEmpty(time.getText().toString())) {
            map.put("datetime", time.getText().toString());
        }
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
        // visibleLists needs both the toggle on and a number string already delivered through
        // FinishPhoneNumber.
        if (ifPingBiTongXunLu) {//屏蔽通讯录
            if (!TextUtils.isEmpty(phoneNumberStr)) {
                map.put("visibleLists", phoneNumberStr);
            }
        }
        // ifAnonymity is the one key present in every map this method returns.
        if (niMingBool) {
            map.put("ifAnonymity", "1");//匿名发布
        } else {
            map.put("ifAnonymity", "0");//不匿名
        }
        if (!TextUtils.isEmpty(details.getText().toString())) {
            map.put("describe", details.getText().toString());
        }
        // imageName is null unless this publish found photos in the adapter, so a post without
        // photos carries no imgUrls key.
        if (imageName != null && imageName.size() != 0) {
            map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
        }
        // provice and city are not declared in this class; they are inherited fields, separate
        // from the locals of the same names in onActivityResult.
        if (!TextUtils.isEmpty(provice)) {
            map.put("provice", provice);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        // postAddress is whatever addLocationTextView shows, which setMyLocation or the location
        // button filled.
        if (!TextUtils.isEmpty(addLocationTextView.getText().toString())) {
            map.put("postAddress", addLocationTextView.getText().toString());
        }
        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the statistics service, paired with the call in onResume.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    //判断是否可以发布
    public boolean isFinish() {
        // Checks required fields in a fixed order and toasts only the first one missing: way,
        // theme, time, then start and end for the current way. Any gap returns false; true is
        // returned only after every check passes, and for a currentGoWay with no matching case
        // start and end are not checked at all.
        boolean isFinish = false;
        if (TextUtils.isEmpty(tongXingGoWay.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择出行方式！");
        } else if (TextUtils.isEmpty(tongXingTheme.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择约会主题！");
        } else if (TextUtils.isEmpty(time.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择约会时间！");
        } else {
            // Start and end are checked in the same fields that getNetWorkParam reads for each way.
            switch (currentGoWay) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (TextUtils.isEmpty(StartTextView.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择始发站！");
                        return isFinish;
                    }
                    if (TextUtils.isEmpty(EndTextView.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择终点站！");
                        return isFinish;
                    }
                    break;
                case 1:
                case 7:
                    if (TextUtils.isEmpty(StartEditText.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择始发站！");
                        return isFinish;
                    }
                    if (TextUtils.isEmpty(EndEditText.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请选择终点站！");
                        return isFinish;
                    }
                    break;
            }
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_tongxingjiaoyou, container, false);
        // This PhoneNumUtils reports numbers to FinishPhoneNumber, which stores them in
        // phoneNumberStr for visibleLists.
        PhoneNumUtils phoneNumUtils = new PhoneNumUtils(getActivity());
        phoneNumUtils.setPhoneNumberInter(this);
        // initUI must run before anything reads the view fields, since isFinish, getNetWorkParam
        // and the callbacks dereference them.
        initUI(rootView);
        super.initDialog();
        // This fragment is handed over as the location receiver before InitMyLocation is called; a
        // result arriving before the user taps the location button finds isShowAddress false and
        // is only cached in currentAddress.
        setCurrentLocation(this);
        InitMyLocation();
        return rootView;
    }

    /**
     * Binds every view from rootView and registers this fragment as click listener of the tappable
     * ones, so all taps arrive in onClick by view id.
     */
    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("同行交友");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        tongXingGoWay = (EditText) rootView.findViewById(R.id.go_way_textview);
        tongXingGoWaySelect = (LinearLayout) rootView.findViewById(R.id.go_way_select);
        tongXingGoWaySelect.setOnClickListener(this);
        tongXingTheme = (EditText) rootView.findViewById(R.id.subway_theme);
        // The theme field is handed to EditTextChangeUtils with ConstantsUtils.THEMECOUNTS, while
        // the description further down is paired with the countRemian label.
        new EditTextChangeUtils(getActivity(), tongXingTheme, ConstantsUtils.THEMECOUNTS);
        tongXingThemeSelect = (LinearLayout) rootView.findViewById(R.id.zhaopingren_select);
        tongXingThemeSelect.setOnClickListener(this);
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
        addLocation = (TextView) rootView.findViewById(R.id.my_location_button);
        addLocation.setOnClickListener(this);
        addLocationTextView = (TextView) rootView.findViewById(R.id.my_location);
        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        new EditTextChangeUtils(getActivity(), details, countRemian);
        phoneGridView = (RecyclerView) rootView.findViewById(R.id.sublove_gview);
        // Photos show in a three-column grid, and adapter item clicks arrive in onItemClick.
        phoneGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridViewImageProAdapter(getActivity());
        phoneGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        pinBinTongXunlu = (ImageView) rootView.findViewById(R.id.pingbi_tongxunlu);
        pinBinTongXunlu.setOnClickListener(this);
    }

    /**
     * Dispatches every tap by view id. Start and end taps open a different chooser per
     * currentGoWay: way 0 opens the subway picker, ways 2 to 4 open CitySelectActivity with
     * selectIndex 2 and request codes 300/301, and ways 5 and 6 use selectIndex 4 with 302/303,
     * whose results onActivityResult joins into the start or end text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.my_location_button://定位我的地址
                InputSoftUitls.hideSoft(getActivity());
                // Setting isShowAddress first means a location that InitMyLocation delivers after
                // this tap is displayed by setMyLocation instead of only cached.
                isShowAddress = true;
                if (TextUtils.isEmpty(currentAddress)) {
                    InitMyLocation();
                } else {
                    addLocationTextView.setText(currentAddress);
                }
                break;
            case R.id.header_right_Button://发布
                // A missing or empty token sends the user to LoginActivity and stops here; nothing
                // is validated or sent.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                    return;
                }
                if (isFinish()) {
                    ConstantsUtils.DuplicateClickFun(publishButton);
                    loadingDialog.show();
                    // The token is part of the URL, so the address is rebuilt from the stored
                    // token on each publish.
                    currentIndexUrl = URLUtils.TongXingPublicURL + TOKEN + "&type=5";
                    // Reset so names from an earlier publish never reach this request; names are
                    // generated only when the adapter holds photos.
                    imageName = null;
                    if (adapter.getUploadImage().size() != 0) {
                        imageName = StaticMethodUtils.getImageName(adapter.getUploadImage().size());
                        UploadImageBean uploadImageBean = new UploadImageBean();
                        uploadImageBean.setImageName(imageName);
                        uploadImageBean.setLocalImage(adapter.getUploadImage());
                        // The service gets both the generated names and the local files;
                        // startService returns without waiting, so the request below goes out
                        // while the upload may still be running and carries only the names.
                        Intent intent = new Intent(getActivity(), UploadOSSService.class);
                        intent.putExtra("imageBean", uploadImageBean);
                        getActivity().startService(intent);
                    }
                    // Must come after imageName is set, because getNetWorkParam reads it for
                    // imgUrls.
                    startNetWorkTask(getNetWorkParam(), currentIndexUrl, 1, null);
                }
                break;
            case R.id.zhaopingren_select:
                InputSoftUitls.hideSoft(getActivity());
                // Theme options come from subway_subway_bus_type_array; an option whose name
                // contains "自定义" leaves the text unchanged and instead makes the theme field
                // focusable and opens the keyboard so the user types a theme.
                final ArrayList<SubWayBean> list = ConstantsUtils
                        .converseArrayToList(getResources()
                                .getStringArray(R.array.subway_subway_bus_type_array));
                OptionsPickerView optionsPickerView = PickerViewUtils
                        .showSingleSelectPickerView(
                                getActivity(),
                                "选择约会主题", list);
                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3) {
                        if (list.get(options1)
                                .getName().contains("自定义")) {
                            tongXingTheme.setFocusable(true);
                            tongXingTheme.setFocusableInTouchMode(true);
                            tongXingTheme.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(tongXingTheme, 0);
                        } else {
                            tongXingTheme.setText(list.get(options1)
                                    .getName());
                        }
                    }
                });
                optionsPickerView.show();
                break;
            case R.id.go_way_select://选择出行方式
                InputSoftUitls.hideSoft(getActivity());
                // Choosing a way first clears all four start/end fields, so a start picked for one
                // way is never submitted under another, then switches the visible row and stores
                // the index in currentGoWay. Unlike the theme picker, the custom branch here needs
                // the name to equal "自定义" exactly.
                final ArrayList<SubWayBean> gowayList = ConstantsUtils
                        .converseArrayToList(getResources()
                                .getStringArray(R.array.goway_array));
                OptionsPickerView gowayoptionsPickerView = PickerViewUtils
                        .showSingleSelectPickerView(
                                getActivity(),
                                "请选择出行方式", gowayList);
                gowayoptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3) {
                        StartTextView.setText("");
                        EndTextView.setText("");
                        StartEditText.setText("");
                        EndEditText.setText("");
                        showLineView(options1);
                        currentGoWay = options1;
                        if (gowayList.get(options1)
                                .getName().equals("自定义")) {//自定义
                            tongXingGoWay.setFocusable(true);
                            tongXingGoWay.setFocusableInTouchMode(true);
                            tongXingGoWay.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(tongXingGoWay, 0);
                        } else {
                            tongXingGoWay.setText(gowayList.get(options1)
                                    .getName());
                        }
                    }
                });
                gowayoptionsPickerView.show();
                break;
            case R.id.traffic_start_textview://开始站
                switch (currentGoWay) {
                    // Way 0 fills the text from the subway picker directly, with no activity
                    // result involved; ways 1 and 7 have no case here and use the EditText row
                    // instead.
                    case 0://地铁
                        showSubWay(StartTextView);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Intent startIntent = new Intent(getActivity(), CitySelectActivity.class);
                        startIntent.putExtra("selectIndex", 2);
                        getActivity().startActivityForResult(startIntent, 300);
                        break;
                    case 5://拼车
                    case 6:
                        Intent startPincheIntent = new Intent(getActivity(), CitySelectActivity.class);
                        startPincheIntent.putExtra("selectIndex", 4);
                        getActivity().startActivityForResult(startPincheIntent, 302);
                        break;
                }
                break;
            case R.id.time_textview_relative://选择时间
                InputSoftUitls.hideSoft(getActivity());
                // The chosen time string is stored as given; isFinish only checks that it is
                // non-empty.
                TimePickerView timePickerView = PickerViewUtils.showTimePickerView(getActivity(), TimePickerView.Type.WEEK_HOURS_MINS);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        time.setText(date);
                    }
                });
                timePickerView.show();
                break;
            case R.id.traffic_end_textview:
                switch (currentGoWay) {
                    case 0://地铁
                        showSubWay(EndTextView);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Intent endIntent = new Intent(getActivity(), CitySelectActivity.class);
                        endIntent.putExtra("selectIndex", 2);
                        getActivity().startActivityForResult(endIntent, 301);
                        break;
                    case 5://拼车
                    case 6:
                        Intent endPinCheIntent = new Intent(getActivity(), CitySelectActivity.class);
                        endPinCheIntent.putExtra("selectIndex", 4);
                        getActivity().startActivityForResult(endPinCheIntent, 303);
                        break;
                }
                break;
            case R.id.miming_fabu://是否匿名发布
                // Flips the flag and swaps the check image so the icon matches niMingBool.
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.pingbi_tongxunlu://屏蔽通讯录
                // Only changes whether visibleLists is sent; phoneNumberStr itself is left as it
                // is.
                ifPingBiTongXunLu = !ifPingBiTongXunLu;
                if (ifPingBiTongXunLu) {
                    pinBinTongXunlu.setImageResource(R.mipmap.selected);
                } else {
                    pinBinTongXunlu.setImageResource(R.mipmap.uncheck);
                }
                break;
        }
    }

    /**
     * Shows the picker-driven TextView row for ways 0 and 2 to 6 and the typed EditText row for 1
     * and 7, the same split isFinish and getNetWorkParam use. An index outside 0..7 changes
     * neither row.
     */
    private void showLineView(int index) {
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
        // Clears the shared image loader's memory cache, which drops cached bitmaps for the whole
        // app, not only this screen's photos.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    private void showSubWay(final TextView subway) {
        initDataJson();
        OptionsPickerView pvOptions = new OptionsPickerView<>(getActivity());
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("地铁路线");
        pvOptions.setCyclic(false, true, true);
        pvOptions.setSelectOptions(1, 1, 1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 and option2 index straight into options2Items and options3Items, which
                // works only because initDataJson builds all three lists in step.
                String tx = options2Items.get(options1).get(option2)
                        + options3Items.get(
                        options1).get(option2).get(options3);
                subway.setText(tx);
            }
        });
        pvOptions.show();
    }

    /**
     * Reloads subway.json each time the picker opens; clearing first stops the three lists from
     * growing with duplicate entries on reopen. Each parsed subwayLine entry adds one city to
     * options1Items, its line names to options2Items and its station names to options3Items at the
     * same index.
     */
    private void initDataJson() {
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String json = AppJsonFileReader.getJson(getActivity(),
                "subway.json");
        Gson gson = new Gson();
        SubWayListBean bean = gson.fromJson(json,
                SubWayListBean.class);
        List<com.org.microforex.bean.
                SubWayBean> list = bean.getSubwayLine();
        for (int i = 0; i < list.size(); i++) {
            // options1Items holds the releaseFragment SubWayBean (a 0L id plus the city name), a
            // different type from the parsed com.org.microforex.bean.SubWayBean entries it is
            // built from.
            options1Items.add(new SubWayBean(0L,
                    list.get(i).getCity()));
            options2Items.add(GetListString(list.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(list
                    .get(i).getSubwayLineChild()));
        }
    }

    /**
     * Turns each line's list of NameBean into a list of names, keeping outer and inner order, e.g.
     * [[A,B],[C]] becomes [["A","B"],["C"]], so options3Items.get(i).get(j) lines up with line j
     * of options2Items.get(i). An empty input gives an empty list.
     */
    public ArrayList<ArrayList<String>> GetSubWayChild(
            List<List<NameBean>> list) {
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> bean = new ArrayList<>();
            for (int j = 0; j < list.get(i).size(); j++) {
                bean.add(list.get(i).get(j).getName());
            }
            arrayList.add(bean);
        }
        return arrayList;
    }

    /**
     * Maps NameBean entries to their names in order; an empty list yields an empty list.
     */
    public ArrayList<String> GetListString(List<NameBean> list) {
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).getName());
        }
        return strList;
    }

    /**
     * Writes results of the screens this fragment opens back into its views; a result with null
     * data is ignored. Code 500 replaces the photo list, 66 adds picked photos, and 300 to 303
     * join the returned place parts into the start or end text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 500) {
                // From the preview screen: a null list changes nothing, an empty list clears all
                // photos, and otherwise the adapter is cleared and refilled with the paths in
                // reverse order, e.g. [a, b, c] becomes [c, b, a].
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages == null) {
                } else {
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
                List<String> newImages = (ArrayList<String>) data
                        .getSerializableExtra("outputList");
                if (newImages == null || newImages.size() == 0) {
                } else {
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
            } else if (requestCode == 300) {//选择不同的市
                // For 300 and 301 only province and city are joined, empty parts skipped and no
                // separator, e.g. "广东省" and "广州市" give "广东省广州市".
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    stringBuffer.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    stringBuffer.append(city);
                }
                StartTextView.setText(stringBuffer.toString());
            } else if (requestCode == 301) {
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    stringBuffer.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    stringBuffer.append(city);
                }
                EndTextView.setText(stringBuffer.toString());
            } else if (requestCode == 302) {//选择区
                // 302 and 303 also append district and then biz_area, each skipped when empty.
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("district");
                String biz_area = data.getStringExtra("biz_area");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    stringBuffer.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    stringBuffer.append(city);
                }
                if (!TextUtils.isEmpty(district)) {
                    stringBuffer.append(district);
                }
                if (!TextUtils.isEmpty(biz_area)) {
                    stringBuffer.append(biz_area);
                }
                StartTextView.setText(stringBuffer.toString());
            } else if (requestCode == 303) {
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("district");
                String biz_area = data.getStringExtra("biz_area");
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    stringBuffer.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    stringBuffer.append(city);
                }
                if (!TextUtils.isEmpty(district)) {
                    stringBuffer.append(district);
                }
                if (!TextUtils.isEmpty(biz_area)) {
                    stringBuffer.append(biz_area);
                }
                EndTextView.setText(stringBuffer.toString());
            }
        }
    }

    /**
     * The "add_icon" entry opens the image selector; any other entry opens PhotoGalleryActivity
     * with every path except "add_icon". The first argument to ImageSelectorActivity.start is 6
     * minus the adapter's item count plus 1, e.g. 3 items give 4. An exception from start is
     * printed and otherwise dropped.
     */
    @Override
    public void onItemClick(View view, int postion) {
        if (adapter.getItemObject(postion).equals("add_icon")) {
            int count = adapter.getItemCount();
            count = 6 - count + 1;
            try {
                ImageSelectorActivity.start(getActivity(),
                        count, 1, true, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LinkedList<String> list = adapter.getDatas();
            ArrayList<String> pathlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("add_icon")) {
                    pathlist.add(list.get(i));
                }
            }
            Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", pathlist);
            priview.putExtra("currentIndex", postion);
            // Uses the fragment's own startActivityForResult with code 500, so the preview result
            // comes back to onActivityResult here.
            startActivityForResult(priview, 500);
        }
    }

    /**
     * Location callback: once the user has tapped the location button the text is shown at once;
     * before that it only replaces currentAddress. While isShowAddress is true currentAddress is
     * no longer updated, so a later tap with a cached value shows that cached text.
     */
    @Override
    public void setMyLocation(String location) {
        if (isShowAddress) {
            addLocationTextView.setText(location);
        } else {
            currentAddress = location;
        }
    }

    /**
     * Filled by FinishPhoneNumber; while it is still "" getNetWorkParam omits visibleLists.
     */
    String phoneNumberStr = "";

    /**
     * Receives the number string from the PhoneNumUtils created in onCreateView and stores it as
     * given; it is only sent when the contact-hiding toggle is on.
     */
    @Override
    public void FinishPhoneNumber(String phoneNum) {
        phoneNumberStr = phoneNum;
    }
}
