/*
 * Builds the settings screen, handles its row clicks, and carries out logout. onCreateView
 * inflates the layout, reads the invitestatu flag from the arguments and creates the loading
 * dialog, then initUI wires every row to the single onClick. initUI also fills the cache size,
 * version label and notification switch from stored state. Clicks are dispatched by view id: some
 * open other screens (OneFragmentActivity with an "index" extra, or H5webActivity with "url" and
 * "name" extras), and some open confirmation dialogs for cache cleaning and logout. Confirming
 * logout shows loadingDialog and calls logoutTask, which dismisses it on every outcome and, on a
 * successful reply, clears local state and returns to LoginActivity.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.org.microforex.R;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imconfig.IMPreferences;
import com.org.microforex.imconfig.UserPreferences;
import com.org.microforex.utils.DataCleanManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.UpdateVersionUtils;
import com.org.microforex.utils.VolleryGetJsonRequest;
import com.org.microforex.view.SwitchView;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method, switching on the view id, serves
 * every clickable row registered in initUI.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTextView;
    private LinearLayout publishButton;

    private TextView logoutButton;

    private TextView versionCode;

    private SwitchView noticeSwitchButton;
    private RelativeLayout blackListButton;
    private RelativeLayout chuFaListButton;
    private RelativeLayout cleanCacheButton;
    private TextView cacheSize;
    private RelativeLayout checkUpdateButton;
    private RelativeLayout aboutUsSetting;
    private RelativeLayout helpButton;
    private RelativeLayout helpSetting;
    private RelativeLayout bangDingYaoQingMasButton;

    /**
     * Kept so that onDestroy can drop the inflated view hierarchy.
     */
    View rootView = null;
    /**
     * Stored in a field so the anonymous button listeners can dismiss the dialog they belong to;
     * each logout click builds a new dialog and overwrites this field.
     */
    private Dialog exitsDialog;

    /**
     * Created once in onCreateView and reused by the logout flow: shown on confirm, dismissed by
     * each branch of logoutTask.
     */
    private Dialog loadingDialog;

    /**
     * Held in a field for the same reason as exitsDialog: the dialog's own button listeners call
     * dismiss on it.
     */
    private Dialog cleanCacheDialog;

    /**
     * Read once in onCreateView and only used to decide whether the invite-code row opens the bind
     * screen or just shows a toast.
     */
    private boolean invitestatu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_fragment_me, container, false);
        // getArguments() must return a Bundle, so the host has to set arguments before showing
        // this fragment; if the key is absent the value defaults to false.
        invitestatu = getArguments().getBoolean("invitestatu", false);
        // The dialog is created before initUI so that it already exists when a logout is
        // confirmed.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The StatService pause and resume calls are made in matching lifecycle callbacks so the
        // analytics library sees this page's visible span.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("");
        middleTitle.setText("设置");
        // INVISIBLE rather than GONE keeps the header's right slot taking up space while hiding
        // the button.
        publishButton.setVisibility(View.INVISIBLE);
        noticeSwitchButton = (SwitchView) rootView.findViewById(R.id.notice_switch);
        // The switch starts from the saved "noticeTips" flag, which is false when it was never
        // saved.
        noticeSwitchButton.toggleSwitch(PreferenceUtils.read(getActivity(), "noticeTips", false));
        noticeSwitchButton.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView view) {
                // Both listener branches mirror each other: they set the switch view, persist
                // "noticeTips", and push the same value into the IM notification settings through
                // MsgNoNotification.
                noticeSwitchButton.toggleSwitch(true);
                PreferenceUtils.save(getActivity(), "noticeTips", true);
                MsgNoNotification(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                noticeSwitchButton.toggleSwitch(false);
                PreferenceUtils.save(getActivity(), "noticeTips", false);
                MsgNoNotification(false);
            }
        });
        blackListButton = (RelativeLayout) rootView.findViewById(R.id.black_name_list);
        blackListButton.setOnClickListener(this);
        chuFaListButton = (RelativeLayout) rootView.findViewById(R.id.chufa_list);
        chuFaListButton.setOnClickListener(this);
        helpSetting = (RelativeLayout) rootView.findViewById(R.id.help_list);
        helpSetting.setOnClickListener(this);
        helpButton = (RelativeLayout) rootView.findViewById(R.id.bangzhu_parent);
        helpButton.setOnClickListener(this);
        checkUpdateButton = (RelativeLayout) rootView.findViewById(R.id.check_update);
        checkUpdateButton.setOnClickListener(this);
        aboutUsSetting = (RelativeLayout) rootView.findViewById(R.id.about_us);
        aboutUsSetting.setOnClickListener(this);
        cleanCacheButton = (RelativeLayout) rootView.findViewById(R.id.clean_che);
        cleanCacheButton.setOnClickListener(this);

        cacheSize = (TextView) rootView.findViewById(R.id.cache_size);
        // The cache size is measured only once, here; afterwards it changes only when the
        // clean-cache confirm button sets the label to "0KB".
        cacheSize.setText(DataCleanManager.getTotalCacheSize(getActivity()));

        versionCode = (TextView) rootView.findViewById(R.id.version_code);
        // The label takes the "V"-prefixed name from getVersion, for example versionName 2.3 is
        // shown as V2.3.
        versionCode.setText(getVersion());

        logoutButton = (TextView) rootView.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);

        // PreferenceUtils.read returns the "" default when no userID is stored, so the logout
        // button is shown only when a non-empty userID exists.
        if (!PreferenceUtils.read(getActivity(), "userID", "").equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        bangDingYaoQingMasButton = (RelativeLayout) rootView.findViewById(R.id.update_yaoqingma_button);
        bangDingYaoQingMasButton.setOnClickListener(this);
        
    }

    /**
     * Loads the stored StatusBarNotificationConfig, sets its downTimeToggle to isChecked, saves it
     * back, hands it to NIMClient, and then toggles notifications with the same flag. Any
     * exception is printed and swallowed. The caller has already saved "noticeTips", so if this
     * method fails part-way, that saved flag and the IM settings can disagree.
     */
    public void MsgNoNotification(boolean isChecked) {
        try {
            StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
            config.downTimeToggle = isChecked;
            UserPreferences.setStatusConfig(config);
            NIMClient.updateStatusBarNotificationConfig(config);
            NIMClient.toggleNotification(isChecked);
        }catch(Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;

            case R.id.update_yaoqingma_button:
                // When invitestatu is true, this opens OneFragmentActivity with index 109; when it
                // is false, only a toast is shown and nothing is opened.
                if(invitestatu){
                    Intent inviteCodeIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    inviteCodeIntent.putExtra("index", 109);
                    getActivity().startActivity(inviteCodeIntent);
                }else{
                    ToastUtil.showShortToast(getActivity(),"已绑定邀请码！");
                }
                
                break;
            case R.id.black_name_list:
                // Opens OneFragmentActivity with index 57; OneFragmentActivity reads the "index"
                // extra to choose what it shows.
                Intent blackListIntent = new Intent(getActivity(), OneFragmentActivity.class);
                blackListIntent.putExtra("index", 57);
                getActivity().startActivity(blackListIntent);
                break;

            // 处罚记录
            case R.id.chufa_list:
                // Same launch pattern as the black-list row, with index 58.
                Intent PunishmentListIntent = new Intent(getActivity(), OneFragmentActivity.class);
                PunishmentListIntent.putExtra("index", 58);
                getActivity().startActivity(PunishmentListIntent);
                break;

            case R.id.bangzhu_parent:
                Intent helpIntent = new Intent(getActivity(), H5webActivity.class);
                // accountType is read through readSecurity and defaults to 1. Only the value 2
                // gets UserSchoolZhiNan; 1, the default, and any other value get
                // UserSocicalZhiNan.
                int type = PreferenceUtils.readSecurity(getActivity(), "accountType", 1);
                if (type == 2) {
                    helpIntent.putExtra("url", URLUtils.UserSchoolZhiNan);
                } else {
                    helpIntent.putExtra("url", URLUtils.UserSocicalZhiNan);
                }
                helpIntent.putExtra("name", "帮助手册");
                getActivity().startActivity(helpIntent);
                break;
            case R.id.help_list:
                Intent normalQuestionIntent = new Intent(getActivity(), OneFragmentActivity.class);
                // Same launch pattern, with index 66.
                normalQuestionIntent.putExtra("index", 66);
                getActivity().startActivity(normalQuestionIntent);
                break;
            case R.id.check_update:
                // Builds a new UpdateVersionUtils on each click, passing true as its second
                // argument, and starts its version task.
                UpdateVersionUtils versionUtils = new UpdateVersionUtils(getActivity(), true);
                versionUtils.GetVersionTask();
                break;
            case R.id.clean_che:
                // Cancel only dismisses the dialog. Confirm dismisses it, clears the caches
                // through DataCleanManager and the Fresco memory and disk caches, then writes
                // "0KB" into the label directly instead of measuring again.
                cleanCacheDialog = LoadingUtils.createDialogTwoButton(getActivity(), "提示", "你确定要清理缓存数据吗？", "取消", "确定",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanCacheDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cleanCacheDialog.dismiss();
                        DataCleanManager.clearAllCache(getActivity());
                        FrescoUtils.cleanMermeryAndDiscCache();
                        cacheSize.setText("0KB");
                    }
                });
                cleanCacheDialog.show();
                break;
            case R.id.about_us:
                Intent aboutIntent = new Intent(getActivity(), H5webActivity.class);
                // Besides url and name, this launch also passes index 11 to H5webActivity.
                aboutIntent.putExtra("url", URLUtils.AboutUsURL);
                aboutIntent.putExtra("name", "关于我们");
                aboutIntent.putExtra("index", 11);
                startActivity(aboutIntent);
                break;
            case R.id.logout_button:
                // Cancel only dismisses the dialog. Confirm dismisses it, shows loadingDialog, and
                // calls logoutTask, which is responsible for hiding that loading dialog again.
                exitsDialog = LoadingUtils.createDialogTwoButton(getActivity(), "提示", "你确定要退出旁人吗？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitsDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitsDialog.dismiss();
                        loadingDialog.show();
                        logoutTask();
                    }
                });
                exitsDialog.show();

                break;

            default:
                break;
        }
    }

    /**
     * With an empty token, it dismisses the loading dialog and shows the login-first toast without
     * making any request. Otherwise it sends a Volley request with method 0 (GET) to logoutURL
     * with the token appended to the URL.
     */
    private void logoutTask() {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryGetJsonRequest(0,
                            URLUtils.logoutURL + TOKEN,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {

                                    try {
                                        // The reply body is never inspected, so any successful
                                        // response runs this sequence: clear the IM token, log out
                                        // of the IM AuthService, dismiss the loading dialog, call
                                        // PreferenceUtils.clearData, open LoginActivity with
                                        // logout=true, and finish the host activity. If one step
                                        // throws, the steps after it are skipped.
                                        IMPreferences.saveUserToken("");
                                        NIMClient.getService(AuthService.class).logout();
                                        loadingDialog.dismiss();
                                        PreferenceUtils.clearData(getActivity());
                                        Intent loginIntent = new Intent(getActivity(),
                                                LoginActivity.class);
                                        loginIntent.putExtra("logout", true);
                                        getActivity().startActivity(loginIntent);
                                        getActivity().finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The dialog is dismissed before the isAdded check. That check
                                    // guards getResources, which needs the fragment to still be
                                    // attached when this late callback arrives.
                                    loadingDialog.dismiss();
                                    if (isAdded())
                                        ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));                                }
                            }));
        } else {
            loadingDialog.dismiss();
            ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.login_frist));
        }
    }

    /**
     * Returns "V" followed by the installed versionName. If the package lookup throws
     * NameNotFoundException, it returns the fixed label "V1.0" instead.
     */
    private String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            versionName = "V" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "V1.0";
        }
        return versionName;
    }

}
