/*
 * Shows and edits the settings of one chat group, identified by the "sessionId" intent extra and
 * filled from NetEase IM team queries. onCreate looks up the views in initUI and then calls
 * updataTeamData, which starts three asynchronous queries: the team details, the current user's
 * own member record, and the member account list. That list is fed to notifyAdapter and
 * getGroupUserInfo, which load the avatar strip in windows of 150 accounts per request. The
 * member-record callback sets isowner and isManager, and onClick checks them before admin actions,
 * so until that callback runs every user is handled as an ordinary member. Taps open
 * OneFragmentActivity with an integer "index" extra, call the IM SDK directly (quit, clear
 * history, mute), or show the local QR-code and share panels.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.chatFragment.adapter.GroupMeberAdapter;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.utils.YouMengShareUtils;
import com.org.microforex.view.SwitchView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Listens for clicks on its own views and, through GroupMeberAdapter.MyItemClickListener, for taps
 * on member avatars.
 */
public class GroupInfomationActivity extends BaseActivity implements View.OnClickListener, GroupMeberAdapter.MyItemClickListener {

    private LinearLayout backButton;//左侧返回键
    private TextView middleTitle;//头部title
    private LinearLayout publishButton;//右侧功能键
    private TextView rightTextView;//右侧文字
    private ImageView rightIcon;//右侧图标

    private TextView groupName;//群名
    private ImageView groupSanCode;//扫一扫
    private RelativeLayout qrCodeRelative;//二维码
    private ImageView codeUserHeader;//二维码 群头像
    private TextView codeGroupName;//二维码 群名称
    private ImageView qrCode;//二维码图案

    private TextView myGroupName;//我的群名称
    private ImageView userLevelIcon;//使用者等级 图标
    private RelativeLayout myGroupNameButton;//修改群呢称
    private SwitchView msgSwitchButton;//消息免打扰 按钮
    private LinearLayout groupMenbersContainer;//群成员
    private TextView GroupMenberCount;//群成员数量
    private RecyclerView groupMebers;//群成员头像
    private GroupMeberAdapter groupMeberAdapter;//适配器
    private TextView GroupTime;//聊群公告    用来控制权限
    private TextView GroupMessageTitle;//群公告标题
    private TextView GroupMessage;//群消息
    private RelativeLayout addManagerButton;//添加管理员
    private RelativeLayout noSpeakButton;//禁言历史
    private RelativeLayout changeGroup;//转让群
    private RelativeLayout LookGroupMessage;//查看历史消息
    private RelativeLayout cleanGroupMessage;//清空历史消息
    private RelativeLayout touSuButton;//投诉按钮
    private TextView logoutteam;//退出群聊


    /**
     * Team id taken from the launching intent; it keys every team query, the mute switch, history
     * clearing, the QR payload and the shared message id.
     */
    private String sessionId;

    /**
     * Written only by the queryTeamMember callback: a manager sets isManager true and isowner
     * false, an owner sets isowner true, and an ordinary member leaves both at their initial
     * false.
     */
    private boolean isManager = false;
    private boolean isowner = false;

    /**
     * Member accounts in the order queryMemberList returns them; entries are only ever appended,
     * and notifyAdapter reads successive 150-entry windows out of it.
     */
    private List<String> groupAccounts = new ArrayList<>();


    /**
     * 分享
     */

