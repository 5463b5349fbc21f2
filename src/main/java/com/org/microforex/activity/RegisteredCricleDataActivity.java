/*
 * Collects a user's work circle, living circle, hometown and education, then either finishes a new
 * account registration or saves the edits of a user already signed in. Registration values from
 * earlier screens arrive as intent extras in onCreate. Each area or school is picked in a child
 * activity, and onActivityResult turns the result into display text plus filled-in fields. The
 * finish button runs HasFinishParam; in register mode it opens an invite-code panel whose skip or
 * submit leads through startRegisterTask to RegisterTask, otherwise UpdateTask posts only the
 * circle fields. A successful registration stores the returned user, signs in to the IM SDK, saves
 * the circle data locally and shows a reward overlay.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.im.IMCache;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.imconfig.UserPreferences;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextEmptyUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the header, the picker rows, the reward hint and the invite controls; the
 * reward overlay button has its own listener, set in initUI.
 */
public class RegisteredCricleDataActivity extends BaseActivity implements View.OnClickListener {
    //注册界面2

    private LinearLayout backButton;
    private TextView middleTitle; //标题
    private TextView nextTipButton; //完成按钮
    //匹配资料
    private RelativeLayout workAreaSelect;
    private TextView workAreaText;
    private RelativeLayout liveAreaSelect;
    private TextView liveAreaText;
    private RelativeLayout countrySelect;
    private TextView countryText;
    private EditText jiaoYuBeiJing;  //教育背景
    private LinearLayout jiaoYuBeiJingSelect;

    private RelativeLayout hongBaoBg;
    private SimpleDraweeView hongBaoButton;
    private ImageView moneyButton; //金币区分圆形按钮
    /**
     * Read from the isRegister extra. True sends the finish button to the invite panel and
     * registration, false sends it to UpdateTask, and the flag also decides where the reward
     * overlay leads.
     */
    private boolean isFromRegister = false;

    /**
     * Invite-code panel, made visible when a register-mode finish passes HasFinishParam; its skip
     * and submit views both end in startRegisterTask.
     */
    RelativeLayout inviteCodeContainer;
    LinearLayout inviteCodeSkip;
    EditText inviteCode;
    TextView inviteCodeButton;
    /**
     * Set by whichever invite action was pressed, so RegisterTask sends the typed code only after
     * submit, never after skip, even if text was typed.
     */
    private boolean ifInputInviteCode = false;


    /**
     * Registration inputs carried over as intent extras; RegisterTask encrypts code and telphone,
     * hashes password, and adds the optional values only when non-empty.
     */
    private String codes;
    private String telphone;
    private String password;
    private boolean registerType;
    private String currentProvice;
    private String currentCity;
    private String localImage;
    private String nickname;
    private String sex;
    private String age;
    private String zhiye;
    private Dialog loadingDialog;
    /**
     * Generated upload name for the chosen head image; stays null when no local image was given,
     * which makes RegisterTask send the default head address.
     */
    private List<String> imageName;

