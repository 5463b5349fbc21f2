/*
 * Builds and publishes a subway commute post: the user picks a time, a start and an end station
 * from pickers fed by a bundled subway JSON, a theme text and, in the full variant, anonymity, a
 * description and one image. The "firstShow" argument picks a simpler first-time variant; it
 * changes the labels, hides the extra section, swaps the time picker and changes which parameters
 * getNetWorkParam sends. Publishing checks the saved token, validates through isFinish, starts an
 * upload service when an image is chosen, then posts the parameters with the handler attached.
 * Recommended users arriving through that handler fill a three-column grid, from which a greeting
 * and a friend request can be sent to everyone before the activity closes.
 */
package com.org.microforex.releaseFragment.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.bean.NameBean;
import com.org.microforex.bean.SubWayListBean;
import com.org.microforex.chatFragment.adapter.TuiJianFriendsMainAdapter;
import com.org.microforex.chatFragment.bean.TuiJianBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.AppJsonFileReader;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.pickerview.OptionsPickerView;
import com.org.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishSubwayFragment extends BaseFragment implements View.OnClickListener {
    View rootView = null;
    View stateBarEmptyView;
    SimpleDraweeView imageBg;
    RelativeLayout cancelButton;
    private TextView timeTitle;
    private TextView stationTitle;
    private RelativeLayout timeSelect;
    private TextView time;
    private TextView StartTextView;
    private TextView EndTextView;
    private TextView themeTitle;
    private EditText themeText;
    private ImageView nimingFaBu;
    private TextView publishButton;
    private LinearLayout themeSelect;
    private ImageView selectImageImg;
    private RelativeLayout selectImageButton;
    private EditText details;
    private TextView countRemian;
    private TextView sayHelloAll;
    private SimpleDraweeView oneImage;
    /**
     * Toggled by the anonymity icon; sent as ifAnonymity "1" or "0", but only in the full variant.
     */
    private boolean niMingBool = false;
    /**
     * Names generated for the image upload at publish time; reset to null when no local image is
     * chosen, and read by getNetWorkParam to fill imgUrls.
     */
    private List<String> imageName;
    /**
     * Read from the "firstShow" argument (default false) before initUI, which branches on it to
     * set labels and visibility.
     */
    private boolean isFirstShow = false;
    /**
     * Set on each publish to the publish URL followed by the token and "&type=5".
     */
    private String currentIndexUrl = "";
    private List<String> localUploadImageList = new ArrayList<>();
    //推荐同路人模块
    ImageView closeRecommendContainer;
    RelativeLayout recommendContainer;
    XRecyclerView recommendListView;
    private TuiJianFriendsMainAdapter jianFriendsAdapter;
    private TextView recommendTitle;//推荐同路的标题
    LinearLayout moreContainer;
    /**
     * Passed to startNetWorkTask on publish; every message it handles is expected to carry a list
     * of recommended users in msg.obj, which is cast unchecked and shown in the recommendation
     * grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<TuiJianBean.ListBean> list = (List<TuiJianBean.ListBean>) msg.obj;
            showRecommendUser(list);
        }
    };
    //地铁路线数据
    private ArrayList<SubWayBean> options1Items = new ArrayList<>();
    /**
     * Line names per city, at the same index as the city in options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Station names per line per city, indexed [city][line][station] in step with the two lists
     * above.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Lines of the city matched from the saved current city; replaced with a slice of
     * options2Items when showSubWay finds a match.
     */
    private ArrayList<String> cityLineItems = new ArrayList<>();
    /**
     * Stations of the matched city, taken from options3Items at the same index as cityLineItems.
     */
    private ArrayList<ArrayList<String>> cityLineItemsChild = new ArrayList<>();

    /**
     * "way" is always sent; topic, start and end only when their fields are non-empty. The
     * first-time variant adds ifFirst and a datetime built from today plus the chosen time, while
     * the full variant sends anonymity, description, image names and the raw time text instead.
     */
    public Map<String, String> getNetWorkParam() {
        Map<String, String> map = new HashMap<>();
        map.put("way", "地铁");
        if (!TextUtils.isEmpty(themeText.getText().toString())) {
            map.put("topic", themeText.getText().toString());
        }
        if (!TextUtils.isEmpty(StartTextView.getText().toString())) {
            map.put("start", StartTextView.getText().toString());
        }
        if (!TextUtils.isEmpty(EndTextView.getText().toString())) {
            map.put("end", EndTextView.getText().toString());
        }
        if (isFirstShow) {
            map.put("ifFirst", "1");
            Calendar now = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index 0
            // to 6 into weekDays, e.g. Monday 2 becomes index 1.
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
            String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            // MONTH is zero-based, hence the +1 (index 0 is written as 1); no zero padding is
            // added, and the chosen time text follows the weekday after a space.
            map.put("datetime", now.get(Calendar.YEAR) + "-"
                    + (now.get(Calendar.MONTH) + 1) + "-"
                    + now.get(Calendar.DAY_OF_MONTH) + " "
                    + weekDays[dayOfWeek] + " " + time.getText().toString());

        } else {
            if (niMingBool) {
                map.put("ifAnonymity", "1");
            } else {
                map.put("ifAnonymity", "0");
            }
            if (!TextUtils.isEmpty(details.getText().toString())) {
                map.put("describe", details.getText().toString());
            }
            // imageName is only non-null here when the publish click generated names for a chosen
            // image just before this call.
            if (imageName != null && imageName.size() != 0) {
                map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
            }
            if (!TextUtils.isEmpty(time.getText().toString())) {
                map.put("datetime", time.getText().toString());
            }
        }
        // Location values are added in both variants, each only when non-empty.
        if (!TextUtils.isEmpty(provice)) {
            map.put("provice", provice);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports page pause to Baidu mobile statistics; paired with onResume so the page's
        // visible time is tracked.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Checks time, start station, end station and theme in that order; only the first empty field
     * gets a toast, and true is returned only when all four are filled.
     */
    public boolean isFinish() {
        boolean isFinish = false;
        if (TextUtils.isEmpty(time.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择下班时间！");
        } else if (TextUtils.isEmpty(StartTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择始发站！");
        } else if (TextUtils.isEmpty(EndTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择终点站！");
        } else if (TextUtils.isEmpty(themeText.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择输入留言！");
        } else {
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_subway, container, false);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        isFirstShow = getArguments().getBoolean("firstShow", false);
        initUI(rootView);
        super.initDialog();
        InitMyLocation();
        return rootView;
    }

    private void initUI(View rootView) {
        stateBarEmptyView = rootView.findViewById(R.id.state_bar_view);
        // The spacer is resized to the status bar height; its layout params are cast to
        // LinearLayout params, so its parent must be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stateBarEmptyView.getLayoutParams();
        linearParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        stateBarEmptyView.setLayoutParams(linearParams);
        imageBg = (SimpleDraweeView) rootView.findViewById(R.id.imageview_bg);
        FrescoUtils.showGuideResImage(getActivity(), R.mipmap.subway_bg, imageBg, 0);
        cancelButton = (RelativeLayout) rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        timeTitle = (TextView) rootView.findViewById(R.id.time_title);
        stationTitle = (TextView) rootView.findViewById(R.id.station_title);
        timeSelect = (RelativeLayout) rootView.findViewById(R.id.time_textview_relative);
        timeSelect.setOnClickListener(this);
        time = (TextView) rootView.findViewById(R.id.time_textview);
        StartTextView = (TextView) rootView.findViewById(R.id.traffic_start_textview);
        StartTextView.setOnClickListener(this);
        EndTextView = (TextView) rootView.findViewById(R.id.traffic_end_textview);
        EndTextView.setOnClickListener(this);
        themeTitle = (TextView) rootView.findViewById(R.id.theme_title);
        themeText = (EditText) rootView.findViewById(R.id.liuyan_text);
        themeSelect = (LinearLayout) rootView.findViewById(R.id.theme_select);
        themeSelect.setOnClickListener(this);
        moreContainer = (LinearLayout) rootView.findViewById(R.id.more_container);
        details = (EditText) rootView.findViewById(R.id.details_description);
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);
        // Binds the description field to the remaining-character counter; the helper instance is
        // not kept.
        new EditTextChangeUtils(getActivity(), details, countRemian);
        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);
        nimingFaBu.setOnClickListener(this);
        selectImageButton = (RelativeLayout) rootView.findViewById(R.id.select_image_button);
        selectImageImg = (ImageView) rootView.findViewById(R.id.futu_button);
        selectImageButton.setOnClickListener(this);
        oneImage = (SimpleDraweeView) rootView.findViewById(R.id.image_one);
        oneImage.setOnClickListener(this);
        publishButton = (TextView) rootView.findViewById(R.id.publish_button);
        publishButton.setOnClickListener(this);
        // The first-time variant hides the extra section and uses question-style labels; the full
        // variant shows it with short labels.
        if (isFirstShow) {
            //隐藏更多
            moreContainer.setVisibility(View.GONE);
            publishButton.setText("邂逅一路同行的TA");
            themeTitle.setText("你的交友意愿");
            timeTitle.setText("你下班乘车的时间?");
            stationTitle.setText("你下班乘车的站点?");
        } else {
            moreContainer.setVisibility(View.VISIBLE);
            stationTitle.setText("站点");
            publishButton.setText("发布");
            themeTitle.setText("主题");
            timeTitle.setText("时间");
        }
        //初始化推荐模块
        recommendTitle = (TextView) rootView.findViewById(R.id.title_header);
        recommendTitle.setText("同路人推荐");
        recommendContainer = (RelativeLayout) rootView.findViewById(R.id.recommend_friends_container);
        closeRecommendContainer = (ImageView) rootView.findViewById(R.id.friends_hide);
        recommendListView = (XRecyclerView) rootView.findViewById(R.id.recycler_view_friends);
        // The recommendation list is a fixed grid with no pull-to-refresh or load-more.
        recommendListView.setPullRefreshEnabled(false);
        recommendListView.setLoadingMoreEnabled(false);
        // Three recommended users per row.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3);
        recommendListView.setLayoutManager(mgr);
        jianFriendsAdapter = new TuiJianFriendsMainAdapter(getActivity());
        recommendListView.setAdapter(jianFriendsAdapter);
        recommendListView.setPullRefreshEnabled(false);
        sayHelloAll = (TextView) rootView.findViewById(R.id.say_hello_all);
        sayHelloAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greetings and friend requests are issued for every recommended user. The dialog
                // is dismissed, the time is saved and the activity is finished right after the
                // last one is issued, without waiting for the SDK callbacks. With an empty list
                // the dialog is not shown and nothing is sent.
                List<TuiJianBean.ListBean> datas = jianFriendsAdapter.getDatas();
                if (datas != null && datas.size() != 0) {
                    loadingDialog.show();
                    int length = datas.size();
                    for (int i = 0; i < length; i++) {
                        TuiJianBean.ListBean bean = datas.get(i);
                        setSayHelloAll(bean);
                        if (i == datas.size() - 1) {
                            loadingDialog.dismiss();
                            // Stores the current time in milliseconds under "recommendTime" in
                            // secure preferences.
                            PreferenceUtils.saveSecurity(getActivity(), "recommendTime", System.currentTimeMillis());
                            recommendContainer.setVisibility(View.GONE);
                            getActivity().finish();
                        }
                    }
                }
            }
        });
        closeRecommendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the recommendations sends nothing and finishes the activity.
                recommendContainer.setVisibility(View.GONE);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_one:
                // Opens the full-size preview of the chosen image at index 0; its result returns
                // under request code 500 and can remove the image.
                Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
                priview.putStringArrayListExtra("pathList", (ArrayList<String>) localUploadImageList);
                priview.putExtra("currentIndex", 0);
                startActivityForResult(priview, 500);
                break;
            case R.id.cancel_button:
                getActivity().finish();
                // Applied right after finish so the screen slides out downward.
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                break;
            case R.id.traffic_start_textview:
                showSubWay(StartTextView);
                break;
            case R.id.publish_button:
                // Without a saved token the login screen opens and nothing is validated or sent.
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                    return;
                }
                if (isFinish()) {
                    ConstantsUtils.DuplicateClickFun(publishButton);
                    loadingDialog.show();
                    currentIndexUrl = URLUtils.TongXingPublicURL + TOKEN + "&type=5";
                    // With no local image, nothing is uploaded and imageName is cleared.
                    imageName = null;
                    // When an image is chosen, new names are generated and the upload service gets
                    // those names with the local paths; the post below is sent right away without
                    // waiting for the upload, carrying the generated names in imgUrls.
                    if (localUploadImageList.size() != 0) {
                        imageName = StaticMethodUtils.getImageName(1);
                        UploadImageBean uploadImageBean = new UploadImageBean();
                        uploadImageBean.setImageName(imageName);
                        uploadImageBean.setLocalImage(getUploadImage());
                        Intent intent = new Intent(getActivity(), UploadOSSService.class);
                        intent.putExtra("imageBean", uploadImageBean);
                        getActivity().startService(intent);
                    }
                    // Request code 1 with the handler, through which the recommended users are
                    // delivered.
                    startNetWorkTask(getNetWorkParam(), currentIndexUrl, 1, handler);
                }
                break;
            case R.id.time_textview_relative:
                InputSoftUitls.hideSoft(getActivity());
                // The first-time variant offers fixed commute times from the time_xiaban array;
                // the full variant uses a week, hour and minute picker whose formatted string goes
                // straight into the time field.
                if (isFirstShow) {
                    final ArrayList<SubWayBean> list = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.time_xiaban));
                    OptionsPickerView optionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "下班时间", list);
                    optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            time.setText(list.get(options1).getName());
                        }
                    });
                    optionsPickerView.show();
                } else {//显示时间选择器
                    TimePickerView timePickerView = PickerViewUtils.showTimePickerView(getActivity(), TimePickerView.Type.WEEK_HOURS_MINS);//弹出时间选择器
                    timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(String date) {//时间选择后一回调
                            time.setText(date);
                        }
                    });
                    timePickerView.show();
                }
                break;
            case R.id.traffic_end_textview:
                showSubWay(EndTextView);
                break;
            case R.id.miming_fabu:
                // Each tap flips the flag and swaps the icon between selected and unchecked.
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.theme_select:
                InputSoftUitls.hideSoft(getActivity());
                // Picks a theme from the subway_theme array and overwrites whatever is in the
                // theme field.
                final ArrayList<SubWayBean> list = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.subway_theme));
                OptionsPickerView optionsPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "交友意愿", list);
                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        themeText.setText(list.get(options1).getName());
                    }
                });
                optionsPickerView.show();
                break;
            case R.id.select_image_button:
                int count = localUploadImageList.size();
                // With an image already chosen, tapping does nothing; it can only be removed or
                // replaced through the preview.
                if (count == 0) {
                    try {
                        ImageSelectorActivity.start(getActivity(), 1, 2, true, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every branch needs a non-null result intent; results returned without data leave the form
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // An empty preview result removes the image and resets the icon; otherwise the list is
            // rebuilt in reverse order, e.g. [a, b] becomes [b, a], and the first entry is shown.
            if (requestCode == 500) {//大图预览
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    if (newImages.size() == 0) {
                        localUploadImageList.clear();
                        oneImage.setVisibility(View.GONE);
                        selectImageImg.setImageResource(R.mipmap.uncheck);
                    } else {
                        localUploadImageList.clear();
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            localUploadImageList.add(newImages.get(i));
                        }
                        FrescoUtils.showDynamicImage(getActivity(), localUploadImageList.get(0), oneImage);
                    }
                }
            } else if (requestCode == 66) {//图片选择
                List<String> newImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (newImages != null && newImages.size() != 0) {
                    oneImage.setVisibility(View.VISIBLE);
                    selectImageImg.setImageResource(R.mipmap.check);
                    localUploadImageList.clear();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        localUploadImageList.add("file://" + newImages.get(i));
                    }
                    FrescoUtils.showDynamicImage(getActivity(), localUploadImageList.get(0), oneImage);
                }
            } else if (requestCode == 300) {//始发地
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
            } else if (requestCode == 301) {//目的地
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
            } else if (requestCode == 302) {//始发地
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
            } else if (requestCode == 303) {//目的地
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

    @Override
    public void onDestroy() {
        rootView = null;
        // Clears the image loader's memory cache as the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    //显示交通数据
    private void showSubWay(final TextView subway) {
        initDataJson();
        final OptionsPickerView pvOptions = new OptionsPickerView(getActivity());
        String cityName = PreferenceUtils.readSecurity(getActivity(), "currentCity", "");
        if (!TextUtils.isEmpty(cityName)) {
            int lengh = options1Items.size();
            boolean hasFindSubway = false;
            for (int i = 0; i < lengh; i++) {
                // Matching uses contains, so a saved name such as "XCity" matches an entry named
                // "X".
                if (cityName.contains(options1Items.get(i).getName())) {
                    cityLineItems = options2Items.get(i);
                    cityLineItemsChild = options3Items.get(i);
                    hasFindSubway = true;
                    break;
                }
            }
            if (hasFindSubway) {
                pvOptions.setPicker(cityLineItems, cityLineItemsChild, true);//二级选择器
                pvOptions.setTitle("地铁路线");//标题
                pvOptions.setCyclic(true);//循环滚动
                // Both wheels start at their second entry (index 1).
                pvOptions.setSelectOptions(1, 1);
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        String tx = cityLineItems.get(options1)
                                + cityLineItemsChild.get(options1).get(option2);
                        subway.setText(tx);
                    }
                });
            } else {
                // No city matched, so the full three-level picker is used; the city wheel does not
                // loop while the line and station wheels do.
                pvOptions.setPicker(options1Items, options2Items, options3Items, true);//三级选择器
                pvOptions.setTitle("地铁路线");//标题
                pvOptions.setCyclic(false, true, true);//循环滚动
                pvOptions.setSelectOptions(1, 1, 1);
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        String tx = options2Items.get(options1).get(option2)
                                + options3Items.get(options1).get(option2).get(options3);
                        subway.setText(tx);
                    }
                });
            }
        } else {
            // No current city is saved, so the same full three-level picker is used.
            pvOptions.setPicker(options1Items, options2Items, options3Items, true);//三级选择器
            pvOptions.setTitle("地铁路线");//标题
            pvOptions.setCyclic(false, true, true);//循环滚动
            pvOptions.setSelectOptions(1, 1, 1);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    //返回的分别是三个级别的选中位置
                    String tx = options2Items.get(options1).get(option2)
                            + options3Items.get(options1).get(option2).get(options3);
                    subway.setText(tx);
                }
            });
        }
        pvOptions.show();
    }

    /**
     * Parses the bundled subway JSON once; later calls return at once because options1Items is
     * already filled.
     */
    private void initDataJson() {
        if (!options1Items.isEmpty()) {
            return;
        }
        String json = AppJsonFileReader.getJson(getActivity(), "subway.json");
        Gson gson = new Gson();
        SubWayListBean bean = gson.fromJson(json, SubWayListBean.class);
        // Qualified by package because the simple name SubWayBean here refers to the imported
        // picker bean, a different class.
        List<com.org.microforex.bean.SubWayBean> list = bean.getSubwayLine();
        // The three lists grow together, one entry per city, so index i refers to the same city in
        // each.
        for (int i = 0; i < list.size(); i++) {
            options1Items.add(new SubWayBean(0L, list.get(i).getCity()));
            options2Items.add(GetListString(list.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(list.get(i).getSubwayLineChild()));
        }
    }

    //获取地铁下路线的名称
    public ArrayList<ArrayList<String>> GetSubWayChild(List<List<NameBean>> list) {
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

    //获取地铁路线的名称
    public ArrayList<String> GetListString(List<NameBean> list) {
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).getName());
        }
        return strList;
    }

    public List<String> getUploadImage() {
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < localUploadImageList.size(); i++) {
            if (localUploadImageList.get(i).startsWith("file")) {
                pathlist.add(localUploadImageList.get(i).split("://")[1]);
            } else {
                pathlist.add(localUploadImageList.get(i));
            }
        }
        return pathlist;
    }


    /**
     * Makes the recommendation panel visible, hands the list to the adapter and refreshes the
     * grid.
     */
    public void showRecommendUser(List<TuiJianBean.ListBean> list) {
        recommendContainer.setVisibility(View.VISIBLE);
        jianFriendsAdapter.AddDatas(list);
        jianFriendsAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the same greeting as a one-to-one text message and as the note of a friend request
     * needing verification; only the friend request reports its outcome, as a toast.
     */
    public void setSayHelloAll(TuiJianBean.ListBean bean) {
        String tempStr = "你好！我们乘坐同一条地铁线上下班哦！可以加个好友吗？期待与你的相遇！";
        IMMessage sendMessage = MessageBuilder.createTextMessage(bean.getUserId(), SessionTypeEnum.P2P, tempStr);
        NIMClient.getService(MsgService.class).sendMessage(sendMessage, false);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(bean.getUserId(), VerifyType.VERIFY_REQUEST, tempStr)).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.showShortToast(getActivity(), "发起好友验证请求成功！");
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.showShortToast(getActivity(), "发起好友验证请求失败！");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showShortToast(getActivity(), "发起好友验证请求异常！");
            }
        });
    }
}