    private LinearLayout shareView;
    private LinearLayout shareWXFriends;
    private LinearLayout shareWXFriendsCricle;
    private LinearLayout shareQQ;
    private LinearLayout shareQQZone;
    private TextView shareCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_fragment_message_group_information);
        App.getInstance().addActivity(this);
        sessionId = getIntent().getStringExtra("sessionId");
        // initUI must run first, because the query callbacks in updataTeamData write straight into
        // the views it looks up.
        initUI();
        updataTeamData();

    }

    /**
     * Starts three independent requests whose callbacks may arrive in any order; each one only
     * touches its own views or fields, so none depends on another having finished.
     */
    private void updataTeamData() {

        NIMClient.getService(TeamService.class).queryTeam(sessionId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable throwable) {
                // On a failed code or a null team the layout keeps its default texts; nothing here
                // retries.
                if (code != ResponseCode.RES_SUCCESS || team == null) {
                    return;
                }

                groupName.setText(team.getName());
                UniversalImageLoadTool.disPlay(team.getIcon(), codeUserHeader);
                // For a team named "Fans" with 12 members this reads "Fans( 12人)".
                codeGroupName.setText(team.getName() + "( " + team.getMemberCount() + "人)");
                if (team.getAnnouncement() != null && !team.getAnnouncement().equals("")) {
                    // The announcement stores title and body joined by "###": "Rules###Be kind"
                    // gives title "Rules" and body "Be kind", while "Hello" (one part) hides the
                    // title and shows "Hello". "a###b###c" splits into three parts, so it also
                    // takes the else branch and shows only "a".
                    String[] announceArray = team.getAnnouncement().split("###");
                    if (announceArray.length == 2) {
                        GroupMessageTitle.setText(announceArray[0]);
                        GroupMessage.setText(announceArray[1]);
                    } else {
                        GroupMessageTitle.setVisibility(View.GONE);
                        GroupMessage.setText(announceArray[0]);
                    }
                }
                GroupMenberCount.setText(team.getMemberCount() + "人");
            }
        });

        // The user's account is read from the "userID" preference, with "" as the default; the
        // response code is not checked here, only whether a member record came back.
        NIMClient.getService(TeamService.class).queryTeamMember(sessionId, PreferenceUtils.read(this, "userID", "")).setCallback(new RequestCallbackWrapper<TeamMember>() {
            @Override
            public void onResult(int code, TeamMember teamMember, Throwable throwable) {
                if (teamMember == null) {
                    return;
                }

                PrintlnUtils.print("我是否屏蔽     ：     " + teamMember.isMute());
                myGroupName.setText(teamMember.getTeamNick());
                PrintlnUtils.print("我的群民称   ：   " + teamMember.getTeamNick());
                // Owners see all admin rows; managers see the mute-history row and the
                // announcement entry but not add-manager or transfer; everyone else has all four
                // hidden.
                if (teamMember.getType() == TeamMemberType.Owner) {

                    isowner = true;
                    userLevelIcon.setImageResource(R.mipmap.group_manager);
                    noSpeakButton.setVisibility(View.VISIBLE);
                    addManagerButton.setVisibility(View.VISIBLE);
                    changeGroup.setVisibility(View.VISIBLE);
                    GroupTime.setVisibility(View.VISIBLE);

                } else if (teamMember.getType() == TeamMemberType.Manager) {

                    isowner = false;
                    isManager = true;
                    userLevelIcon.setImageResource(R.mipmap.administrator);
                    noSpeakButton.setVisibility(View.VISIBLE);
                    addManagerButton.setVisibility(View.GONE);
                    changeGroup.setVisibility(View.GONE);
                    GroupTime.setVisibility(View.VISIBLE);

                } else {

                    userLevelIcon.setImageResource(R.mipmap.user);
                    noSpeakButton.setVisibility(View.GONE);
                    addManagerButton.setVisibility(View.GONE);
                    changeGroup.setVisibility(View.GONE);
                    GroupTime.setVisibility(View.GONE);

                }

            }
        });

        // On success every account is appended to groupAccounts, and notifyAdapter then loads
        // names and avatars starting from the current page.
        NIMClient.getService(TeamService.class).queryMemberList(sessionId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {

                for (int i = 0; i < teamMembers.size(); i++) {
                    groupAccounts.add(teamMembers.get(i).getAccount());
                }
                notifyAdapter();
            }

            @Override
            public void onFailed(int code) {
                // Only failures show a toast; an exception is silently dropped, so the avatar
                // strip stays empty.
                ToastUtil.showShortToast(GroupInfomationActivity.this, "获取群成员失败！");
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }

    private int currentIndex = 1;//当前分页，每页150个成员，从1开始
    /**
     * Held as a field so the dialog's own button listeners can dismiss it; it is read when a
     * button is clicked, after it has been assigned.
     */
    Dialog dialog = null;

    /**
     * Takes the window for page currentIndex out of groupAccounts. With 320 accounts, page 1 is
     * subList(0,150) and page 2 is subList(150,300); on page 3, 3*150=450 >= 320, so the end is
     * clipped to subList(300,320). With no accounts, page 1 is subList(0,0), so an empty list is
     * requested.
     */
    public void notifyAdapter() {
        List<String> listTemp = new ArrayList<>();
        if (currentIndex * 150 >= groupAccounts.size()) {
            listTemp.addAll(groupAccounts.subList((currentIndex - 1) * 150, groupAccounts.size()));
        } else {
            listTemp.addAll(groupAccounts.subList((currentIndex - 1) * 150, currentIndex * 150));
        }
        getGroupUserInfo(listTemp);
    }

    /**
     * Fetches profile info for one window of accounts and drives the paging: each success appends
     * the results to the adapter and, if accounts remain, calls notifyAdapter again, so windows
     * load one after another.
     */
    public void getGroupUserInfo(List<String> list) {

        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {

                groupMeberAdapter.addMoreItems(nimUserInfos);
                // Advancing only after a success keeps the windows in order. For 300 accounts,
                // after page 2 currentIndex becomes 3, and 2*150=300 is not < 300, so the chain
                // stops.
                currentIndex++;
                PrintlnUtils.print("list result   ：   " + nimUserInfos.size());
                if ((currentIndex - 1) * 150 < groupAccounts.size()) {
                    notifyAdapter();
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the view id registered in initUI; unknown ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.header_right_Button:

                if (!shareView.isShown()) {
                    shareView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.scan_code:

                if (!qrCodeRelative.isShown()) {
                    qrCodeRelative.setVisibility(View.VISIBLE);
                    // Encodes a 550x550 QR code from the id and the name shown on screen; session
                    // "123" and name "Fans" give "addGroup###123###Fans". If the team query has
                    // not yet filled the name, the current text of the view is used as it is.
                    Bitmap bitmap = createQRImage("addGroup###" + sessionId + "###" + groupName.getText().toString(), 550, 550);
                    qrCode.setImageBitmap(bitmap);
                }

                break;

            // The QR overlay itself is clickable, so tapping anywhere on it hides it again.
            case R.id.scan_code_relative:
                if (qrCodeRelative.isShown()) {
                    qrCodeRelative.setVisibility(View.GONE);
                }
                break;

            case R.id.my_group_nickname_button:

                Intent changeNickNameIntent = new Intent(this, OneFragmentActivity.class);
                // Each OneFragmentActivity launch passes an "index" extra plus whatever data that
                // screen is given; here the current nickname and the team id go along.
                changeNickNameIntent.putExtra("index", 39);
                changeNickNameIntent.putExtra("nickname", myGroupName.getText().toString());
                changeNickNameIntent.putExtra("sessionId", sessionId);
                startActivity(changeNickNameIntent);

                break;

            case R.id.groud_name:
                Intent changeGroupNameIntent = new Intent(this, OneFragmentActivity.class);
                changeGroupNameIntent.putExtra("index", 40);
                changeGroupNameIntent.putExtra("nickname", groupName.getText().toString());
                changeGroupNameIntent.putExtra("sessionId", sessionId);
                startActivity(changeGroupNameIntent);
                break;

            case R.id.groud_menber_linear:

                Intent groupMenberIntent = new Intent(this, OneFragmentActivity.class);
                groupMenberIntent.putExtra("index", 82);
                groupMenberIntent.putExtra("sessionId", sessionId);
                startActivity(groupMenberIntent);
                break;

            case R.id.group_time:

                // Announcement editing needs either role, and the current title and body are
                // handed over so they can be edited in place.
                if (isManager || isowner) {
                    Intent annouceIntent = new Intent(this, OneFragmentActivity.class);
                    annouceIntent.putExtra("index", 75);
                    annouceIntent.putExtra("sessionId", sessionId);
                    annouceIntent.putExtra("group_title", GroupMessageTitle.getText().toString());
                    annouceIntent.putExtra("group_content", GroupMessage.getText().toString());
                    startActivity(annouceIntent);
                } else {
                    ToastUtil.showShortToast(GroupInfomationActivity.this, "只有管理员才可以发布公告！");
                }

                break;

            case R.id.no_speak_history:

                if (isManager || isowner) {
                    Intent annouceIntent = new Intent(this, OneFragmentActivity.class);
                    annouceIntent.putExtra("index", 76);
                    annouceIntent.putExtra("sessionId", sessionId);
                    startActivity(annouceIntent);
                } else {
                    ToastUtil.showShortToast(GroupInfomationActivity.this, "只有管理员才可以禁言！");
                }

                break;
            case R.id.add_manager_button:

                // Adding managers is owner-only; managers get the toast even though the row is
                // hidden for them once the member query has answered.
                if (isowner) {
                    Intent annouceIntent = new Intent(this, OneFragmentActivity.class);
                    annouceIntent.putExtra("index", 77);
                    annouceIntent.putExtra("sessionId", sessionId);
                    startActivity(annouceIntent);
                } else {
                    ToastUtil.showShortToast(GroupInfomationActivity.this, "只有群主才可以添加管理员！");
                }
                break;


            case R.id.change_admin_history:
                if (isowner) {
                    Intent changeIntent = new Intent(this, OneFragmentActivity.class);
                    changeIntent.putExtra("index", 78);
                    changeIntent.putExtra("sessionId", sessionId);
                    startActivity(changeIntent);
                } else {
                    ToastUtil.showShortToast(GroupInfomationActivity.this, "只有群组才可以转让！");
                }
                break;

            case R.id.read_msg_history:
                MessageHistoryActivity.start(GroupInfomationActivity.this, sessionId, SessionTypeEnum.Team);
                break;


            case R.id.clear_msg_history:
                // The confirm dialog is cancelable, and cancel does nothing.
                EasyAlertDialogHelper.createOkCancelDiolag(GroupInfomationActivity.this, null, "确定要删除聊天记录吗？", true,
                        new EasyAlertDialogHelper.OnDialogActionListener() {

                            @Override
                            public void doCancelAction() {

                            }

                            @Override
                            public void doOkAction() {
                                // After clearing the stored history, MessageListPanelHelper is
                                // notified with the same id so that an open message list for this
                                // team also drops its messages.
                                NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
                                MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
                            }

                        }).show();
                break;
            case R.id.tousu:

                Intent tousuIntent = new Intent(this,OneFragmentActivity.class);
                tousuIntent.putExtra("index",38);
                startActivity(tousuIntent);
                break;

            case R.id.login_out_team:

                // An owner is not allowed to quit from here; the dialog's first button opens the
                // same transfer screen (index 78) as the change_admin_history row, and the second
                // button only closes the dialog.
                if (isowner) {
                    dialog = LoadingUtils.createDialogTwoButton(GroupInfomationActivity.this, "温馨提示", "你是群主，需将群主转让群组给其他群友后才能退群", "转让群组", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent changeIntent = new Intent(GroupInfomationActivity.this, OneFragmentActivity.class);
                                    changeIntent.putExtra("index", 78);
                                    changeIntent.putExtra("sessionId", sessionId);
                                    startActivity(changeIntent);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // Non-owners quit immediately without a confirmation; the activity finishes
                    // only on success, and failures and exceptions show the same toast.
                    NIMClient.getService(TeamService.class).quitTeam(sessionId).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            ToastUtil.showShortToast(GroupInfomationActivity.this, "退群成功！");
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            ToastUtil.showShortToast(GroupInfomationActivity.this, "退群失败！");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ToastUtil.showShortToast(GroupInfomationActivity.this, "退群失败！");
                        }
                    });
                }
                break;

            case R.id.share_wx_friends:
                // Each share target first hides the panel and then calls ShareFun with its index 0
                // to 3, which must match the cases in ShareFun's switch.
                shareView.setVisibility(View.GONE);
                ShareFun(0, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wx_friend_cricle:
                shareView.setVisibility(View.GONE);//微信分享到朋友圈。
                ShareFun(1, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shareView.setVisibility(View.GONE);
                ShareFun(2, SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_zone:
                shareView.setVisibility(View.GONE);
                ShareFun(3, SHARE_MEDIA.QZONE);
                break;
            case R.id.cancle_share_button:
                shareView.setVisibility(View.GONE);
                break;

            // The panel's parent container is clickable, so a tap outside the buttons closes the
            // panel.
            case R.id.share_view_parent:
                if (shareView.isShown()) {
                    shareView.setVisibility(View.GONE);
                }
                break;


            default:
                break;
        }
    }


    /**
     * Replaced on each ShareFun call; the QQ runnable reads this field when it runs, not when it
     * is posted.
     */
    ShareBean shareBean = null;

    /**
     * 增加分享事件
     *
     * @param index
     * @param shareIndex
     */
    public void ShareFun(int index, SHARE_MEDIA shareIndex) {

        // Builds the share content from the team id and the group name shown on screen; without a
        // team id only a failure toast is shown.
        shareBean = new ShareBean();

        if (!TextUtils.isEmpty(sessionId)) {
            // If the team query has not filled the group name yet, a fixed title is used instead
            // of an empty one.
            if (TextUtils.isEmpty(groupName.getText().toString())) {
                shareBean.setTitle("旁人");
            } else {
                shareBean.setTitle(groupName.getText().toString());
            }

            shareBean.setContent(" 嗨！旁友，我们都在这里呢！圈子很庞大，快来加入你熟悉的大家庭吧！");
            // The message type, target platform and team id travel with the bean to
            // YouMengShareUtils.
            shareBean.setMsgType(12);
            shareBean.setShare_media(shareIndex);
            shareBean.setMsgID(sessionId);
            shareBean.setImageUrl("http://img.example/share_pic.png");

            // Indices 0 and 1 go to the WeChat path with the index passed along; 2 and 3 go to the
            // generic share path, and any other index shares nothing.
            switch (index) {
                case 0://微信好友
                case 1://微信朋友圈
                    new YouMengShareUtils(this).wechatShare(index, shareBean);
                    break;

                case 2://qq
                case 3://qq空间
                    // A Handler created here on the main thread posts the share call to run after
                    // the current click handling returns.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new YouMengShareUtils(GroupInfomationActivity.this).shareUtils(shareBean);
                        }
                    });
                    break;

                default:
                    break;
            }
        } else {
            ToastUtil.showShortToast(this, "分享失败！");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 201 is handled; it carries a list of selected accounts under
        // "RESULT_DATA".
        switch (requestCode) {


            case 201:

                if (data != null) {

                    ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                    PrintlnUtils.print(sessionId + "   新群---成员  :   " + selected.toString());

                    // Adds every selected account to this team; the activity finishes on success,
                    // and the list is not updated in place.
                    NIMClient.getService(TeamService.class).addMembers(sessionId, selected).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            ToastUtil.showLongToast(GroupInfomationActivity.this, "添加成员成功！");
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {

                            ToastUtil.showLongToast(GroupInfomationActivity.this, "添加成员失败！");
                        }

                        @Override
                        public void onException(Throwable exception) {

                            ToastUtil.showLongToast(GroupInfomationActivity.this, "添加成员失败！");

                        }
                    });
                }
                break;

            default:

                break;
        }

    }


    /**
     * Looks up every view, sets the header for this screen (icon shown, text hidden) and registers
     * this activity as the click listener for each tappable view, which onClick then routes by id.
     */
    private void initUI() {

        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) findViewById(R.id.header_title);
        publishButton = (LinearLayout) findViewById(R.id.header_right_Button);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.search_view);
        rightIcon.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
        middleTitle.setText("群设置");
        publishButton.setOnClickListener(this);

        groupName = (TextView) findViewById(R.id.groud_name);
        groupName.setOnClickListener(this);
        groupSanCode = (ImageView) findViewById(R.id.scan_code);
        groupSanCode.setOnClickListener(this);
        qrCodeRelative = (RelativeLayout) findViewById(R.id.scan_code_relative);
        qrCodeRelative.setOnClickListener(this);

        codeUserHeader = (ImageView) findViewById(R.id.goup_img);
        codeGroupName = (TextView) findViewById(R.id.group_name2);
        qrCode = (ImageView) findViewById(R.id.qr_code_img);

        myGroupName = (TextView) findViewById(R.id.my_group_name);
        userLevelIcon = (ImageView) findViewById(R.id.user_icon);
        myGroupNameButton = (RelativeLayout) findViewById(R.id.my_group_nickname_button);
        myGroupNameButton.setOnClickListener(this);

        msgSwitchButton = (SwitchView) findViewById(R.id.msg_switch);


        // queryTeamBlock answers at once from the SDK's local data rather than through a callback,
        // so it can set the switch before any network query answers.
        Team localTeam = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
        PrintlnUtils.print("消息免打扰   ：：：：：：：：：：：：：：：   " + (localTeam != null && localTeam.mute()));

        // The switch starts from the mute() value read here, before any team query returns; it
        // starts off when the team is not known here.
        if (localTeam != null && localTeam.mute()) {
            msgSwitchButton.toggleSwitch(true);
        } else {
            msgSwitchButton.toggleSwitch(false);
        }

        // Each toggle updates the switch first and then sends muteTeam; the result of muteTeam is
        // not observed, so the switch shows the requested state whatever the server answers.
        msgSwitchButton.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                msgSwitchButton.toggleSwitch(true);
                PrintlnUtils.print("打开开关。。。。。。。。。。。");
                NIMClient.getService(TeamService.class).muteTeam(sessionId, true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                msgSwitchButton.toggleSwitch(false);
                PrintlnUtils.print("关闭开关。。。。。。。。。。。");
                NIMClient.getService(TeamService.class).muteTeam(sessionId, false);
            }
        });
        groupMenbersContainer = (LinearLayout) findViewById(R.id.groud_menber_linear);
        groupMenbersContainer.setOnClickListener(this);
        GroupMenberCount = (TextView) findViewById(R.id.group_menber);
        groupMebers = (RecyclerView) findViewById(R.id.id_recyclerview);


        // The adapter starts empty and is filled page by page through addMoreItems; the horizontal
        // LinearLayoutManager lays the avatars out in a single row.
        groupMeberAdapter = new GroupMeberAdapter(this);
        groupMebers.setAdapter(groupMeberAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupMebers.setLayoutManager(linearLayoutManager);
        groupMeberAdapter.setOnItemClickListener(this);


        GroupTime = (TextView) findViewById(R.id.group_time);
        GroupTime.setOnClickListener(this);
        GroupMessageTitle = (TextView) findViewById(R.id.group_content_title);
        GroupMessage = (TextView) findViewById(R.id.group_content);
        addManagerButton = (RelativeLayout) findViewById(R.id.add_manager_button);
        addManagerButton.setOnClickListener(this);
        noSpeakButton = (RelativeLayout) findViewById(R.id.no_speak_history);
        noSpeakButton.setOnClickListener(this);
        changeGroup = (RelativeLayout) findViewById(R.id.change_admin_history);
        changeGroup.setOnClickListener(this);
        LookGroupMessage = (RelativeLayout) findViewById(R.id.read_msg_history);
        LookGroupMessage.setOnClickListener(this);
        cleanGroupMessage = (RelativeLayout) findViewById(R.id.clear_msg_history);
        cleanGroupMessage.setOnClickListener(this);
        touSuButton = (RelativeLayout) findViewById(R.id.tousu);
        touSuButton.setOnClickListener(this);
        logoutteam = (TextView) findViewById(R.id.login_out_team);
        logoutteam.setOnClickListener(this);
        shareView = (LinearLayout) findViewById(R.id.share_view_parent);
        shareWXFriends = (LinearLayout) findViewById(R.id.share_wx_friends);
        shareWXFriendsCricle = (LinearLayout) findViewById(R.id.share_wx_friend_cricle);
        shareQQ = (LinearLayout) findViewById(R.id.share_qq);
        shareQQZone = (LinearLayout) findViewById(R.id.share_qq_zone);
        shareCancle = (TextView) findViewById(R.id.cancle_share_button);
        shareView.setOnClickListener(this);
        shareWXFriends.setOnClickListener(this);
        shareWXFriendsCricle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareCancle.setOnClickListener(this);
    }


    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        // Returns null for a null or empty string and also when ZXing throws WriterException, so
        // callers get a null bitmap in both cases.
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so that non-ASCII text such as a Chinese group name is encoded
            // correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // One ARGB int per pixel in row-major order: pixel (x, y) sits at y * width + x, so at
            // width 550 the pixel (10, 2) is entry 1110.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // Stride equals width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports the page's pause and resume to Baidu Mobile Stats, so the two calls stay paired
        // with the activity lifecycle.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onItemClick(View view, int postion) {

        // The tapped avatar's account is passed under the "sessionId" key, together with index 2,
        // to open that member in OneFragmentActivity.
        NimUserInfo infoBean = groupMeberAdapter.getItemBean(postion);
        Intent groupMenberIntent = new Intent(this, OneFragmentActivity.class);
        groupMenberIntent.putExtra("index", 2);
        groupMenberIntent.putExtra("sessionId",infoBean.getAccount());
        startActivity(groupMenberIntent);
    }
}