    /**
     * Work-circle levels from the request 201 picker, gap-filled in onActivityResult so that no
     * lower level stays empty once a level above it is known; putCircleData sends them and
     * saveCircleData stores them.
     */
    private String WorkCircleStr; //构建存库的圈子字符串
    private String WorkCircleProvice;
    private String WorkCircleCity;
    private String WorkCircleArea;
    /**
     * Living-circle counterparts, filled by request 202 with the same fallback rules.
     */
    private String LiveCircleStr;
    private String LiveCircleProvice;
    private String LiveCircleCity;
    private String LiveCircleArea;
    private Dialog moneyDialog;
    /**
     * Pending IM login started after a successful register response; onLoginDone clears it once
     * the login succeeds.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_personal_normal);
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        // A missing boolean extra means edit mode; missing string extras stay null, and the
        // optional ones are then left out of the register request by its emptiness checks.
        isFromRegister = this.getIntent().getBooleanExtra("isRegister", false);
        password = this.getIntent().getStringExtra("password");
        codes = this.getIntent().getStringExtra("codes");
        telphone = this.getIntent().getStringExtra("telphone");
        registerType = this.getIntent().getBooleanExtra("registerType", false);
        currentProvice = this.getIntent().getStringExtra("provice");
        currentCity = this.getIntent().getStringExtra("city");
        localImage = this.getIntent().getStringExtra("localImage");
        nickname = this.getIntent().getStringExtra("nickname");
        sex = this.getIntent().getStringExtra("sex");
        age = this.getIntent().getStringExtra("age");
        zhiye = this.getIntent().getStringExtra("zhiye");

        App.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.country_select:
                // The keyboard is hidden before each picker opens, since the education field may
                // still have focus.
                InputSoftUitls.hideSoft(this);
                Intent country = new Intent(this, CitySelectActivity.class);
                // Request 200 is the hometown pick, opened with selectIndex 2. Its result only
                // sets the shown text; no field keeps it.
                country.putExtra("selectIndex", 2);
                startActivityForResult(country, 200);
                break;
            case R.id.work_circle_select:
                InputSoftUitls.hideSoft(this);
                Intent workSelectCity = new Intent(this, CitySelectActivity.class);
                // The work and living pickers both get the registration province and city, under
                // the keys procive and city; their results come back as 201 and 202.
                workSelectCity.putExtra("procive", currentProvice);
                workSelectCity.putExtra("city", currentCity);
                startActivityForResult(workSelectCity, 201);
                break;
            case R.id.live_circle_select:
                InputSoftUitls.hideSoft(this);
                Intent liveSelectCity = new Intent(this, CitySelectActivity.class);
                liveSelectCity.putExtra("procive", currentProvice);
                liveSelectCity.putExtra("city", currentCity);
                startActivityForResult(liveSelectCity, 202);
                break;
            case R.id.right_text:
                // Nothing is sent until HasFinishParam passes. In register mode the request waits
                // for the invite panel, while edit mode posts at once.
                if (HasFinishParam()) {
                    if (isFromRegister) {
                        inviteCodeContainer.setVisibility(View.VISIBLE);
                    } else {
                        UpdateTask();
                    }
                }
                break;
            case R.id.input_invite_code_skip:
                // Skipping clears the flag, so RegisterTask leaves out invitationCode whatever the
                // field holds.
                ifInputInviteCode = false;
                startRegisterTask();
                break;
            case R.id.invite_code_submit_button:
                ifInputInviteCode = true;
                // Submitting with an empty field shows a toast and sends nothing, leaving the flag
                // true until the user presses skip or types a code.
                if (!TextUtils.isEmpty(inviteCode.getText().toString())) {
                    startRegisterTask();
                } else {
                    ToastUtil.showShortToast(this, "请输入邀请码！");
                }
                break;
            case R.id.red_money:
                // The reward hint dialog only informs; its single button dismisses it and leaves
                // the form as it was.
                moneyDialog = LoadingUtils.createDialogOneButton(this, "温馨提示", "请完成 \u201C匹配资料\u201D 通过注册，系统将派送10枚金币红包哦!", "继续填写", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moneyDialog.dismiss();
                    }
                });
                moneyDialog.show();
                break;
            case R.id.jiaoyu_beijing_select:
                InputSoftUitls.hideSoft(this);
                Intent schoolIntent = new Intent(this, OneFragmentActivity.class);
                // Request 203 opens the school list in the fragment host with index 67;
                // onActivityResult fills or clears the education field from its result.
                schoolIntent.putExtra("index", 67);
                startActivityForResult(schoolIntent, 203);
                break;
        }
    }

    /**
     * Disables invite submit and shows a fresh loading dialog, replacing the one made in onCreate;
     * RegisterTask's callbacks dismiss the dialog and re-enable the button. With a local head
     * image it generates one upload name and hands the image to the upload service. It then calls
     * RegisterTask straight away without waiting for the upload, so the head address comes from
     * the generated name.
     */
    public void startRegisterTask() {
        inviteCodeButton.setClickable(false);
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        loadingDialog.show();
        if (!TextUtils.isEmpty(localImage)) {
            List<String> localImageList = new ArrayList<>();
            localImageList.add(localImage);
            // One name is requested because a single image is uploaded, and RegisterTask reads
            // imageName.get(0).
            imageName = StaticMethodUtils.getImageName(1);
            UploadImageBean uploadImageBean = new UploadImageBean();
            uploadImageBean.setImageName(imageName);
            uploadImageBean.setLocalImage(localImageList);
            //服务上传图片
            Intent intent = new Intent(this, UploadOSSService.class);
            intent.putExtra("imageBean", uploadImageBean);
            startService(intent);
        }
        RegisterTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the picker closes without a choice, changes nothing.
        if (data != null) {
            if (requestCode == 200) {   //家乡

                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String area = data.getStringExtra("district");
                // Joins only the non-empty parts, with no separator: 广东, 深圳 and an empty district
                // give 广东深圳. putCircleData later sends this shown text as home.
                String tempStr = "";
                if (!TextUtils.isEmpty(provice)) {
                    tempStr = tempStr + provice;
                }
                if (!TextUtils.isEmpty(city)) {
                    tempStr = tempStr + city;
                }
                if (!TextUtils.isEmpty(area)) {
                    tempStr = tempStr + area;
                }
                countryText.setText(tempStr);
            }

            // This chain is separate from the hometown check above, so a 200 result matches none
            // of the branches below.
            if (requestCode == 203) {
                String schoolName = data.getStringExtra("schoolName");
                // Picking the custom entry empties the field and returns focus to it for typing;
                // any other name becomes the text.
                if (schoolName.equals("自定义")) {
                    jiaoYuBeiJing.setText("");
                    EditTextEmptyUtils.EditTextGetPoint(jiaoYuBeiJing, false);
                } else {
                    jiaoYuBeiJing.setText(schoolName);
                }
            } else if (requestCode == 201) {   //工作圈
                WorkCircleProvice = data.getStringExtra("province");
                WorkCircleCity = data.getStringExtra("city");
                WorkCircleArea = data.getStringExtra("district");
                WorkCircleStr = data.getStringExtra("biz_area");

                // The display text is built before the fallbacks below, so it shows only what the
                // picker returned.
                String tempStr = "";
                if (!TextUtils.isEmpty(WorkCircleProvice)) {
                    tempStr = tempStr + WorkCircleProvice;
                }
                if (!TextUtils.isEmpty(WorkCircleCity)) {
                    tempStr = tempStr + WorkCircleCity;
                }
                if (!TextUtils.isEmpty(WorkCircleArea)) {
                    tempStr = tempStr + WorkCircleArea;
                }
                if (!TextUtils.isEmpty(WorkCircleStr)) {
                    tempStr = tempStr + WorkCircleStr;
                }

                // An empty province fills all four levels with 中国; otherwise the first empty level
                // and every level under it copy the nearest level above. Example: province 广东,
                // city 深圳, no district and no business area give area and business 深圳, while the
                // text shows 广东深圳.
                if (TextUtils.isEmpty(WorkCircleProvice)) {
                    WorkCircleProvice = "中国";
                    WorkCircleCity = "中国";
                    WorkCircleArea = "中国";
                    WorkCircleStr = "中国";
                } else if (TextUtils.isEmpty(WorkCircleCity)) {
                    WorkCircleCity = WorkCircleProvice;
                    WorkCircleArea = WorkCircleProvice;
                    WorkCircleStr = WorkCircleProvice;
                } else if (TextUtils.isEmpty(WorkCircleArea)) {
                    WorkCircleArea = WorkCircleCity;
                    WorkCircleStr = WorkCircleCity;
                } else if (TextUtils.isEmpty(WorkCircleStr)) {
                    WorkCircleStr = WorkCircleArea;
                }

                workAreaText.setText(tempStr);

            } else if (requestCode == 202) { //生活圈
                LiveCircleProvice = data.getStringExtra("province");
                LiveCircleCity = data.getStringExtra("city");
                LiveCircleArea = data.getStringExtra("district");
                LiveCircleStr = data.getStringExtra("biz_area");
                String tempStr = "";
                if (!TextUtils.isEmpty(LiveCircleProvice)) {
                    tempStr = tempStr + LiveCircleProvice;
                }
                if (!TextUtils.isEmpty(LiveCircleCity)) {
                    tempStr = tempStr + LiveCircleCity;
                }
                if (!TextUtils.isEmpty(LiveCircleArea)) {
                    tempStr = tempStr + LiveCircleArea;
                }
                if (!TextUtils.isEmpty(LiveCircleStr)) {
                    tempStr = tempStr + LiveCircleStr;
                }
                // Same fallback as the work circle: an empty province sets all four levels to 中国,
                // otherwise the first empty level and those under it copy the nearest level above.
                if (TextUtils.isEmpty(LiveCircleProvice)) {
                    LiveCircleProvice = "中国";
                    LiveCircleCity = "中国";
                    LiveCircleArea = "中国";
                    LiveCircleStr = "中国";
                } else if (TextUtils.isEmpty(LiveCircleCity)) {
                    LiveCircleCity = LiveCircleProvice;
                    LiveCircleArea = LiveCircleProvice;
                    LiveCircleStr = LiveCircleProvice;
                } else if (TextUtils.isEmpty(LiveCircleArea)) {
                    LiveCircleArea = LiveCircleCity;
                    LiveCircleStr = LiveCircleCity;
                } else if (TextUtils.isEmpty(LiveCircleStr)) {
                    LiveCircleStr = LiveCircleArea;
                }
                liveAreaText.setText(tempStr);
            }
        }
    }

