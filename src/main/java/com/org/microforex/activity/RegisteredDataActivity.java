/*
 * Collects the required profile for a new account (avatar, nickname, sex, age band, area, and
 * occupation or school) and passes it on to RegisteredCricleDataActivity together with the phone,
 * password and code received in the starting intent. Sex and age are picked inline in
 * single-choice picker views. Occupation, area and school open other activities for a result, and
 * onActivityResult writes the answers back into the matching fields. A location client started in
 * onCreate fills province, city and the area text from each fix until the user picks an area
 * through the picker. Pressing the right header text runs HashFinish, and the next screen starts,
 * and this one finishes, only when it returns true.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mobstat.StatService;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextEmptyUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * 注册个人资料信息
 */
public class RegisteredDataActivity extends BaseActivity implements OnClickListener {

    private RoundImageView userIcon;
    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView nextTipButton;
    private EditText nickNameEdit;
    private RelativeLayout sexSelect;
    private TextView sexTextView;
    private RelativeLayout ageSelect;
    private TextView ageTextView;

    private LinearLayout socialVersion;
    private RelativeLayout zhiYeSelect;
    private TextView zhiYeText;

    private LinearLayout schoolVersion;
    private EditText schoolNameText;
    private LinearLayout schoolSelect;

    private RelativeLayout areaSelect;
    private TextView areaText;

    /**
     * provice and city are filled by the location fix until an area is chosen through the area
     * picker; only these two go to the next step.
     */
    private String provice;
    private String city;
    private String district;
    private String bizArea;

    /**
     * Path of the chosen avatar, taken from the first entry of the image selector's outputList
     * result; it stays null until then, and HashFinish stops at the first check while it is empty.
     */
    private String localImage = null;

    private Dialog loadingDialog;
    /**
     * Index of the last age option picked. For students, 0 lets the school name be typed and makes
     * the area picker ask for three levels; 1 and 2 open the school list and ask for two levels.
     */
    private int ageIndex = 0;

    //注册需要信息
    private String password = null;
    private String codes = null;
    private String telphone = null;
    private boolean isEditSelf = false;//是否手动修改了，false没有手动修改，true手动修改了

    /**
     * Read from the starting intent and defaulting to false; true means student. It chooses the
     * age list, the area picker depth, and whether HashFinish checks the school or the occupation.
     */
    private boolean registerType;
    /**
     * Latitude and longitude are overwritten by every successful fix and saved to preferences, but
     * they are not put into the intent for the next step.
     */
    public double weidu;//纬度
    public double jingDu;//经度
    private AMapLocationClient mLocationClient = null;
    /**
     * Set only when the area picker returns a result, and never cleared here. After that, fixes
     * still update the coordinates and preferences but leave provice, city and the area text
     * alone.
     */
    private boolean isAreaPicked = false;
    /*************************************************************
     * 初始化地图，用于获取附近的定位信息
     *************************/
    public void InitMyLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5 * 60000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Runs on every fix while the client keeps polling (every five minutes, not once only). Each
     * successful fix overwrites the coordinates and the stored preferences, and the province, city
     * and area text until an area is chosen through the picker.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null fix or a nonzero error code is ignored, so the previous coordinates and area
            // text stay as they were.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    weidu = amapLocation.getLatitude();
                    jingDu = amapLocation.getLongitude();
                    if (!isAreaPicked) {
                        provice = amapLocation.getProvince();
                        city = amapLocation.getCity();
                    }
                    // These are saved whether or not an area was picked, so the stored current
                    // province and city follow the device, not the user's choice.
                    PreferenceUtils.saveSecurity(RegisteredDataActivity.this, "currentProvice", amapLocation.getProvince());
                    PreferenceUtils.saveSecurity(RegisteredDataActivity.this, "currentCity", amapLocation.getCity());
                    PreferenceUtils.saveSecurity(RegisteredDataActivity.this, "currentLan", weidu);
                    PreferenceUtils.saveSecurity(RegisteredDataActivity.this, "currentLng", jingDu);
                    // This replaces the area text on every fix until an area is chosen through
                    // the area picker.
                    if (!isAreaPicked) {
                        // Province and city are joined with no separator, so the field shows the
                        // two names run together.
                        areaText.setText(provice + city);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_personal_base);
        // The location client is started before initUI binds areaText. The listener that writes
        // areaText is called back later, after onCreate has returned.
        InitMyLocation();
        App.getInstance().addActivity(this);
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        password = getIntent().getStringExtra("password");
        codes = getIntent().getStringExtra("codes");
        telphone = getIntent().getStringExtra("telphone");
        registerType = getIntent().getBooleanExtra("registerType", false);//true学生，false社会

