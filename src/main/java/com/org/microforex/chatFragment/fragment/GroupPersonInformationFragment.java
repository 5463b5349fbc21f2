/*
 * Shows the profile screen for one chat contact, whose account comes from the "sessionId"
 * argument, by combining a server profile request with the NIM SDK friend service. onCreateView
 * reads the argument and binds the views. Each onResume fetches the profile again over Volley,
 * uses the SDK friend list to choose between friend and non-friend controls, and syncs the notify
 * switch from the SDK. The parsed profile is kept in currentUserDataBean and drawn by InitUI.
 * Later clicks read that object and also the text currently shown on buttons, so button labels act
 * as state. Follow and laHei requests post to server URLs with the stored token appended, while
 * add, delete and notify actions go through SDK callbacks.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every clickable view registers this fragment as its listener, and onClick dispatches on the view
 * id.
 */
public class GroupPersonInformationFragment extends Fragment implements View.OnClickListener{

    private LinearLayout backButton, publishButton;
    private TextView middleTitle, rightTextView;
    private SimpleDraweeView userHeader;
    private TextView userName;
    private TextView addressText;
    private LinearLayout sexBG;
    private ImageView sexIcon;
    private TextView ageText;
    private ImageView  videoIcon, IDIcon;
    private TextView guanZhu;
    private RelativeLayout seeHistory;
    private RelativeLayout tousu;
    /**
     * One dialog is shared by the profile, follow and laHei requests, and each of their response
     * and error handlers dismisses it.
     */
    private Dialog loadingDialog;
    private TextView addFriendsDelButton;
    private TextView sendMsgOrGiftButton;
    private SwitchView msgSwitchButton;
    private SwitchView laHeiSwitchButton;
    private TextView pangrenRelation;
    /**
     * The contact's account serves as the SDK account for friend and notify calls and as the
     * server id sent as userId, tarId, msgID and the userID extra.
     */
    private String sessionId;
    private RelativeLayout laHeiContainer;
    private LinearLayout headerContainer;
    private RelativeLayout pangrenRelationContainer;
    private RelativeLayout deleteFriends;