    /**
     * Binds every view and makes this activity the click handler for the header, picker rows,
     * reward hint and invite controls. It must run after setContentView, since every lookup goes
     * to that layout.
     */
    private void initUI() {
        //返回
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        //标题
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("匹配资料");
        //右上角按钮
        nextTipButton = (TextView) findViewById(R.id.right_text);
        nextTipButton.setText("完成");
        nextTipButton.setOnClickListener(this);
        //金币按钮
        moneyButton = (ImageView) findViewById(R.id.red_money);
        moneyButton.setOnClickListener(this);
        //工作圈
        workAreaSelect = (RelativeLayout) findViewById(R.id.work_circle_select);
        workAreaSelect.setOnClickListener(this);
        workAreaText = (TextView) findViewById(R.id.work_textview_area);
        //生活圈
        liveAreaSelect = (RelativeLayout) findViewById(R.id.live_circle_select);
        liveAreaSelect.setOnClickListener(this);
        liveAreaText = (TextView) findViewById(R.id.live_textview_area);
        //家乡
        countryText = (TextView) findViewById(R.id.country_textview);
        countrySelect = (RelativeLayout) findViewById(R.id.country_select);
        countrySelect.setOnClickListener(this);
        //教育背景
        jiaoYuBeiJing = (EditText) findViewById(R.id.jiaoyu_beijing_textview);
        jiaoYuBeiJingSelect = (LinearLayout) findViewById(R.id.jiaoyu_beijing_select);
        jiaoYuBeiJingSelect.setOnClickListener(this);

        hongBaoBg = (RelativeLayout) findViewById(R.id.hongbao_bg);
        hongBaoButton = (SimpleDraweeView) findViewById(R.id.get_hongbao); //领取红包
        // The reward overlay, shown after a successful registration and IM login, is the way out:
        // in register mode it opens the contacts screen with register set and closes this one;
        // otherwise it just closes.
        hongBaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hongBaoBg.setVisibility(View.GONE);
                //跳转到手机通讯录界面
                if (isFromRegister) {
                    Intent intent = new Intent(RegisteredCricleDataActivity.this, ContactsPhoneActivity.class);
                    intent.putExtra("register", true);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // The invite controls use the shared onClick; the submit button is also the one disabled
        // while a register request runs.
        inviteCodeContainer = (RelativeLayout) findViewById(R.id.invite_code_container);
        inviteCodeSkip = (LinearLayout) findViewById(R.id.input_invite_code_skip);
        inviteCodeSkip.setOnClickListener(this);
        inviteCode = (EditText) findViewById(R.id.input_invite_code);
        inviteCodeButton = (TextView) findViewById(R.id.invite_code_submit_button);
        inviteCodeButton.setOnClickListener(this);


    }

    /**
     * Checks the four shown values in screen order, toasts only the first empty one, and returns
     * true when all are filled. For the circles it checks the shown text, not the fields; a picker
     * result with every part empty leaves the text empty even though the fallbacks set the fields
     * to 中国.
     */
    public boolean HasFinishParam() {
        boolean isHasParam = false;
        if (TextUtils.isEmpty(workAreaText.getText().toString())) {
            ToastUtil.showLongToast(RegisteredCricleDataActivity.this, "请选择工作圈！");
        } else if (TextUtils.isEmpty(liveAreaText.getText().toString())) {
            ToastUtil.showLongToast(RegisteredCricleDataActivity.this, "请选择生活圈！");
        } else if (TextUtils.isEmpty(countryText.getText().toString())) {
            ToastUtil.showLongToast(RegisteredCricleDataActivity.this, "请选择家乡！");
        } else if (TextUtils.isEmpty(jiaoYuBeiJing.getText().toString())) {
            ToastUtil.showLongToast(RegisteredCricleDataActivity.this, "请选择或输入教育背景！");
        } else {
            isHasParam = true;
        }
        return isHasParam;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired pause and resume calls let the statistics SDK track time on this page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);

    }