        initUI();
        // Whatever registerType is, the occupation section is shown and the school section hidden
        // here.
        socialVersion.setVisibility(View.VISIBLE);
        schoolVersion.setVisibility(View.GONE);
    }

    /**
     * Request codes 200 (occupation), 201 (area) and 202 (school) started here are the ones
     * onActivityResult matches on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.user_icon:
                //选取头像
                InputSoftUitls.hideSoft(this);
                // The chosen image comes back in the outputList extra, which onActivityResult
                // reads under request code 66.
                ImageSelectorActivity.start(RegisteredDataActivity.this, 1, 2, true, false, true);
                break;
            //年龄
            case R.id.age_select:
                int ageListID;
                // Students get school_range_array and everyone else gets age_range_array, so the
                // same picker index means different bands.
                if (registerType) {
                    ageListID = R.array.school_range_array;
                } else {
                    ageListID = R.array.age_range_array;
                }
                InputSoftUitls.hideSoft(this);
                final ArrayList<SubWayBean> ageList = ConstantsUtils.converseArrayToList(getResources().getStringArray(ageListID));
                OptionsPickerView agePickerView = PickerViewUtils.showSingleSelectPickerView(this, "选择年龄", ageList);
                agePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // ageIndex is kept so the school field and the area picker depth follow
                        // the choice. For a student, option 0 clears the school and area and
                        // allows a typed school name, options 1 and 2 clear both and show the
                        // school list row, and any other option leaves the school views unchanged.
                        ageIndex = options1;
                        if (registerType) {
                            switch (options1) {
                                case 0:
                                    schoolNameText.setText("");
                                    areaText.setText("");
                                    schoolNameText.setHint("请输入学校名称，如：大悟县第一中学");
                                    schoolSelect.setVisibility(View.GONE);
                                    break;
                                case 1:
                                case 2:
                                    schoolNameText.setText("");
                                    areaText.setText("");
                                    schoolNameText.setHint("请选择");
                                    schoolSelect.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        ageTextView.setText(ageList.get(options1).getName());
                    }
                });
                agePickerView.show();
                break;
            case R.id.school_textview:
                // With ageIndex 0 the school field only takes focus for typing. Otherwise an empty
                // field opens the school list (index 67, request 202), and a filled one takes
                // focus so the chosen name can be edited.
                if (ageIndex == 0) {
                    EditTextEmptyUtils.EditTextGetPoint(schoolNameText, false);
                } else {
                    InputSoftUitls.hideSoft(this);
                    if (TextUtils.isEmpty(schoolNameText.getText().toString())) {
                        Intent schoolIntent = new Intent(RegisteredDataActivity.this, OneFragmentActivity.class);
                        schoolIntent.putExtra("index", 67);
                        startActivityForResult(schoolIntent, 202);
                    } else {
                        EditTextEmptyUtils.EditTextGetPoint(schoolNameText, false);
                    }
                }
                //没有内容时打开选择，否则就允许输入
                break;
            //职业
            case R.id.zhiye_text_select: {
                InputSoftUitls.hideSoft(this);
                //初始化数据
                Intent intent = new Intent(RegisteredDataActivity.this, IndustrySelectedActivity.class);
                startActivityForResult(intent, 200);
                break;
            }
            //性别
            case R.id.sex_select:
                InputSoftUitls.hideSoft(this);
                final ArrayList<SubWayBean> sexList = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.sex_array));
                OptionsPickerView sexPickerView = PickerViewUtils.showSingleSelectPickerView(this, "选择性别", sexList);
                sexPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        sexTextView.setText(sexList.get(options1).getName());
                        // The warning dialog appears after every sex choice. Both of its buttons
                        // only dismiss it, so the picked value stays in sexTextView either way.
                        showSexDialog();

                    }
                });
                sexPickerView.show();
                break;
            case R.id.area_select:
                // levelIndex goes to the area picker as selectIndex. Students with ageIndex 0 get
                // 3; students with 1 or 2 and all non-students get 2. A student ageIndex outside 0
                // to 2 leaves it at 0.
                int levelIndex = 0;
                if (registerType) {
                    switch (ageIndex) {
                        case 0:
                            levelIndex = 3;
                            break;
                        case 1:
                        case 2:
                            levelIndex = 2;
                            break;
                    }
                } else {
                    levelIndex = 2;
                }
                InputSoftUitls.hideSoft(this);
                //地址
                Intent country = new Intent(RegisteredDataActivity.this, CitySelectActivity.class);
                country.putExtra("selectIndex", levelIndex);
                startActivityForResult(country, 201);
                break;
            case R.id.school_select:
                InputSoftUitls.hideSoft(this);
                //学校
                Intent schoolIntent = new Intent(RegisteredDataActivity.this, OneFragmentActivity.class);
                schoolIntent.putExtra("index", 67);
                startActivityForResult(schoolIntent, 202);
                break;
            case R.id.right_text:
                // Only province and city go forward, not district or biz area. Those two may still
                // hold the location fix's values if no area was picked. Nickname, sex, age and
                // occupation are read from the view text as shown.
                if (HashFinish()) {
                    //把具体信息发送给后台，在下一页开始请求
                    final Intent intent = new Intent(RegisteredDataActivity.this, RegisteredCricleDataActivity.class);
                    intent.putExtra("isRegister", true);
                    intent.putExtra("password", password);
                    intent.putExtra("codes", codes);
                    intent.putExtra("telphone", telphone);
                    intent.putExtra("registerType", registerType);
                    intent.putExtra("provice",provice);
                    intent.putExtra("city", city);
                    intent.putExtra("localImage", localImage);
                    intent.putExtra("nickname", nickNameEdit.getText().toString());
                    intent.putExtra("sex", sexTextView.getText().toString());
                    intent.putExtra("age", ageTextView.getText().toString());
                    intent.putExtra("zhiye", zhiYeText.getText().toString());
                    startActivity(intent);
                    // Finishing here means going back from the next step does not return to this
                    // form.
                    finish();
                }
                break;
        }
    }

    /**
     * Kept as a field so both button listeners can dismiss it. Each call to showSexDialog replaces
     * it with a new dialog.
     */
    Dialog dialog = null;

    //提示性别的dialog
    public void showSexDialog() {
        dialog = LoadingUtils.createDialogTwoButton(this,
                "温馨提示",
                "性别不能更改，请谨慎选择",
                "取消",
                "确定",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Binds the views, sets the header title and button text, and routes every tappable row
     * through this activity's onClick.
     */
    private void initUI() {
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("必填资料");
        nextTipButton = (TextView) findViewById(R.id.right_text);
        nextTipButton.setText("完成");
        nextTipButton.setOnClickListener(this);
        userIcon = (RoundImageView) findViewById(R.id.user_icon);
        userIcon.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.nick_name_editview);
        nickNameEdit.addTextChangedListener(textWatcher);
        sexSelect = (RelativeLayout) findViewById(R.id.sex_select);
        sexSelect.setOnClickListener(this);
        sexTextView = (TextView) findViewById(R.id.sex_text);
        ageSelect = (RelativeLayout) findViewById(R.id.age_select);
        ageSelect.setOnClickListener(this);
        ageTextView = (TextView) findViewById(R.id.age_text);

        socialVersion = (LinearLayout) findViewById(R.id.social_version);
        zhiYeText = (TextView) findViewById(R.id.hangye_textview);
        zhiYeSelect = (RelativeLayout) findViewById(R.id.zhiye_text_select);
        zhiYeSelect.setOnClickListener(this);

        schoolVersion = (LinearLayout) findViewById(R.id.school_version);
        schoolNameText = (EditText) findViewById(R.id.school_textview);
        // With TYPE_NULL the school field is not edited directly, and a tap goes to onClick, which
        // decides between opening the list and giving focus.
        schoolNameText.setInputType(InputType.TYPE_NULL);//默认输入框不能输入
        schoolNameText.setOnClickListener(this);
        schoolSelect = (LinearLayout) findViewById(R.id.school_select);
        schoolSelect.setOnClickListener(this);

        areaSelect = (RelativeLayout) findViewById(R.id.area_select);
        areaSelect.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.area_textview);

    }

    //尽早禁止超过18个字符
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The count is taken in bytes of the default charset, which is UTF-8 on Android, so a
        // Chinese character counts 3. The limit of 18 therefore equals 6 Chinese or 18 Latin
        // characters, as the toast says. An emptied field resets isEditSelf.
        @Override
        public void afterTextChanged(Editable s) {
            final int count = nickNameEdit.getText().toString().getBytes().length;
            if (count == 0) {
                isEditSelf = false;//是否手动修改了，false没有手动修改，true手动修改了
            }
            if (count > 18) {
                // getNickName calls setText, which runs this watcher again. On that pass the byte
                // count is at most 18, so the trim and the toast do not repeat.
                getNickName(nickNameEdit.getText().toString());
                ToastUtil.showShortToast(RegisteredDataActivity.this, "昵称6个中文或者18个英文！");
            }
        }
    };

    /**
     * Drops the last character and recurses until the byte length is 18 or less, then sets the
     * text. Example: 7 Chinese characters are 21 bytes, one is removed to leave 18, and those 6
     * are set. The recursion depth equals the number of characters removed.
     */
    private void getNickName(String nickName) {
        int len = nickName.length();
        final int mlen = nickName.getBytes().length;
        if (mlen > 18) {
            getNickName(nickName.substring(0, len - 1));
        } else {
            nickNameEdit.setText(nickName);
        }
    }

    /**
     * Checks run in order and only the first missing field is reported. An empty school for a
     * student shows a toast but does not stop the result from being true.
     */
    public boolean HashFinish() {
        boolean isFinish = false;
        if (TextUtils.isEmpty(localImage)) {
            ToastUtil.showLongToast(this, "请选择头像！");
            return isFinish;
        }
        if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
            ToastUtil.showLongToast(this, "请输入昵称！");
            return isFinish;
        }
        if (TextUtils.isEmpty(sexTextView.getText().toString())) {
            ToastUtil.showLongToast(this, "请选择性别！");
            return isFinish;
        }
        if (TextUtils.isEmpty(ageTextView.getText().toString())) {
            ToastUtil.showLongToast(this, "请选择年龄！");
            return isFinish;
        }

        // The area counts as filled once a location fix has written to areaText, even if the
        // picker was never used.
        if (TextUtils.isEmpty(areaText.getText().toString())) {
            ToastUtil.showLongToast(this, "请选择所在地区！");
            return isFinish;
        }

        if (registerType) {
            if (TextUtils.isEmpty(schoolNameText.getText().toString())) {
                ToastUtil.showLongToast(this, "请选择所在学校！");
            }
        } else {
            if (TextUtils.isEmpty(zhiYeText.getText().toString())) {
                ToastUtil.showLongToast(this, "请选择职业！");
                return isFinish;
            }
        }
        isFinish = true;
        return isFinish;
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
        // Stopping and destroying the client ends the five-minute polling, so the listener no
        // longer writes to this activity's views.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        setContentView(R.layout.empty);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent is ignored entirely, whatever its code.
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 66) {
                //这里我们获取到选择过后的图片数据
                @SuppressWarnings("unchecked")
                ArrayList<String> images = (ArrayList<String>) data
                        .getSerializableExtra("outputList");
                localImage = images.get(0);
                UniversalImageLoadTool.disPlay("file://" + images.get(0), userIcon);
            } else if (requestCode == 200 && resultCode == RESULT_OK) {//职业选择
                String string = data.getStringExtra("resultStr");
                zhiYeText.setText(string);
            } else if (requestCode == 201) {//所在地
                provice = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");
                bizArea = data.getStringExtra("biz_area");
                // Non-empty parts are appended in the order province, city, district, biz area
                // with no separators. Example: if district and biz area are empty, the text is the
                // province name followed directly by the city name.
                StringBuffer tempStr = new StringBuffer();
                if (!TextUtils.isEmpty(provice)) {
                    tempStr.append(provice);
                }
                if (!TextUtils.isEmpty(city)) {
                    tempStr.append(city);
                }
                if (!TextUtils.isEmpty(district)) {
                    tempStr.append(district);
                }
                if (!TextUtils.isEmpty(bizArea)) {
                    tempStr.append(bizArea);
                }
                areaText.setText(tempStr.toString());
                // From here on, location fixes stop overwriting provice, city and the area text.
                isAreaPicked = true;

            } else if (requestCode == 202) {//所在学校
                String SchoolName = data.getStringExtra("schoolName");
                // The "自定义" (custom) choice clears the field and gives it focus so a school name
                // can be typed instead.
                if (SchoolName.equals("自定义")) {
                    schoolNameText.setText("");
                    EditTextEmptyUtils.EditTextGetPoint(schoolNameText, false);
                } else {
                    schoolNameText.setText(SchoolName);
                }
            }

        }
    }


}
