/*
 * Lets the user either sign up for or book a posted event, attaching a required note, an optional
 * gift and, for a booking, a chosen time. Arguments set the mode, the target item id, its title
 * and the poster's user id. The send button first checks circle profile data, then validates the
 * form and calls BaoMingTask. That method encrypts the ids with keys derived from the stored token
 * and POSTs them through Volley. On success it sends the poster an instant message, deducts the
 * gift's coin cost from the stored balance and closes the activity. The gift is picked in another
 * screen and comes back through onActivityResult under request code 201.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.RegisteredCricleDataActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.view.SwitchView;
import com.org.pickerview.TimePickerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报名、预约
 */

public class SignUpOrReservationFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout held for the fragment's lifetime and released in onDestroy.
     */
    View rootView = null;


    /**
     * control
     */
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton,timeSelect;
    private TextView rightTextView;
    private TextView contentCount;
    private EditText content;
    private TextView time;
    private SwitchView giftSwitch;
    private LinearLayout yuYueLinear;
    private LinearLayout giftContanerButton;
    private SimpleDraweeView giftIcon;
    private TextView giftName,giftMoney,gfitMeiLiZhi;
    private Dialog dialog;
    /**
     * value
     */
    private String titleText = "";
    private Dialog loadingDialog;
    /**
     * True while the gift switch is on; a gift is only sent when this is true and giftID is
     * non-empty.
     */
    private boolean giftSwitchOnOrNot = false;
    private String giftImageStr = null;
    private String giftNameStr = null;
    /**
     * Gift picker results, filled only by onActivityResult for request 201; giftMoneyStr is later
     * subtracted from the stored coin balance.
     */
    private String giftID = null;
    private String title = null;
    private String userId = null;
    private String msgID = null;
    private int giftMoneyStr,giftMeiLiZhiStr;
    /**
     * Chooses the mode: sign-up hides the booking row and skips the time field, while booking
     * requires a time and sends it as "datetime".
     */
    private boolean isSignUp = true;
    /**
     * Picks the endpoint and the wording of the instant message; it is set separately from
     * isSignUp.
     */
    private boolean isTongXingMsg = true;//由同行接口还是邀约接口判断

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.index_fragment_sign_up_reservation, container, false);
        // The dialog is created once here and shown while a request is in flight; every response
        // path dismisses it.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        // Reading from getArguments assumes the fragment was created with an arguments bundle, or
        // this line throws. Missing boolean keys read as false, which overrides the field defaults
        // of true.
        msgID = getArguments().getString("msgID");
        title = getArguments().getString("title");
        userId = getArguments().getString("userId");
        isSignUp = getArguments().getBoolean("isSignUp");
        isTongXingMsg = getArguments().getBoolean("isTongXingMsg");

        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发送");
        yuYueLinear = (LinearLayout) rootView.findViewById(R.id.yuyue_linear);

        // The title text and the visibility of the booking-only block follow the mode taken from
        // the arguments.
        if (isSignUp){
            // 报名
            middleTitle.setText("报名");

            yuYueLinear.setVisibility(View.GONE);
        }else{
            // 预约
            middleTitle.setText("预约");

            yuYueLinear.setVisibility(View.VISIBLE);
        }

        timeSelect = (LinearLayout) rootView.findViewById(R.id.time_textview_select);
        timeSelect.setOnClickListener(this);
        time = (TextView) rootView.findViewById(R.id.time_textview);
        time.setOnClickListener(this);
        contentCount = (TextView) rootView.findViewById(R.id.personal_desc_count);
        content = (EditText) rootView.findViewById(R.id.details_description);
        content.addTextChangedListener(textWatcher);
        // Restores a draft note saved under "jiyu"; the text watcher is attached first, so the
        // character counter updates for the restored text.
        content.setText(PreferenceUtils.read(getActivity(),"jiyu",""));
        giftSwitch = (SwitchView) rootView.findViewById(R.id.gift_switch);
        giftSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Keeps the gift panel hidden until a gift actually comes back from the picker.
                giftContanerButton.setVisibility(View.GONE);
                giftSwitchOnOrNot = true;
                giftSwitch.toggleSwitch(true);
                Intent intent = new Intent(getActivity(), ReleaseDetailsActivity.class);
                intent.putExtra("index", 9);
                intent.putExtra("requestType", 2);
                // Started from the host activity with request code 201, the value onActivityResult
                // checks before reading the gift extras.
                getActivity().startActivityForResult(intent, 201);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Turning the switch off hides the panel, but any previously picked giftID stays
                // stored; only the flag stops it from being sent.
                giftContanerButton.setVisibility(View.GONE);
                giftSwitchOnOrNot = false;
                giftSwitch.toggleSwitch(false);
            }
        });
        giftContanerButton = (LinearLayout) rootView.findViewById(R.id.gift_linear);
        giftIcon = (SimpleDraweeView) rootView.findViewById(R.id.gift_icon);
        giftName = (TextView) rootView.findViewById(R.id.gift_name);
        giftMoney = (TextView) rootView.findViewById(R.id.gift_money);
        gfitMeiLiZhi = (TextView) rootView.findViewById(R.id.gift_meilizhi);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:// 解析判断是否填写心情，为空提示请填写，发布接口,发布成功返回上一页
            {
                // An account type of 2 may send without circle province data; any other type,
                // including the default 1, needs "gzListProvince" to be non-empty.
                int userType = PreferenceUtils.readSecurity(getActivity(), "accountType", 1);
                String province = PreferenceUtils.read(getActivity(), "gzListProvince", "");
                if (TextUtils.isEmpty(province) && userType != 2) {
                    showDialog();
                }else{
                    if (isSignUp){
                        if(!TextUtils.isEmpty(content.getText().toString().trim())){
                            loadingDialog.show();
                            // Both modes call the same request method; an empty gift id tells
                            // BaoMingTask to leave out the "giftId" parameter.
                            if (giftSwitchOnOrNot && !TextUtils.isEmpty(giftID)){
                                // 报名：有礼物
                                BaoMingTask(giftID);
                            }else{
                                // 报名：没礼物
                                BaoMingTask("");
                            }
                        }else{
                            ToastUtil.showShortToast(getActivity(),"寄语不能为空！");
                        }
                    }else{
                        // Booking checks the time before the note, so an empty time reports the
                        // time error even if the note is also empty.
                        if (!TextUtils.isEmpty(time.getText().toString().trim())){// 预约时间不为空
                            if(!TextUtils.isEmpty(content.getText().toString().trim())){
                                // The note is saved as a draft before sending, so it is restored
                                // on the next visit if the request fails; the success path clears
                                // it.
                                PreferenceUtils.save(getActivity(),"jiyu",content.getText().toString().trim());
                                loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
                                loadingDialog.show();
                                if (giftSwitchOnOrNot && !TextUtils.isEmpty(giftID)){
                                    // 预约：有礼物
                                    BaoMingTask(giftID);
                                }else{
                                    // 预约：没礼物
                                    BaoMingTask("");
                                }
                            }else{
                                ToastUtil.showShortToast(getActivity(),"寄语不能为空！");
                            }
                        }else{// 预约时间为空
                            ToastUtil.showShortToast(getActivity(),"请选择预约时间！");
                        }
                    }
                }
            }
            break;
            // Both the time text and its surrounding row open the picker, and the keyboard is
            // hidden first so it does not cover the picker.
            case R.id.time_textview://显示日历
            case R.id.time_textview_select:
                InputSoftUitls.hideSoft(getActivity());
                // The picker shows week, hours and minutes, and the chosen string is placed
                // unchanged into the time view, which later becomes "datetime".
                TimePickerView timePickerView = PickerViewUtils.showTimePickerView(getActivity(), TimePickerView.Type.WEEK_HOURS_MINS);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        time.setText(date);
                    }
                });
                timePickerView.show();
                break;
            default:
                break;
        }
    }

    /*
   * 提示完善和取消弹窗
   * */
    public void showDialog() {
        // The "立即完善" button opens the circle data registration screen; either button closes the
        // dialog first.
        dialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", "请先完善圈子资料再报名或预约！",
                "取消", "立即完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent dataIntent = new Intent(getActivity(), RegisteredCricleDataActivity.class);
                        getActivity().startActivity(dataIntent);
                    }
                });
        dialog.show();
    }

    /**
     * 预约、报名
     */
    public void BaoMingTask(final String giftOrderID) {
        // An empty or missing token sends the user to login with "timeout" set, and no request is
        // made.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            loadingDialog.dismiss();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("timeout", true);
            getActivity().startActivity(intent);
        } else {
            Map<String, String> keyMap = new HashMap<>();
            // A fresh key per request: the MD5 of the current time in milliseconds, sent as "key".
            String randomKey = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
            keyMap.put("key", randomKey);
            // The stored token is DES-encrypted with a secret derived from that random key and
            // sent as "tokenData", beside the params in the request.
            String MZDkey = EncryptDecode.getSecretKey(randomKey);
            String token = EncryptDecode.encryptDES(TOKEN, MZDkey);

            // A second secret, derived from the raw token, encrypts the item id and gift id; the
            // note and datetime are sent as plain text.
            String key = EncryptDecode.getSecretKey(TOKEN);//接口秘钥

            keyMap.put("tokenData", token);
            Map<String,String> params = new HashMap<>();
            params.put("id",  EncryptDecode.encryptDES(msgID,key));
            params.put("message",  content.getText().toString().trim());
            if (!TextUtils.isEmpty(giftOrderID)){
                params.put("giftId",  EncryptDecode.encryptDES(giftOrderID,key));
            }
            if (!isSignUp){
                params.put("datetime",time.getText().toString().trim());
            }
            String url;
            final String tempStr;
            // Example: with title "Hiking" and isTongXingMsg true, the message reads
            // "我报名了你的Hiking约会，与我联系吧！" and goes to the TongXing sign-up URL.
            if (isTongXingMsg){
                url = URLUtils.TongXingBaoMingURL;
                tempStr = "我报名了你的" + title + "约会，与我联系吧！";
            }else{
                url = URLUtils.YaoYueBaoMingURL;
                tempStr = "我预约了你的" + title + "约会，与我联系吧！";
            }
            PrintlnUtils.print("请求参数    ：    " + new Gson().toJson(params));
            //报名接口
            App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("带礼物报名礼物：" + resp.toString());
                    try {//0-成功   40001-token不可用,返回登录界面
                        // errcode 0 means success, 40001 means the token is no longer valid, and
                        // any other code shows the server's errmsg.
                        if (resp.getInt("errcode") == 0) {//请求成功，进行相关处理

                            // Clears the saved draft note so the next visit starts empty.
                            PreferenceUtils.save(getActivity(),"jiyu","");
                            // The first chat message goes to the poster only when a userId was
                            // passed in the arguments.
                            if (!TextUtils.isEmpty(userId)) {
                                IMMessage message2 = MessageBuilder.createTextMessage(userId, SessionTypeEnum.P2P, tempStr);
                                NIMClient.getService(MsgService.class).sendMessage(message2, false);//发送第一条消息
                            }
                            // Example: a stored "values" of 500 and a gift costing 50 coins leave
                            // 450; without a gift the balance is untouched.
                            if (!TextUtils.isEmpty(giftOrderID)){
                                int values = PreferenceUtils.read(getActivity(),"values",0);
                                values = values - giftMoneyStr;
                                PreferenceUtils.save(getActivity(),"values",values);
                            }

                            if (isSignUp) {
                                Toast.makeText(getActivity(), "报名成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "预约成功！", Toast.LENGTH_SHORT).show();
                            }
                            SignUpOrReservationFragment.this.getActivity().finish();
                        } else if (resp.getInt("errcode") == 40001) {
                            // Opens login without the "timeout" extra used when no token is
                            // stored.
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(loginIntent);
                        } else {
                            // JSON errors raised while reading the response are caught below and
                            // only printed.
                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // isAdded guards getResources and the toast against a fragment that is already
                    // detached when the error arrives.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error)+"，报名失败！");
                }
            }, params, keyMap));
        }
    }

    /**
     * Keeps the note at no more than 100 characters and shows the remaining count.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 30 characters show "70/100" and exactly 100 show "0/100".
            int counts = content.getText().length();
            if (counts > 100) {
                String currentStr = content.getText().toString();
                // Text over 100 characters is cut back to the first 100; this setText fires the
                // watcher again, and that nested call sees exactly 100.
                content.setText(currentStr.subSequence(0, 100));
                contentCount.setText("100/100");
            } else {
                contentCount.setText(100 - counts + "/100");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as after backing out of the picker, leaves the switch and the stored
        // gift unchanged.
        if (data != null) {
            if (requestCode == 201){
                giftID = data.getStringExtra("giftID");
                giftImageStr = data.getStringExtra("giftImage");
                giftNameStr = data.getStringExtra("giftName");
                giftMoneyStr = data.getIntExtra("giftMoney",0);
                giftMeiLiZhiStr = data.getIntExtra("giftMeiLiZhi",0);
                PrintlnUtils.print("giftID" + giftID + "   " + giftImageStr+"     "+giftNameStr+"     "+giftMoneyStr+"     "+giftMeiLiZhiStr);
                // The gift image URL decides whether a usable gift came back; without it the
                // switch is turned off and the panel stays hidden.
                if (!TextUtils.isEmpty(giftImageStr)){
                    giftContanerButton.setVisibility(View.VISIBLE);
                    FrescoUtils.showImage(getActivity(), giftImageStr, giftIcon);
                    giftName.setText(giftNameStr);
                    giftMoney.setText("金币：" + giftMoneyStr);
                    gfitMeiLiZhi.setText("魅力：" + "+" + giftMeiLiZhiStr);
                }else{
                    giftSwitch.toggleSwitch(false);
                    giftContanerButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs to the statistics service so it can time how long
        // this page is visible.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the inflated view once the fragment is destroyed.
        rootView = null;
        super.onDestroy();
    }
}