    @Override
    public void onDestroy() {
        setContentView(R.layout.empty);
        super.onDestroy();

    }


    //注册请求
    private void RegisterTask() {
        // Builds and posts the registration form. The key header is the MD5 of the current
        // milliseconds, and key1 is derived from that same value. This ties the DES encryption of
        // code and telphone to the header sent with this request; the password is sent only as an
        // MD5 hash.
        Map<String, String> headerMap = new HashMap<String, String>();
        String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);     //请求参数加密密钥


        Map<String, String> map = new HashMap<String, String>();
        map.put("code", EncryptDecode.encryptDES(codes, key1));
        map.put("telphone", EncryptDecode.encryptDES(telphone, key1));
        map.put("password", StaticMethodUtils.MD5Password(password));
        // Optional profile values are added only when non-empty, so null extras are left out
        // rather than sent.
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        map.put("phoneUnique", ConstantsUtils.getPhoneUniqueNum(this));
        if (!TextUtils.isEmpty(currentProvice)) {
            map.put("province", currentProvice);
        }
        if (!TextUtils.isEmpty(currentCity)) {
            map.put("city", currentCity);
        }

        // type here and accountType below are both sent as the fixed value 1.
        map.put("type", "1");
        if (!TextUtils.isEmpty(zhiye)) {
            map.put("profession", zhiye);
        }

