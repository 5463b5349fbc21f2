/*
 * Runs the first step of sign-up: the user enters a phone number, asks for an SMS code, enters
 * that code and a password, and the server checks the code before the next screen opens. A click
 * on the code button calls GetCodeTask and starts a one-second Timer. Each tick goes through
 * normalHandler to count down on the button, and a failed server reply stops the countdown early.
 * An SMS receiver registered in code pulls a four-digit code from incoming messages and fills it
 * in through a second handler. registerFun checks the fields, shows a loading dialog and calls
 * verificationCodeTask, which forwards the entered values to RegisteredDataActivity on success.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backButton;
    private TextView middleTitle, nextTipButton;
    private TextView phoneOrName, getCodesButton, registerSocialButton, xieYiButton;
    private EditText phoneOrUserName, codes, password;
    private LinearLayout eyeButton;
    private ImageView eye_imageview;
    /**
     * A new Timer is made on each code request. It is cancelled by normalHandler when the count
     * goes below zero, and in onDestroy.
     */
    private Timer registerTimer;
    /**
     * Created in registerFun and dismissed by both callbacks of verificationCodeTask.
     */
    private Dialog loadingDialog;
    /**
     * Countdown value. It is decremented on the Timer thread and read back in normalHandler as
     * msg.what; it is reset to 60 when the count ends.
     */
    private int index = 60;
    private boolean showPassword = false;
    /**
     * Runs on the main thread, so Timer ticks can touch the button safely. A value of 0 or more is
     * shown as the remaining seconds. A negative value resets index, cancels the timer and makes
     * the button clickable again.
     */
    private Handler normalHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with index at 60, the first tick fires at once and shows 59. Later ticks
            // count down to 0, and the tick after that sends -1 and ends the countdown, about 60
            // seconds after the click.
            if (msg.what >= 0) {
                getCodesButton.setText("  （ " + msg.what + "  ） ");
            } else {
                index = 60;
                getCodesButton.setText("获取验证码");
                registerTimer.cancel();
                getCodesButton.setClickable(true);
            }
        }
    };
    /**
     * Registered in ReciveMsg during onCreate and unregistered in onDestroy, so the two calls stay
     * paired over the activity's life.
     */
    private BroadcastReceiver smsReceiver;
    private Handler handler;
    /**
     * Last code extracted from an SMS. It is written on the receiver callback and read when
     * handler copies it into the code field.
     */
    private String strContent;
    private IntentFilter msgFilter;
    /**
     * Matches exactly four digits that have no digit on either side. "code 1234." yields 1234,
     * while "123456" yields nothing.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        App.getInstance().addActivity(this);
        initUI();
        ReciveMsg();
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
        // The timer is cancelled and pending messages are removed before views go away. Without
        // this, a queued tick could update the button after the activity is destroyed.
        setContentView(R.layout.empty);
        if (registerTimer != null) registerTimer.cancel();
        normalHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(smsReceiver);    // 动态停止监听短信
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_but:
                // Toggles between plain and masked password text and swaps the icon to match. The
                // flag is flipped after the branch, so the branch reads the old state.
                if (showPassword == false) {
                    eye_imageview.setImageResource(R.mipmap.eye);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eye_imageview.setImageResource(R.mipmap.view_del);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                showPassword = !showPassword;
                password.postInvalidate();
                break;
            case R.id.get_verification_code:   //获取验证码
                // The countdown only starts when the phone field is non-empty. The button is made
                // unclickable, so a second request cannot start another timer until the count
                // ends.
                if (!TextUtils.isEmpty(phoneOrUserName.getText().toString())) {
                    GetCodeTask();
                    // 启动定时器，计算器
                    getCodesButton.setClickable(false);
                    registerTimer = new Timer();
                    // Zero delay with a 1000 ms period, so the first decrement happens at once.
                    // The tick posts to normalHandler rather than touching the view from the Timer
                    // thread.
                    registerTimer.schedule(new TimerTask() {
                        public void run() {
                            index--;
                            Message msg = new Message();
                            msg.obj = "normal";
                            msg.what = index;
                            normalHandler.sendMessage(msg);
                        }
                    }, 0, 1000);
                } else {
                    ToastUtil.showShortToast(this, "手机号码不能为空!");
                }
                break;
            case R.id.back_button:  //返回
                finish();
                break;
            case R.id.register_button_social:   //下一步
                // Passes false, which reaches RegisteredDataActivity as the registerType extra.
                registerFun(false);
                break;
            case R.id.xieyi_button:  //用户协议
                Intent helpIntent = new Intent(this, H5webActivity.class);
                helpIntent.putExtra("url", URLUtils.UserXieYi);
                helpIntent.putExtra("name", "用户协议");
                startActivity(helpIntent);

                break;
        }
    }

    /**
     * Checks phone, then code, then password; only the first empty field gets a toast. When all
     * three are filled, it shows the loading dialog before the request, because the verification
     * callbacks dismiss it.
     */
    public void registerFun(boolean isSchoolBool) {
        //所有非空判断
        if (!TextUtils.isEmpty(phoneOrUserName.getText().toString())) {
            if (!TextUtils.isEmpty(codes.getText().toString()))
                if (!TextUtils.isEmpty(password.getText().toString())) {
                    loadingDialog = LoadingUtils.createLoadingDialog(this);
                    loadingDialog.show();
                    verificationCodeTask(isSchoolBool);
                    StatService.onEvent(this, "register_getCode", "获取验证码", 2);
                } else ToastUtil.showShortToast(this, "请输入密码!");
            else ToastUtil.showShortToast(this, "请输入短信验证码!");
        } else ToastUtil.showShortToast(this, "手机号码不能为空!");
    }

    /**
     * @role 获取验证码接口
     */
    private void GetCodeTask() {
        //请求头秘钥
        Map<String, String> headerMap = new HashMap<>();
        // Both requests build their headers the same way. The MD5 of the current time in
        // milliseconds is sent as the "key" header, and the secret key derived from it encrypts
        // each body value with DES.
        String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);
        //请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("telphone", EncryptDecode.encryptDES(phoneOrUserName.getText().toString(), key1));
        map.put("method", "register");
        // Sends an encrypted device identifier from ConstantsUtils with the phone number; "method"
        // is fixed to register.
        map.put("phoneUnique", EncryptDecode.encryptDES(ConstantsUtils.getPhoneUniqueNum(this), key1));
        PrintlnUtils.print("获取验证码参数   ：  " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.RegisterCodeURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("获取验证码   ：  " + resp.toString());
                try {
                    // Any response that contains errcode is treated as a failure, whatever its
                    // value. It sends -1 to normalHandler to end the countdown at once and
                    // re-enable the button, then shows the server's errmsg.
                    if (resp.has("errcode")) {   //errcode 对应的不是0
                        Message msg = new Message();
                        msg.obj = "normal";
                        msg.what = -1;
                        normalHandler.sendMessage(msg);
                        Toast.makeText(RegisteredActivity.this, resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(RegisteredActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error does not stop the countdown, so the button stays locked until
                // the timer runs out.
                Toast.makeText(RegisteredActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, map, headerMap));
    }

    /**
     * @role 验证码验证验证码接口
     */
    private void verificationCodeTask(final boolean isSchoolType) {
        //请求头秘钥
        Map<String, String> headerMap = new HashMap<>();
        String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);
        //请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("telphone", EncryptDecode.encryptDES(phoneOrUserName.getText().toString(), key1));
        // Only the phone number and the typed code are sent here; the password is not sent and is
        // passed on to the next screen instead.
        map.put("code", EncryptDecode.encryptDES(codes.getText().toString(), key1));
        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.RegisterCodeOneURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("验证码验证码 ********  ：  " + resp.toString());
                // The dialog is dismissed before parsing, so it closes even if reading the JSON
                // throws below.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();  //关闭加载提示
                try {
                    // getInt throws when errcode is missing. The exception is caught and only
                    // printed, so nothing else happens in that case.
                    if (resp.getInt("errcode") == 0) {
                        Intent registerSecondIntent = new Intent(RegisteredActivity.this, RegisteredDataActivity.class);
                        registerSecondIntent.putExtra("password", password.getText().toString());
                        registerSecondIntent.putExtra("codes", codes.getText().toString());
                        registerSecondIntent.putExtra("telphone", phoneOrUserName.getText().toString());
                        // The phone, code, password and registration type are handed to
                        // RegisteredDataActivity. This screen then finishes, so Back does not
                        // return to it.
                        registerSecondIntent.putExtra("registerType", isSchoolType);
                        startActivity(registerSecondIntent);
                        finish();
                    } else {
                        Toast.makeText(RegisteredActivity.this, resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();  //关闭加载提示
                Toast.makeText(RegisteredActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, map, headerMap));
    }

    private void initUI() {
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("注册");
        nextTipButton = (TextView) findViewById(R.id.right_text);
        nextTipButton.setOnClickListener(this);
        // The right-hand header text has a click listener but is hidden, and onClick has no case
        // for its id.
        nextTipButton.setVisibility(View.GONE);

        phoneOrName = (TextView) findViewById(R.id.user_name_title);
        phoneOrUserName = (EditText) findViewById(R.id.user_count_number);

        getCodesButton = (TextView) findViewById(R.id.get_verification_code);//获取验证码
        getCodesButton.setOnClickListener(this);

        codes = (EditText) findViewById(R.id.user_codes);//验证码输入
        password = (EditText) findViewById(R.id.user_new_password);//新密码
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        registerSocialButton = (TextView) findViewById(R.id.register_button_social);
        registerSocialButton.setOnClickListener(this);

        eye_imageview = (ImageView) findViewById(R.id.eye_imageview);
        // Starts with the masked icon, matching showPassword being false and the masking set on
        // the password field above.
        eye_imageview.setImageResource(R.mipmap.view_del);
        eyeButton = (LinearLayout) findViewById(R.id.eye_but);
        eyeButton.setOnClickListener(this);

        xieYiButton = (TextView) findViewById(R.id.xieyi_button);
        xieYiButton.setOnClickListener(this);

    }

    /**
     * 验证密码输入是否正确
     */
    public boolean isPassword(String password) {
        boolean isOK = false;

        // Accepts lengths 6 to 15. Outside that range it shows a toast and returns false without
        // running the pattern.
        if (password.length() >= 6 && password.length() < 16) {
            // The lookahead rejects passwords made only of digits, only of letters, or only of the
            // listed symbols. The rest allows word characters plus those symbols. Example:
            // "123456" fails and "abc123" passes.
            String reg = "(?!^(\\d+|[a-zA-Z]+|[~!@#$%^&*?]+)$)^[\\w~!@#$.%\\^&*?]+$";
            isOK = Pattern.matches(reg, password);
        } else {
            Toast.makeText(this, "请输入6到16位的密码", Toast.LENGTH_SHORT).show();
        }
        return isOK;
    }

    public void ReciveMsg() {
        // Bridges the receiver callback to the UI by copying strContent into the code field on the
        // main thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                codes.setText(strContent);
            }
        };
        msgFilter = new IntentFilter();
        msgFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver is offered the SMS broadcast before lower-priority
        // receivers.
        msgFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 从intent中获取短信
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                // Each PDU is decoded on its own. If several carry a code, the last one is kept in
                // strContent, but a message is sent for each.
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    // 5.调用该方法将pdu还原成SmsMessage对象
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 6.调用getMessageBody()取得短信内容
                    String message = sms.getMessageBody();
                    PrintlnUtils.print("短信内容*****************************    " + message);
                    // 7.获取号码中带有验证码的字符串，在这里我获取的是4位
                    String from = sms.getOriginatingAddress();
                    PrintlnUtils.print("发送短信的号码   from     " + from);
                    // Messages without a sender address are skipped; only a non-empty sender with
                    // a matching code updates the field.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            strContent = code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };
        registerReceiver(smsReceiver, msgFilter);
    }

    /**
     * 匹配4位验证码
     */
    private String patternCode(String patternContent) {
        // Returns null for empty text or when no four-digit group is found. Only the first match
        // is used, so "1234 and 5678" gives 1234.
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            }
        }
        return patternCode;
    }

}
