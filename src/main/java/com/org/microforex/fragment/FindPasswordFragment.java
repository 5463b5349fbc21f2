/*
 * A fragment screen that resets a forgotten password using the phone number, an SMS code and a new
 * password. Tapping the code button posts an encrypted phone number and starts a one-second Timer.
 * Each tick is passed through normalHandler, which shows the countdown and re-enables the button
 * when it ends; the two share index and registerTimer. Submitting checks that all three fields are
 * filled, shows a loading dialog and posts the hashed password; on success the user is sent to
 * LoginActivity. onDestroyView stops the timer and drops any queued ticks.
 */
package com.org.microforex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable view in initUI, so onClick dispatches
 * on the view id.
 */
public class FindPasswordFragment extends Fragment implements View.OnClickListener {
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private EditText userCount;          // 手机号码
    private EditText verificationCode;   // 验证码
    private EditText newPassword;        // 新密码
    private TextView getVerificationCode;// 获取验证码
    private ImageView showPasswordButton;// 显示密码
    private TextView subumitButton;      // 提交重置密码

    private Dialog loadingDialog;        // 数据加载dialog

    /**
     * Starts at 60 on each code request; the timer thread decrements it and the handler treats a
     * negative value as the end of the countdown.
     */
    private int index = 60;              // 重新获取验证码的时间
    private Timer registerTimer;         // 重新获取验证码的定时器
    /**
     * False means the new-password field is masked; onClick flips it after swapping the icon and
     * transformation method.
     */
    private boolean showPassword = false;// 显示密码的判断标志

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // the container.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_login_findpassword, null);
        initUI(mView);
        return mView;
    }

    public void onPause() {
        super.onPause();
        // Baidu page statistics are paired: every onResume call here is matched by this onPause
        // call.
        StatService.onPause(this);
    }
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is only created after the first code request, so it may still be null here.
        if (registerTimer != null) {
            registerTimer.cancel();
        }
        // Clears ticks already queued by the timer thread so handleMessage does not update this
        // fragment's views after they are gone.
        normalHandler.removeCallbacksAndMessages(null);
    }

    private void initUI(View view) {
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) view.findViewById(R.id.header_title);

        publishButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        middleTitle.setText("找回密码");
        // The right header button gets a listener but is hidden, and onClick has no case for its
        // id.
        publishButton.setVisibility(View.INVISIBLE);

        userCount = (EditText) view.findViewById(R.id.user_count_number);       // 用户手机号码
        verificationCode = (EditText) view.findViewById(R.id.verification_code);// 验证码
        getVerificationCode = (TextView) view.findViewById(R.id.get_verification_code);// 获取验证码
        getVerificationCode.setOnClickListener(this);
        showPasswordButton = (ImageView) view.findViewById(R.id.image_view);
        showPasswordButton.setOnClickListener(this);
        newPassword = (EditText) view.findViewById(R.id.user_new_password);     // 新密码
        showPasswordButton.setImageResource(R.mipmap.view_del);
        // The field starts masked, matching showPassword being false and the view_del icon set
        // just above.
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        subumitButton = (TextView) view.findViewById(R.id.submit_button);
        subumitButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: // 返回
                getActivity().finish();
                break;
            case R.id.image_view:  // 显示密码按钮
                if (!showPassword) {
                    showPasswordButton.setImageResource(R.mipmap.eye);
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordButton.setImageResource(R.mipmap.view_del);
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                showPassword = !showPassword;
                // Redraws the field after its transformation method changes.
                newPassword.postInvalidate();
                break;
            case R.id.get_verification_code:// 获取验证码
                // Only emptiness is checked; the number is not validated before GetCodeTask sends
                // it.
                if (!TextUtils.isEmpty(userCount.getText().toString())) {
                    GetCodeTask();
                    // Disabled until the handler sees a negative count, which stops repeated
                    // requests during the countdown.
                    getVerificationCode.setClickable(false);
                    index = 60;
                    registerTimer = new Timer();
                    // Delay 0 and period 1000 ms: the first tick runs at once with 59. After 60
                    // ticks the value reaches 0, and the 61st tick sends -1, which ends the
                    // countdown about 60 seconds after the tap.
                    registerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            index--;
                            Message msg = new Message();
                            // msg.obj is set but handleMessage reads only msg.what.
                            msg.obj = "normal";
                            msg.what = index;
                            normalHandler.sendMessage(msg);
                        }
                    }, 0, 1000);

                } else {
                    ToastUtil.showShortToast(getActivity(), "手机号码不能为空!");
                }
                break;
            case R.id.submit_button:// 提交修改密码
                // The checks run in the order phone, code, password, so only the first empty field
                // is reported.
                if (!TextUtils.isEmpty(userCount.getText().toString())) { // 手机号码不能为空
                    if (!TextUtils.isEmpty(verificationCode.getText().toString())) {// 验证码不能为空
                        if (!TextUtils.isEmpty(newPassword.getText().toString())) { // 新密码不能为空
                            // Dismissed by whichever listener in FindPasswordTask is called.
                            loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
                            loadingDialog.show();
                            FindPasswordTask();
                        } else {
                            ToastUtil.showLongToast(getActivity(), "请输入新密码！");
                        }
                    } else {
                        ToastUtil.showLongToast(getActivity(), "请输入短信验证码！");
                    }

                } else {
                    ToastUtil.showLongToast(getActivity(), "请输入手机号码！");
                }
                break;
        }
    }

    /**
     * Created with the thread that constructs the fragment, so it applies the timer thread's
     * messages on that thread's looper instead of touching views from the timer thread.
     */
    private Handler normalHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A value of 0 still shows "（ 0 ）"; only -1 restores the label, cancels the timer and
            // makes the button clickable again.
            if (msg.what >= 0) {
                getVerificationCode.setText("  （ " + msg.what + "  ） ");
            } else {
                getVerificationCode.setText("获取验证码");
                registerTimer.cancel();
                getVerificationCode.setClickable(true);
            }
        }
    };

    // 验证密码格式是否正确
    public boolean isPassword(String userPwd){
        boolean isCorrect = false;
        // Lengths 6 to 15 pass this check, even though the toast below says 6 to 16. For other
        // lengths it shows that toast and returns false.
        if(userPwd.length()>=6&&userPwd.length()<16){
            // The lookahead rejects passwords made only of digits, only letters, or only the
            // listed symbols. A mix such as "abc123" passes, while "123456" fails.
            String reg = "(?!^(\\d+|[a-zA-Z]+|[~!@#$%^&*?]+)$)^[\\w~!@#$.%\\^&*?]+$";
            isCorrect = Pattern.matches(reg,userPwd);
        }else{
            Toast.makeText(getActivity(),"请输入6到16位的密码",Toast.LENGTH_SHORT).show();
        }
        return  isCorrect;
    }

    /**
     * 找回密码请求
     */
    private void FindPasswordTask() {
        Map<String, String> vps = new HashMap<>();
        vps.put("telphone", userCount.getText().toString());
        // The new password is sent only as the MD5Password result, never as plain text.
        vps.put("newPassword", StaticMethodUtils.MD5Password(newPassword.getText().toString()));
        vps.put("code", verificationCode.getText().toString());
        PrintlnUtils.print("找回密码：  " + URLUtils.FindPasswordURL);
        VolleryPostJsonRequest request = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.FindPasswordURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                loadingDialog.dismiss();
                PrintlnUtils.print("找回密码  ：  " + jo.toString());
                try {
                   // Success requires errcode to equal 0. Any other value shows the server's
                   // errmsg, and a missing key throws and is only logged.
                   if (jo.getInt("errcode") == 0) {
                       ToastUtil.showLongToast(getActivity(), "修改密码成功！");
                       Intent intent = new Intent(getActivity(), LoginActivity.class);
                       // Tells LoginActivity it was opened with the timeout flag. The host
                       // activity is then finished, so going back does not return to this screen.
                       intent.putExtra("timeout", true);
                       getActivity().startActivity(intent);
                       getActivity().finish();
                   } else
                       ToastUtil.showLongToast(getActivity(), jo.getString("errmsg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is also dismissed on network failure so the screen is not left
                // blocked.
                loadingDialog.dismiss();
                error.printStackTrace();
                ToastUtil.showLongToast(getActivity(), "网络错误！");
            }
        }, vps);
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取验证码请求
     */
    private void GetCodeTask() {
        Map<String, String> headers = new HashMap<>();
        // The current time in milliseconds, hashed, is sent as the key header. The DES secret for
        // the phone number is derived from that same key, so both come from one timestamp.
        String key = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headers.put("key", key);
        String secretKey = EncryptDecode.getSecretKey(key);

        Map<String, String> vps = new HashMap<>();
        vps.put("telphone", EncryptDecode.encryptDES(userCount.getText().toString(), secretKey));
        // The literal "update" is sent as the method field of the code request.
        vps.put("method", "update");

        VolleryHeaderRequest request = new VolleryHeaderRequest(Request.Method.POST, URLUtils.RegisterCodeURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    // Here the mere presence of errcode counts as a failure, whatever its value;
                    // in FindPasswordTask only a value of 0 counts as success.
                    if (jo.has("errcode")) {
                        ToastUtil.showLongToast(getActivity(), jo.getString("errmsg"));
                    } else {
                        ToastUtil.showLongToast(getActivity(), "验证码已发送！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the countdown already started in onClick keeps running, so the button
                // stays disabled until it ends.
                ToastUtil.showLongToast(getActivity(), "网络错误");
            }
        }, vps, headers);
        App.getInstance().getRequestQueue().add(request);
    }

}