        // Without a generated image name the default head address is sent; otherwise the address
        // is derived from the first generated name, matching the upload started in
        // startRegisterTask.
        if (null == imageName || imageName.size() == 0) {
            map.put("headurl", "http://oss-bucket.example/system/default_user_header.png");
        } else {
            map.put("headurl", StaticMethodUtils.getUploadOneImageName(imageName.get(0)));
        }

        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        if (!TextUtils.isEmpty(age)) {
            map.put("age", age);
        }
        // Both conditions are needed: a code typed before pressing skip is ignored.
        if (!TextUtils.isEmpty(inviteCode.getText().toString()) && ifInputInviteCode) {
            map.put("invitationCode", inviteCode.getText().toString());
        }


        // Circle, hometown and school values go into the same map, under the keys UpdateTask also
        // uses.
        putCircleData(map);

        map.put("accountType", "1");
        //日志中不输出密码
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        PrintlnUtils.print("------- 注册参数--------------------------     params       :   " + new Gson().toJson(logMap));

        VolleryHeaderRequest request = new VolleryHeaderRequest(Request.Method.POST, URLUtils.RegisterTwoURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                // Every response hides the loading dialog and re-enables invite submit, so the
                // user can retry after a server error.
                loadingDialog.dismiss();
                inviteCodeButton.setClickable(true);
                //日志中隐藏token
                String logResult = resp.toString();
                // The token value is masked in the logged text by plain string replacement.
                String logToken = resp.optString("token");
                if (!TextUtils.isEmpty(logToken)) {
                    logResult = logResult.replace(logToken, "***");
                }
                PrintlnUtils.print("注册结果------------------   result    ：  " + logResult);
                try {
                    // An errcode field marks failure: 50004 opens the login screen with register
                    // set and closes this one, and any other code shows errmsg. A response without
                    // errcode is parsed as the new user.
                    if (resp.has("errcode")) {
                        if (resp.getInt("errcode") == 50004) {  //跳转到登录界面
                            Intent intent = new Intent(RegisteredCricleDataActivity.this, LoginActivity.class);
                            intent.putExtra("register", true);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(RegisteredCricleDataActivity.this, resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Gson gson = new Gson();
                        final UserDataBean userBean = gson.fromJson(resp.toString(), UserDataBean.class);
                        // Stored preferences are cleared before the new user is saved, so no
                        // values from an earlier account remain.
                        PreferenceUtils.clearData(RegisteredCricleDataActivity.this);
                        new StaticMethodUtils().saveUserData(RegisteredCricleDataActivity.this, userBean);
                        //整合云信
                        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(userBean.getUser().get_id(), userBean.getToken()));
                        loginRequest.setCallback(
                                new RequestCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo param) {
                                        // Records a register event with the statistics service.
                                        StatService.onEvent(RegisteredCricleDataActivity.this, "register", "注册", 1);
                                        onLoginDone();
                                        loadingDialog.dismiss();
                                        IMCache.setAccount(userBean.getUser().get_id());
                                        saveLoginInfo(userBean.getUser().get_id(), userBean.getToken());
                                        // 初始化消息提醒
                                        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                                        // 初始化免打扰
                                        if (UserPreferences.getStatusConfig() == null) {
                                            UserPreferences.setStatusConfig(IMCache.getNotificationConfig());
                                        }
                                        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                                        // 构建缓存
                                        DataCacheManager.buildDataCacheAsync();

                                        // Circle fields are saved locally only after the IM login
                                        // succeeds, so a failed login leaves them unsaved even
                                        // though the user data was already saved above.
                                        saveCircleData();

                                        // Shows the reward overlay with the hongbao image at 150
                                        // by 500; tapping it is the way on from here.
                                        hongBaoBg.setVisibility(View.VISIBLE);
                                        FrescoUtils.showLocalImage(RegisteredCricleDataActivity.this, R.mipmap.hongbao, hongBaoButton, 150, 500);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        // A login failure or exception only hides the dialog and
                                        // shows a toast; the saved user data stays, and the invite
                                        // button is already enabled again.
                                        loadingDialog.dismiss();
                                        Toast.makeText(RegisteredCricleDataActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        loadingDialog.dismiss();
                                        Toast.makeText(RegisteredCricleDataActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } catch (Exception e) {
                    // A parse or lookup error in the response is only printed, leaving the screen
                    // as it is with the dialog already hidden.
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure hides the dialog, re-enables the buttons and shows a
                        // toast, so the form can be sent again.
                        loadingDialog.dismiss();
                        nextTipButton.setClickable(true);
                        inviteCodeButton.setClickable(true);
                        Toast.makeText(RegisteredCricleDataActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                    }
                }, map, headerMap);
        // The request goes on the application's shared Volley queue, which by default delivers
        // these callbacks on the main thread, where they touch the views.
        App.getInstance().getRequestQueue().add(request);
    }

    //圈子资料参数
    private void putCircleData(Map<String, String> map) {
        // Adds each circle level, the hometown text and the school only when non-empty, so an
        // untouched picker adds no keys; work-circle keys start with gzList and living-circle keys
        // with homeRange.
        if (!TextUtils.isEmpty(WorkCircleProvice)) {
            map.put("gzListProvince", WorkCircleProvice);
        }
        if (!TextUtils.isEmpty(WorkCircleCity)) {
            map.put("gzListCity", WorkCircleCity);
        }
        if (!TextUtils.isEmpty(WorkCircleArea)) {
            map.put("gzListArea", WorkCircleArea);
        }
        if (!TextUtils.isEmpty(WorkCircleStr)) {
            map.put("gzListBusiness", WorkCircleStr);
        }

        if (!TextUtils.isEmpty(LiveCircleProvice)) {
            map.put("homeRangeProvince", LiveCircleProvice);
        }
        if (!TextUtils.isEmpty(LiveCircleCity)) {
            map.put("homeRangeCity", LiveCircleCity);
        }
        if (!TextUtils.isEmpty(LiveCircleArea)) {
            map.put("homeRangeArea", LiveCircleArea);
        }
        if (!TextUtils.isEmpty(LiveCircleStr)) {
            map.put("homeRangeBusiness", LiveCircleStr);
        }
        // Hometown and school are read straight from the views, since no field keeps them.
        if (!TextUtils.isEmpty(countryText.getText().toString())) {
            map.put("home", countryText.getText().toString());
        }
        if (!TextUtils.isEmpty(jiaoYuBeiJing.getText().toString())) {
            map.put("school", jiaoYuBeiJing.getText().toString());
        }
    }

    private void saveCircleData() {
        // Stores the eight circle values, after their fallbacks, under the same keys as the
        // request.
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "gzListProvince", WorkCircleProvice);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "gzListCity", WorkCircleCity);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "gzListArea", WorkCircleArea);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "gzListBusiness", WorkCircleStr);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "homeRangeProvince", LiveCircleProvice);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "homeRangeCity", LiveCircleCity);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "homeRangeArea", LiveCircleArea);
        PreferenceUtils.save(RegisteredCricleDataActivity.this, "homeRangeBusiness", LiveCircleStr);
    }

    //已登录用户保存圈子资料
    private void UpdateTask() {
        // Edit mode sends only the circle, hometown and school fields, with the stored token
        // appended to the update URL.
        Map<String, String> map = new HashMap<String, String>();
        putCircleData(map);
        loadingDialog.show();
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UpdateDataURL + PreferenceUtils.read(this, "token", ""), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                // optInt returns 0 when errcode is missing, so a response without it counts as
                // success: circle data is saved locally and the screen closes.
                if (resp.optInt("errcode") == 0) {
                    saveCircleData();
                    ToastUtil.showShortToast(RegisteredCricleDataActivity.this, "修改成功！");
                    finish();
                } else {
                    ToastUtil.showShortToast(RegisteredCricleDataActivity.this, resp.optString("errmsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // A network error shows the shared network error string and keeps the screen open
                // for another try.
                ToastUtil.showShortToast(RegisteredCricleDataActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    private void onLoginDone() {
        // Drops the reference to the finished login future.
        loginRequest = null;
    }

    private void saveLoginInfo(final String account, final String token) {
        // Keeps the IM account and token in the IM preferences.
        IMPreferences.saveUserAccount(account);
        IMPreferences.saveUserToken(token);
    }
}