    /**
     * This stays null until the first successful profile response and is replaced on every later
     * one. The icon and history clicks check it before use.
     */
    UserDataBean currentUserDataBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.chat_fragment_message_group_person_information, null);
        // getArguments() must be non-null here. If sessionId is empty, onResume skips both the
        // fetch and the SDK lookups, so the views keep their layout defaults.
        sessionId = getArguments().getString("sessionId");
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        initUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(sessionId)) {
            GetUserDataTask();

            // This checks the SDK's friend list. The result picks which rows are visible and sets
            // the label on sendMsgOrGiftButton, which onClick later compares by exact text. Both
            // places must change together.
            boolean myFriend = NIMClient.getService(FriendService.class).isMyFriend(sessionId);
            if(myFriend){
                deleteFriends.setVisibility(View.VISIBLE);
                laHeiContainer.setVisibility(View.GONE);
                sendMsgOrGiftButton.setText("送礼物");

            }else{
                deleteFriends.setVisibility(View.GONE);
                laHeiContainer.setVisibility(View.VISIBLE);
                sendMsgOrGiftButton.setText("添加好友");
            }
            // This runs on every resume, so the switch picks up notify changes made elsewhere.
            updateSwitchBtn();
        }
        // This is paired with StatService.onPause in onPause so the statistics library can time
        // the page.
        StatService.onResume(this);
    }

    private void updateSwitchBtn() {
        // The switch means "do not disturb", so it shows the inverse of the SDK flag. For example,
        // isNeedMessageNotify true gives toggleSwitch(false).
        boolean msgNotice = NIMClient.getService(FriendService.class).isNeedMessageNotify(sessionId);

        msgSwitchButton.toggleSwitch(!msgNotice);
    }


    /**
     * Applies the user's choice to the SDK notify flag for this contact; the switch (消息免打扰) is
     * on when state is false. On failure the switch is set back to match the stored flag, which is
     * the opposite of state. onException leaves the switch as the user set it.
     */
    public void updataNotificationState(final boolean state) {
        // setMessageNotify(sessionId, state) stores state as the wanted notify flag. The SDK
        // reports the result only through the callback below.
        NIMClient.getService(FriendService.class).setMessageNotify(sessionId, state)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if(state) {
                            Toast.makeText(getActivity(), "开启消息提醒成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "关闭消息提醒成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only code 408 maps to the network-unavailable string. Every other code
                        // is shown raw after "on failed:".
                        if (code == 408) {
                            Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "on failed:" + code, Toast.LENGTH_SHORT).show();
                        }

                        msgSwitchButton.toggleSwitch(state);
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }


    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        middleTitle.setText("个人资料");
        // INVISIBLE still reserves the header button's space, which keeps the title centred. GONE
        // would not.
        publishButton.setVisibility(View.INVISIBLE);

        userHeader = (SimpleDraweeView) rootView.findViewById(R.id.user_icon);
        userHeader.setOnClickListener(this);
        userName = (TextView) rootView.findViewById(R.id.nick_name);
        addressText = (TextView) rootView.findViewById(R.id.user_address_text);

        sexBG = (LinearLayout) rootView.findViewById(R.id.sex_bg);

        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);
        ageText = (TextView) rootView.findViewById(R.id.age_range);
        videoIcon = (ImageView) rootView.findViewById(R.id.video_img);
        IDIcon = (ImageView) rootView.findViewById(R.id.id_card);
        guanZhu = (TextView) rootView.findViewById(R.id.guanzhu_button);

        guanZhu.setOnClickListener(this);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);

        deleteFriends = (RelativeLayout) rootView.findViewById(R.id.delete_friends);
        deleteFriends.setOnClickListener(this);

        msgSwitchButton = (SwitchView) rootView.findViewById(R.id.msg_switch);
        // On a user tap each handler sets the switch's drawn state itself and then asks the SDK
        // for the inverse flag. Turning the switch on requests notify false, and turning it off
        // requests notify true.
        msgSwitchButton.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                //切换状态为打开  Toast 的内容要对应地改变

                msgSwitchButton.toggleSwitch(true);
                // For example, the user turns the switch on, which calls
                // setMessageNotify(sessionId, false). If that fails, onFailed calls
                // toggleSwitch(false), which returns the switch to off.
                updataNotificationState(false);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                //切换状态为关闭  Toast 的内容要对应地改变

                msgSwitchButton.toggleSwitch(false);
                updataNotificationState(true);
            }
        });

        laHeiSwitchButton = (SwitchView) rootView.findViewById(R.id.lahei_switch);
        // The drawn state changes before the server answers. The response handlers only show a
        // toast and do not touch this switch, so it is reset only when InitUI next runs from
        // getIsblack.
        laHeiSwitchButton.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                //切换状态为打开  Toast 的内容要对应地改变

                laHeiSwitchButton.toggleSwitch(true);
                startNetLaHeiTask(sessionId, true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                //切换状态为关闭  Toast 的内容要对应地改变

                laHeiSwitchButton.toggleSwitch(false);
                startNetLaHeiTask(sessionId, false);
            }
        });

        seeHistory = (RelativeLayout) rootView.findViewById(R.id.look_history);
        seeHistory.setOnClickListener(this);
        tousu = (RelativeLayout) rootView.findViewById(R.id.tousu);
        tousu.setOnClickListener(this);

        sendMsgOrGiftButton = (TextView) rootView.findViewById(R.id.send_msg_or_gift);
        addFriendsDelButton = (TextView) rootView.findViewById(R.id.add_friends_or_del);
        addFriendsDelButton.setOnClickListener(this);
        sendMsgOrGiftButton.setOnClickListener(this);
        pangrenRelation = (TextView) rootView.findViewById(R.id.pangren_relation_text);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.header_parent);

        pangrenRelationContainer = (RelativeLayout) rootView.findViewById(R.id.pangren_relation_parent);
        laHeiContainer = (RelativeLayout) rootView.findViewById(R.id.lahei_parent);
    }


    @Override
    public void onClick(View v) {
        // user_icon has no break and falls through into look_history, so both ids share the branch
        // below.
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.user_icon:  //头像  和历史看图片时跳到相册

            case R.id.look_history:  //历史信息

                // An online state of 2 marks the user as anonymous, and the space is not opened.
                // Otherwise this screen closes after starting the space, so back does not return
                // here. Until the profile has loaded, nothing opens.
                if (currentUserDataBean == null) {
                    break;
                }
                if (currentUserDataBean.getUser().getOnLineState() == 2) {
                    ToastUtil.showShortToast(getActivity(), "该用户设置了匿名，不能进入TA的空间查看更多资料！");

                } else {
                    Intent intent = new Intent(getActivity(), OneFragmentActivity.class);
                    // The contact id and index 102 are the only extras the opened activity
                    // receives.
                    intent.putExtra("userID", sessionId);
                    intent.putExtra("index", 102);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.tousu:  //投诉跳转

                // The activity opens with index 38 alone. No user id is passed along.
                Intent tousuIntent = new Intent(getActivity(), OneFragmentActivity.class);
                tousuIntent.putExtra("index", 38);
                getActivity().startActivity(tousuIntent);
                break;
            case R.id.guanzhu_button:
                if (!TextUtils.isEmpty(sessionId)) {
                    // The action comes from the label InitUI or the follow response last set. Any
                    // other text, for example before the profile has loaded, makes this click do
                    // nothing.
                    if ("取消关注".equals(guanZhu.getText().toString().trim())) {

                        startNetGuanZhuTask(sessionId, false);
                    } else if ("关注".equals(guanZhu.getText().toString().trim())) {

                        startNetGuanZhuTask(sessionId, true);
                    }
                }

                break;
            case R.id.delete_friends:
                // A successful delete only shows a toast. The friend and non-friend rows and the
                // gift label stay as they are until the next onResume recomputes them.
                NIMClient.getService(FriendService.class).deleteFriend(sessionId).setCallback(new RequestCallback<Void>() {


                    @Override
                    public void onSuccess(Void aVoid) {
                        ToastUtil.showShortToast(getActivity(), "删除好友成功！");
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.showShortToast(getActivity(), "删除好友失败！");
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                break;
            case R.id.add_friends_or_del:  //发起聊天
                // This starts a one-to-one SDK chat with the contact, whether or not the contact
                // is a friend.
                SessionHelper.startP2PSession(getActivity(), sessionId);

                break;
            case R.id.send_msg_or_gift:
                // The label set in onResume picks the path: friends open the gift screen with
                // index 9 and requestType 5, and non-friends get the add-friend dialog.
                if (sendMsgOrGiftButton.getText().toString().equals("送礼物")) {
                    Intent intentt = new Intent(getActivity(), ReleaseDetailsActivity.class);
                    intentt.putExtra("index", 9);
                    intentt.putExtra("msgID", sessionId);
                    intentt.putExtra("requestType", 5);
                    getActivity().startActivity(intentt);
                } else if (sendMsgOrGiftButton.getText().toString().equals("添加好友")) {
                    createAddFriendsDialog();
                }

                break;
            default:
                break;
        }

    }


    /**
     * This is a field so that the dialog's button handlers, created before the Dialog itself, can
     * reach it. Each call to createAddFriendsDialog replaces it.
     */
    Dialog createTeamDialog = null;

    /**
     * Builds and shows a dialog where the user types an optional request message and then sends a
     * friend request through the SDK.
     */
    public void createAddFriendsDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_add_friends, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText teamDesc = (EditText) v.findViewById(R.id.content_desc);
        final TextView cancleText = (TextView) v.findViewById(R.id.back_button);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time any click arrives, the field has been assigned near the end of this
                // method, because show() comes after the assignment.
                createTeamDialog.dismiss();
            }
        });
        final TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
        submitButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the result appears only as a
                // toast.
                createTeamDialog.dismiss();
                String content = "";
                // An empty message falls back to the stored nickname, or "某人" if none is stored,
                // followed by the fixed request sentence.
                if (TextUtils.isEmpty(teamDesc.getText().toString())) {
                    String nickName = PreferenceUtils.read(getActivity(), "nickName", "某人");
                    content = nickName + "请求添加你为好友！";
                } else {
                    content = teamDesc.getText().toString();
                }
                // This asks for a VERIFY_REQUEST add carrying the message. All three callback
                // paths only show toasts.
                NIMClient.getService(FriendService.class).addFriend(new AddFriendData(sessionId, VerifyType.VERIFY_REQUEST, content))
                        .setCallback(new RequestCallback<Void>() {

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
        });

        // The loading_dialog style is reused, setCancelable(true) lets the back key close it, and
        // the inner layout fills the window.
        createTeamDialog = new Dialog(getActivity(), R.style.loading_dialog);
        createTeamDialog.setCancelable(true);
        createTeamDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        createTeamDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 界面刷新
    public void GetUserDataTask() {
        if (!TextUtils.isEmpty(sessionId)) {
            // The dialog appears here and closes in both listeners. A response that arrives after
            // the view is gone still dismisses it.
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // The "-1" default keeps a missing stored id from matching. A self-view sends only
            // userId, and any other view adds the viewer's own id as byUserId, which is empty if
            // none is stored.
            if (sessionId.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
                map.put("userId", sessionId);
            } else {
                map.put("userId", sessionId);
                map.put("byUserId", PreferenceUtils.read(getActivity(), "userID", ""));
            }
            PrintlnUtils.print("" + URLUtils.UserDataByIDURL + "    个人资料   ：   " + new Gson().toJson(map));
            App.getInstance().getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UserDataByIDURL,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    loadingDialog.dismiss();
                                    PrintlnUtils.print("个人资料结果  ：  " + resp.toString());
                                    try {
                                        // A body without an errcode key is treated as a profile
                                        // and parsed whole into UserDataBean. A body with the key
                                        // is treated as an error and its errmsg is shown.
                                        if (!resp.has("errcode")) {
                                            Gson gson = new Gson();
                                            // The profile is stored before drawing, so clicks can
                                            // use it even if InitUI throws partway through.
                                            currentUserDataBean = gson.fromJson(resp.toString(), UserDataBean.class);
                                            InitUI(currentUserDataBean);
                                        } else {
                                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                        }
                                    } catch (Exception e) {
                                        // Parse and drawing exceptions are only printed. The
                                        // dialog has already been dismissed above.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            // Without this check, getResources() on a fragment that is no longer
                            // attached would throw.
                            if (!isAdded()) {
                                return;
                            }
                            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                        }
                    }, map));
        }
    }

    // 界面初始化
    private void InitUI(UserDataBean headerBean) {

        // The rendering assumes getUser(), getVideoAuth() and getIdCardAuth() all return non-null.
        // A null from any of them throws into the catch in the profile listener.
        userName.setText(headerBean.getUser().getNickname());

        // An empty head URL falls back to a fixed default image, also drawn as a circle.
        if (!TextUtils.isEmpty(headerBean.getUser().getHeadurl())) {
            FrescoUtils.showCircleImage(getActivity(), userHeader, headerBean.getUser().getHeadurl());
        } else {
            FrescoUtils.showCircleImage(getActivity(), userHeader, "http://cdn.example/system/default_user_header.png");
        }
        // The buffer only decides whether any address part exists, and the shown text then joins
        // province and city directly. For example, "A" and "B" give "AB", and when both are empty
        // the text is "未填写".
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(headerBean.getUser().getProvince())) {
            stringBuffer.append(headerBean.getUser().getProvince());
        }
        if (!TextUtils.isEmpty(headerBean.getUser().getCity())) {
            stringBuffer.append(headerBean.getUser().getCity());
        }
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            addressText.setText((headerBean.getUser().getProvince() + headerBean.getUser().getCity()));
        } else {
            addressText.setText("未填写");
        }
        // The background is reset on every render, whatever the sex value is.
        sexBG.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        if (!TextUtils.isEmpty(headerBean.getUser().getSex())) {
            // Only the exact value "男" gives the male icon. Any other value, empty or missing,
            // gives the female icon.
            if (headerBean.getUser().getSex().equals("男")) {
                sexIcon.setImageResource(R.mipmap.sex_male);
            } else {
                sexIcon.setImageResource(R.mipmap.sex_female);
            }
        } else {
            sexIcon.setImageResource(R.mipmap.sex_female);
        }

        ageText.setText(headerBean.getUser().getAge());


        // The video badge needs status 1 and a non-empty URL. The ID badge below needs status 1
        // only.
        if (headerBean.getUser().getVideoAuth().getStatus() == 1 && !TextUtils.isEmpty(headerBean.getUser().getVideoAuth().getUrl())) {
            videoIcon.setImageResource(R.mipmap.video_authentication);
        } else {
            videoIcon.setImageResource(R.mipmap.video_unauthentication);
        }
        if (headerBean.getUser().getIdCardAuth().getStatus() == 1) {
            IDIcon.setImageResource(R.mipmap.identity__authentication);
        } else {
            IDIcon.setImageResource(R.mipmap.identity__unauthentication);
        }

        // Relation 0 shows "关注", and 1 or 2 show "取消关注". Any other value leaves the label from the
        // previous render, and onClick reads that label later.
        if (headerBean.getRelation() == 0) {
            guanZhu.setText("关注");
        } else if (headerBean.getRelation() == 1) {
            guanZhu.setText("取消关注");
        } else if (headerBean.getRelation() == 2) {
            guanZhu.setText("取消关注");
        }

        // The numeric from value becomes display text through
        // StaticMethodUtils.getLabelStrByIndex.
        pangrenRelation.setText(StaticMethodUtils.getLabelStrByIndex(headerBean.getFrom()));

        // Only isblack 1 turns the laHei switch on. Every other value turns it off.
        if (headerBean.getUser().getIsblack() == 1) {
            laHeiSwitchButton.toggleSwitch(true);
        } else {
            laHeiSwitchButton.toggleSwitch(false);
        }
    }


    /**
     * 关注某个用户
     *
     * @param useredID
     */
    public void startNetGuanZhuTask(String useredID, final boolean bool) {
        // With no stored token, the user is sent to LoginActivity with the timeout flag and no
        // request is made.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        loadingDialog.show();
        if (TOKEN == null || TOKEN.equals("")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("timeout", true);
            getActivity().startActivity(intent);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // The body carries only the target id. The token is appended directly to the end of
            // the chosen URL.
            map.put("tarId", useredID);

            String url;
            // true selects the follow URL and false the cancel URL. The caller derives the flag
            // from the current label.
            if (bool) {
                url = URLUtils.GuanZhuURL;
            } else {
                url = URLUtils.GuanZhuCancleURL;
            }

            PrintlnUtils.print("关注    result  ：  " + url + "          " + new Gson().toJson(map.toString()));
            App.getInstance().getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST, url + TOKEN,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                                    loadingDialog.dismiss();
                                    try {
                                        // errcode 0 flips the label to the opposite action, so the
                                        // next click reverses this one. 40001 opens the login
                                        // screen with the timeout flag, and any other code shows
                                        // errmsg. A body without errcode throws and ends up in the
                                        // catch.
                                        if (resp.getInt("errcode") == 0) {  //关注成功后更新UI显示取消关注

                                            if (bool) {
                                                guanZhu.setText("取消关注");
                                            } else {
                                                guanZhu.setText("关注");
                                            }
                                            Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();

                                        } else if (resp.getInt("errcode") == 40001) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            intent.putExtra("timeout", true);
                                            getActivity().startActivity(intent);
                                        } else {
                                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            loadingDialog.dismiss();
                            // This guards getActivity(), which returns null once the fragment is
                            // detached.
                            if (isAdded())
                                ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.net_work_error));
                        }
                    }, map));
        }


    }

    /**
     * 拉黑某个用户
     *
     * @param useredID
     */
    public void startNetLaHeiTask(String useredID, final boolean bool) {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        // Without a token only a toast is shown and no request is sent. The switch keeps the state
        // the tap gave it.
        if (TOKEN == null || TOKEN.equals("")) {
            ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.login_frist));
        } else {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);

            String url;
            if (bool) {
                url = URLUtils.LaHeiUserURL;
            } else {
                url = URLUtils.CancelLaHeiUserURL;
            }

            App.getInstance().getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST, url + TOKEN,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    loadingDialog.dismiss();
                                    PrintlnUtils.print("拉黑    result  ：  " + resp.toString());
                                    try {
                                        // The toast wording follows the requested direction. A
                                        // body without errcode throws into the catch, and no toast
                                        // appears.
                                        if (resp.getInt("errcode") == 0) {
                                            Toast.makeText(getActivity(), bool ? "拉黑成功！" : "取消拉黑成功！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), bool ? "拉黑失败！" : "取消拉黑失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    // The dialog closes even when the fragment has left its
                                    // activity. Only the toast depends on isAdded().
                                    loadingDialog.dismiss();
                                    if (isAdded())
                                        ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.net_work_error));
                                }
                            }, map));
        }

    }


}
