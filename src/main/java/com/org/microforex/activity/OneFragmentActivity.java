/*
 * Shows one screen, chosen by an integer "index" intent extra, and passes the other extras to it
 * as fragment arguments. onCreate copies every extra into fields and styles the status bar by
 * index. On a first start it calls initFragmentById, which builds the fragment for that index,
 * fills its argument bundle from those fields and replaces the content_linear container in one
 * committed transaction. On recreation the fragment the manager restored is kept and only its tag
 * is recovered, and onActivityResult uses that remembered tag to route results to the shown
 * fragment while onResume and onPause bracket each visible period with page statistics calls.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.org.autolayout.AutoLayoutActivity;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.fragment.AddGroupSameNameFragment;
import com.org.microforex.chatFragment.fragment.ChatGroupListFragment;
import com.org.microforex.chatFragment.fragment.ComplaintsFragment;
import com.org.microforex.chatFragment.fragment.CreateGroupFragment;
import com.org.microforex.chatFragment.fragment.GroupAddManagerFragment;
import com.org.microforex.chatFragment.fragment.GroupAnnouceFragment;
import com.org.microforex.chatFragment.fragment.GroupChangeOwnerFragment;
import com.org.microforex.chatFragment.fragment.GroupMenberHeaderFragment;
import com.org.microforex.chatFragment.fragment.GroupNoSpeakFragment;
import com.org.microforex.chatFragment.fragment.GroupPersonInformationFragment;
import com.org.microforex.chatFragment.fragment.HelpFragment;
import com.org.microforex.chatFragment.fragment.MakeAppointmentMeFragment;
import com.org.microforex.chatFragment.fragment.MyAppointmentOtherFragment;
import com.org.microforex.chatFragment.fragment.MyBaoMingMeFragment;
import com.org.microforex.chatFragment.fragment.MyCricleFragment;
import com.org.microforex.chatFragment.fragment.MyPostedAppointmentFragment;
import com.org.microforex.chatFragment.fragment.MySignUpAppointmentFragment;
import com.org.microforex.chatFragment.fragment.NewFriendsFragment;
import com.org.microforex.chatFragment.fragment.RegistrationManagementFragment;
import com.org.microforex.chatFragment.fragment.ReservationMeManagerFragment;
import com.org.microforex.chatFragment.fragment.SearchFragment;
import com.org.microforex.chatFragment.fragment.UpdateGroupNameFragment;
import com.org.microforex.chatFragment.fragment.UpdateMyGroupNameFragment;
import com.org.microforex.dynamicFragment.fragment.DynamicDetailsRecycleFragment;
import com.org.microforex.dynamicFragment.fragment.DynamicSpotNewsDetailsFragment;
import com.org.microforex.dynamicFragment.fragment.EditTypeFragment;
import com.org.microforex.dynamicFragment.fragment.TouSuFragment;
import com.org.microforex.dynamicFragment.fragment.UnReadDynamicListFragment;
import com.org.microforex.dynamicFragment.fragment.VideoChildFragment;
import com.org.microforex.dynamicFragment.fragment.WriteNormalDynamicFragment;
import com.org.microforex.dynamicFragment.fragment.WriteSuggestFragment;
import com.org.microforex.dynamicFragment.fragment.WriteTuCaoFragment;
import com.org.microforex.fragment.FindPasswordFragment;
import com.org.microforex.meFragment.PersonalFragment;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.meFragment.fragment.AddFriendsMemeryFragment;
import com.org.microforex.meFragment.fragment.BlacklistFragment;
import com.org.microforex.meFragment.fragment.CharmValueFragment;
import com.org.microforex.meFragment.fragment.CommonProblemFragment;
import com.org.microforex.meFragment.fragment.DaiLiDetailsFragment;
import com.org.microforex.meFragment.fragment.EditBaseDataFragment;
import com.org.microforex.meFragment.fragment.EditCricleDataFragment;
import com.org.microforex.meFragment.fragment.EditNormalDataFragment;
import com.org.microforex.meFragment.fragment.EditZhuanShuDataFragment;
import com.org.microforex.meFragment.fragment.MyAccountFragment;
import com.org.microforex.meFragment.fragment.MyAttentionListFragment;
import com.org.microforex.meFragment.fragment.MyFansListFragment;
import com.org.microforex.meFragment.fragment.MyPhotoShopFragment;
import com.org.microforex.meFragment.fragment.PersonalCenterListFragment;
import com.org.microforex.meFragment.fragment.PersonalInfoFragment;
import com.org.microforex.meFragment.fragment.PersonalSpaceFragment;
import com.org.microforex.meFragment.fragment.PunishmentFragment;
import com.org.microforex.meFragment.fragment.ReceiveGiftFragment;
import com.org.microforex.meFragment.fragment.SchoolListFragment;
import com.org.microforex.meFragment.fragment.SettingFragment;
import com.org.microforex.meFragment.fragment.ThumbsUplistFragment;
import com.org.microforex.meFragment.fragment.UpdateInviteCodeFragment;
import com.org.microforex.meFragment.fragment.VIPApplyFragment;
import com.org.microforex.meFragment.fragment.ViewPrivilegesFragment;
import com.org.microforex.releaseFragment.details.PublishInviteFragment;
import com.org.microforex.releaseFragment.details.PublishSubwayFragment;
import com.org.microforex.rihuiFragment.fragment.CircleFragment;
import com.org.microforex.rihuiFragment.fragment.DingDangListFragment;
import com.org.microforex.rihuiFragment.fragment.FliterDingDangFragment;
import com.org.microforex.rihuiFragment.fragment.FliterEmotionFragment;
import com.org.microforex.rihuiFragment.fragment.MySquareFragment;
import com.org.microforex.rihuiFragment.fragment.MyTopicFragment;
import com.org.microforex.rihuiFragment.fragment.PublishEmotionFragment;
import com.org.microforex.rihuiFragment.fragment.PublishSquareFragment;
import com.org.microforex.rihuiFragment.fragment.SignUpOrReservationFragment;
import com.org.microforex.rihuiFragment.fragment.TopicListFragment;
import com.org.microforex.utils.StatusBarUtil;

/**
 * Hosts at most one fragment at a time in R.id.content_linear; which one depends only on the index
 * extra, so a new screen is added by giving it a new case in initFragmentById and, if needed, in
 * setStatusBar.
 */
public class OneFragmentActivity extends AutoLayoutActivity {

    /**
     * Holds the fragment most recently built by initFragmentById; nothing else assigns it, so
     * after a recreation it stays null and the live fragment must be reached through fm and
     * curFragmentTag instead.
     */
    Fragment ft = null;
    /**
     * Cached so onActivityResult can look up the shown fragment without fetching the manager
     * again.
     */
    FragmentManager fm = null;
    /**
     * Tag the shown fragment was added under, used by onActivityResult. Cases 17, 4, 16, 11 and 22
     * pass no tag, so the field keeps its earlier value, null on a first start. Tags are plain
     * strings chosen per case and need not match the class: case 98 uses
     * EmotionSquareSecondFragment, and cases 39 and 40 both use UpdateMyGroupNameFragment.
     */
    String curFragmentTag = null;
    /**
     * Read from "index" with 1 when absent; the same value drives both setStatusBar and
     * initFragmentById, so the bar style and the fragment always come from one number.
     */
    private int indexFragment;
    private int historyCommentID;
    /**
     * Message id; most cases pass it under the key msgID, but case 46 passes it under userID.
     */
    String msgID = null;
    /**
     * Passed as byUserId in case 65 and as userID in case 70.
     */
    private String byUserId;
    /**
     * The initializer and the getBooleanExtra default are both true, so a missing extra and an
     * unset field give the same value; only case 32 reads it.
     */
    boolean isSignUp = true;
    /**
     * Group session id. Group cases 39, 40, 75, 76, 77, 78 and 82 pass it as "sessionid", case 2
     * as "sessionId" and case 14 as "userID"; Bundle keys are case sensitive, so each receiving
     * fragment must read the exact spelling its case uses.
     */
    private String sessionId;
    /**
     * Read from the "nickname" extra and used by cases 39 and 40.
     */
    private String groupNickName;
    /**
     * Read from "userID"; sent as useredID in cases 102 and 104 and as userId in cases 32 and 64.
     */
    private String userId;
    /**
     * Only case 17 passes this; case 11 opens the same SettingFragment without any arguments.
     */
    private boolean invitestatu;
    private int charmValue;
    /**
     * Filled from the "showLine" extra, not one named hasSubway, and passed on under hasSubway in
     * case 92.
     */
    private boolean hasSubway;
    /**
     * Defaults to 1. Cases 31 and 33 send it as msgType, while case 95 sends the same value under
     * ifVideo.
     */
    private int msgType;
    /**
     * Null when the extra is absent; only case 95 uses it.
     */
    private String videoPath;
    boolean isTongXingMsg = true;
    /**
     * Intent-supplied value passed under the key "tag" by cases 33, 68, 70 and 99; it is unrelated
     * to the fragment tag kept in curFragmentTag.
     */
    private String tag;
    /**
     * Used only by case 68.
     */
    private String type;
    /**
     * onCreate overwrites this with getIntExtra using the same default, so both defaults must
     * change together to keep absent-extra behaviour consistent.
     */
    private int dynamicType = 9; //默认为9
    /**
     * Defaults to 1 when the extra is missing; only case 31 sends it.
     */
    private int yhType;
    /**
     * Defaults to 0. Case 31 sends it as yhStatus and case 84 reuses it as unreadType.
     */
    private int yhStatus;
    /**
     * Read from "publishIndex" with default 1 and sent as publishType in case 91.
     */
    private int publishIndex;
    /**
     * Sent as title by cases 31, 32 and 33; null when absent.
     */
    private String title;
    /**
     * Filled from the "firstShow" extra and sent under that key by cases 105 and 106.
     */
    private boolean fristShow = false; //是否第一次显示
    /**
     * Together with groupNaceContent, read from group_title and group_content and forwarded under
     * the same keys by case 75.
     */
    private String groupNaceTitle;
    private String groupNaceContent;
    /**
     * Sent under userBean by cases 47 to 50, each getting the same object; null when the extra is
     * absent.
     */
    private UserDataBean currentUserBean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that, on recreation, the fragment manager has already
        // restored its fragments before the lookup further down.
        super.onCreate(savedInstanceState);

        // The layout supplies R.id.content_linear, the container every case in initFragmentById
        // replaces into, so it must be set before any transaction runs.
        setContentView(R.layout.one_fragment_container);
        App.getInstance().addActivity(this);
//添加Activity，方便销毁
        //接收传递过来Fragment的索引值
        indexFragment = getIntent().getIntExtra("index", 1);
//设置状态栏
        setStatusBar(indexFragment);
        //评论ID
        historyCommentID = getIntent().getIntExtra("commentID", -1);
        // These reads run on every creation, recreations included, since getIntent returns the
        // launching intent again. Missing string extras leave their fields null and pass null into
        // the bundles; numeric and boolean ones fall back to the defaults given in each call.
        msgID = getIntent().getStringExtra("msgID");
        byUserId = getIntent().getStringExtra("byUserId");
        isSignUp = getIntent().getBooleanExtra("isSignUp", true);
        isTongXingMsg = getIntent().getBooleanExtra("isTongXingMsg", true);
        sessionId = getIntent().getStringExtra("sessionId");
        groupNickName = getIntent().getStringExtra("nickname");
        userId = getIntent().getStringExtra("userID");
        videoPath = getIntent().getStringExtra("videoPath");
        invitestatu = getIntent().getBooleanExtra("invitestatu", false);
        // Note the intent key is showLine even though the field is hasSubway.
        hasSubway = getIntent().getBooleanExtra("showLine", true);
        fristShow = getIntent().getBooleanExtra("firstShow", false);
        charmValue = getIntent().getIntExtra("charmValue", 0);
        msgType = getIntent().getIntExtra("msgType", 1);
        // Example: a caller that sets index 41 and msgID but no dynamicType still gets dynamicType
        // 9 in the DynamicDetailsRecycleFragment arguments.
        dynamicType = getIntent().getIntExtra("dynamicType", 9);
        yhStatus = getIntent().getIntExtra("yhStatus", 0);
        publishIndex = getIntent().getIntExtra("publishIndex", 1);
        yhType = getIntent().getIntExtra("yhType", 1);
        tag = getIntent().getStringExtra("tag");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        groupNaceTitle = getIntent().getStringExtra("group_title");
        groupNaceContent = getIntent().getStringExtra("group_content");
        // The cast throws ClassCastException if the extra holds some other Serializable type; an
        // absent extra gives null, which the cast lets through.
        currentUserBean = (UserDataBean) getIntent().getSerializableExtra("currentUserBean");
        // This runs only on the first onCreate. After recreation the restored fragment is kept
        // and its tag is looked up again.
        if (savedInstanceState == null) {
            // Example: index 75 with sessionId, group_title and group_content builds
            // GroupAnnouceFragment with those three values under sessionid, group_title and
            // group_content, tagged GroupAnnouceFragment.
            initFragmentById(indexFragment);
        } else {
            fm = getSupportFragmentManager();
            // The restored fragment sits in the same container id every case replaces into, so
            // this finds whatever the first start or a later initFragmentById call placed there.
            Fragment restored = fm.findFragmentById(R.id.content_linear);
            // Stays null when nothing was restored or the restored fragment was added without a
            // tag.
            curFragmentTag = restored != null ? restored.getTag() : null;
        }
    }

    /**
     * Public, so the screen can be swapped later; each call replaces the container's fragment
     * without a back stack entry, so Back leaves the activity rather than returning to the earlier
     * fragment. commit throws IllegalStateException after the activity has saved its state, so
     * later callers must invoke this while the activity is active.
     */
    public void initFragmentById(int index) {

        // fm is assigned here or in onCreate on recreation. onActivityResult depends on it, so
        // one of them must run (onCreate does that) before any result can arrive.
        fm = getSupportFragmentManager();
        // Every case only queues a replace on this one transaction; nothing changes on screen
        // until the commit after the switch.
        FragmentTransaction transaction = fm.beginTransaction();
        // An index with no case, including the default 1, leaves the transaction empty, so the
        // container keeps whatever the layout holds and curFragmentTag is not touched.
        switch (index) {
            case 3://创建群组
                ft = new CreateGroupFragment();
                curFragmentTag = "CreateGroupFragment";
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            // Index 102 also gets the translucent status bar in setStatusBar; the arguments carry
            // the user under useredID and a back-button flag fixed to true.
            case 102:
                ft = new PersonalFragment();
                curFragmentTag = "PersonalFragment";
                Bundle personalCenterBundle = new Bundle();
                personalCenterBundle.putString("useredID",userId);
                personalCenterBundle.putBoolean("isShowBackButton",true);
                ft.setArguments(personalCenterBundle);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            // This case spells the key sessionId with a capital I, unlike the group cases that use
            // sessionid.
            case 2://群成员资料
                ft = new GroupPersonInformationFragment();
                curFragmentTag = "GroupPersonInformationFragment";
                Bundle sessionBundle1 = new Bundle();
                sessionBundle1.putString("sessionId",sessionId);
                ft.setArguments(sessionBundle1);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            // The tag is set after the arguments here, which is fine because only the replace call
            // below reads curFragmentTag.
            case 32:
                ft = new SignUpOrReservationFragment();
                Bundle b3 = new Bundle();
                b3.putString("msgID", msgID);
                b3.putString("title", title);
                b3.putString("userId", userId);
                b3.putBoolean("isSignUp", isSignUp);
                b3.putBoolean("isTongXingMsg", isTongXingMsg);
                ft.setArguments(b3);
                curFragmentTag = "SignUpOrReservationFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // replace is called without a tag, so curFragmentTag keeps its earlier value; case 11
            // below shows the same fragment but omits the invitestatu argument.
            case 17://系统设置
                 ft = new SettingFragment();
                Bundle invitebBundle = new Bundle();
                invitebBundle.putBoolean("invitestatu",invitestatu);
                ft.setArguments(invitebBundle);
                transaction.replace(R.id.content_linear,ft);
                break;
            case 4://下一步找回密码
                ft = new FindPasswordFragment();
                transaction.replace(R.id.content_linear,ft);
                break;
            case 16://常见问题
                ft = new CommonProblemFragment();
                transaction.replace(R.id.content_linear,ft);
                break;
            case 11://跳转到系统设置
                ft = new SettingFragment();
                transaction.replace(R.id.content_linear,ft);
                break;
            case 22:
                ft = new SearchFragment();
                transaction.replace(R.id.content_linear,ft);
                break;
            case 43:
                ft = new MakeAppointmentMeFragment();
                curFragmentTag = "MakeAppointmentMeFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 38:
                ft = new ComplaintsFragment();
                curFragmentTag = "ComplaintsFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // Shares its tag string with case 40, so a lookup by that tag cannot tell the two
            // screens apart.
            case 39:
                ft = new UpdateMyGroupNameFragment();
                curFragmentTag = "UpdateMyGroupNameFragment";
                Bundle updateName = new Bundle();
                updateName.putString("nickname",groupNickName);
                updateName.putString("sessionid",sessionId);
                ft.setArguments(updateName);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 40:
                ft = new UpdateGroupNameFragment();
                curFragmentTag = "UpdateMyGroupNameFragment";
                Bundle updateGroupName = new Bundle();
                updateGroupName.putString("nickname",groupNickName);
                updateGroupName.putString("sessionid",sessionId);
                ft.setArguments(updateGroupName);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 42:
                ft = new MyPostedAppointmentFragment();
                curFragmentTag = "MyPostedAppointmentFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // The userID argument is taken from sessionId, not from the userId field.
            case 14:
                ft = new MyPhotoShopFragment();
                curFragmentTag = "MyPhotoShopFragment";
                Bundle b16 = new Bundle();
                b16.putString("userID", sessionId);
                ft.setArguments(b16);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 44:
                ft = new MyAppointmentOtherFragment();
                curFragmentTag = "MyAppointmentOtherFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 45:
                ft = new MySignUpAppointmentFragment();
                curFragmentTag = "MySignUpAppointmentFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // msgID is forwarded under the key userID.
            case 46:
                ft = new AddFriendsMemeryFragment();
                curFragmentTag = "AddFriendsMemeryFragment";
                Bundle b21 = new Bundle();
                b21.putString("userID", msgID);
                ft.setArguments(b21);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // Cases 47 to 50 differ only in the fragment class and tag; each gets currentUserBean
            // under userBean, which is null if the caller passed none.
            case 47:
                ft = new EditBaseDataFragment();
                curFragmentTag = "EditBaseDataFragment";
                Bundle editUser = new Bundle();
                editUser.putSerializable("userBean",currentUserBean);
                ft.setArguments(editUser);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            case 48:
                ft = new EditNormalDataFragment();
                curFragmentTag = "EditNormalDataFragment";
                Bundle teshu = new Bundle();
                teshu.putSerializable("userBean",currentUserBean);
                ft.setArguments(teshu);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            case 49:
                ft = new EditZhuanShuDataFragment();
                curFragmentTag = "EditZhuanShuDataFragment";
                Bundle yiban = new Bundle();
                yiban.putSerializable("userBean",currentUserBean);
                ft.setArguments(yiban);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            case 50:
                ft = new EditCricleDataFragment();
                curFragmentTag = "EditCricleDataFragment";
                Bundle xiemi = new Bundle();
                xiemi.putSerializable("userBean",currentUserBean);
                ft.setArguments(xiemi);
                transaction.replace(R.id.content_linear,ft,curFragmentTag);
                break;
            case 55:
                ft = new ReceiveGiftFragment();
                curFragmentTag = "ReceiveGiftFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 56:
                ft = new MyFansListFragment();
                curFragmentTag = "MyFansListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 79:
                ft = new DynamicSpotNewsDetailsFragment();
                curFragmentTag = "DynamicSpotNewsDetailsFragment";
                Bundle spoBundle = new Bundle();
                spoBundle.putString("msgID", msgID);
                ft.setArguments(spoBundle);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 57:
                ft = new BlacklistFragment();
                curFragmentTag = "BlacklistFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 58:
                ft = new PunishmentFragment();
                curFragmentTag = "PunishmentFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 59:
                ft = new ThumbsUplistFragment();
                curFragmentTag = "ThumbsUplistFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 60:
                ft = new MyAccountFragment();
                curFragmentTag = "MyAccountFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 61:
                ft = new VIPApplyFragment();
                curFragmentTag = "VIPApplyFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 81:

                ft = new AddGroupSameNameFragment();
                curFragmentTag = "AddGroupSameNameFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 62:
                ft = new ViewPrivilegesFragment();
                curFragmentTag = "ViewPrivilegesFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // Index 64 also gets the translucent status bar in setStatusBar; charmValue falls back
            // to 0 when the extra is missing.
            case 64:
                ft = new CharmValueFragment();
                curFragmentTag = "CharmValueFragment";
                Bundle charmValueBundle = new Bundle();
                charmValueBundle.putInt("charmValue",charmValue);
                charmValueBundle.putString("userId",userId);
                ft.setArguments(charmValueBundle);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 65:
                ft = new WriteTuCaoFragment();
                curFragmentTag = "WriteTuCaoFragment";
                Bundle b55 = new Bundle();
                b55.putString("msgID", msgID);
                b55.putString("byUserId", byUserId);
                ft.setArguments(b55);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 66:
                ft = new WriteSuggestFragment();
                curFragmentTag = "WriteSuggestFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 67:

                ft = new SchoolListFragment();
                curFragmentTag = "SchoolListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // msgID, tag and type are each passed as is and may be null.
            case 68:
                ft = new TouSuFragment();
                curFragmentTag = "TouSuFragment";
                Bundle b65 = new Bundle();
                b65.putString("msgID", msgID);
                b65.putString("tag", tag);
                b65.putString("type", type);
                ft.setArguments(b65);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 69:
                ft = new PersonalSpaceFragment();
                curFragmentTag = "PersonalSpaceFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // The user id comes from byUserId here, not from userId.
            case 70:

                ft = new PersonalCenterListFragment();
                curFragmentTag = "PersonalCenterListFragment";
                Bundle b69 = new Bundle();
                b69.putString("tag", tag);
                b69.putString("userID", byUserId);
                ft.setArguments(b69);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 71:

                ft = new MyAttentionListFragment();
                curFragmentTag = "MyAttentionListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 74:

                ft = new NewFriendsFragment();
                curFragmentTag = "NewFriendsFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 75:

                ft = new GroupAnnouceFragment();
                curFragmentTag = "GroupAnnouceFragment";
                Bundle updateAnn = new Bundle();
                updateAnn.putString("sessionid", sessionId);
                updateAnn.putString("group_title",groupNaceTitle);
                updateAnn.putString("group_content",groupNaceContent);
                ft.setArguments(updateAnn);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 76:
                ft = new GroupNoSpeakFragment();
                curFragmentTag = "GroupNoSpeakFragment";
                Bundle b748 = new Bundle();
                b748.putString("sessionid", sessionId);
                ft.setArguments(b748);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 77:

                ft = new GroupAddManagerFragment();
                curFragmentTag = "GroupAddManagerFragment";
                Bundle b75 = new Bundle();
                b75.putString("sessionid", sessionId);
                ft.setArguments(b75);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 78:
                ft = new GroupChangeOwnerFragment();
                curFragmentTag = "GroupChangeOwnerFragment";
                Bundle b77 = new Bundle();
                b77.putString("sessionid", sessionId);
                ft.setArguments(b77);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 80:
                ft = new MyBaoMingMeFragment();
                curFragmentTag = "MyBaoMingMeFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;

            case 82:
                ft = new GroupMenberHeaderFragment();
                curFragmentTag = "GroupMenberHeaderFragment";
                Bundle b89 = new Bundle();
                b89.putString("sessionid", sessionId);
                ft.setArguments(b89);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // Example: with no extras besides index 31 and msgID, the arguments hold msgType 1,
            // yhType 1 and yhStatus 0 from the getIntExtra defaults.
            case 31:
                ft = new RegistrationManagementFragment();
                curFragmentTag = "RegistrationManagementFragment";
                Bundle b88 = new Bundle();
                b88.putString("msgID", msgID);
                b88.putString("title", title);
                b88.putInt("msgType",msgType);
                b88.putInt("yhType",yhType);
                b88.putInt("yhStatus",yhStatus);
                ft.setArguments(b88);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 33:

                ft = new ReservationMeManagerFragment();
                curFragmentTag = "ReservationMeManagerFragment";
                Bundle b104 = new Bundle();
                b104.putString("msgID", msgID);
                b104.putInt("msgType", msgType);
                b104.putString("tag", tag);
                b104.putString("title", title);
                ft.setArguments(b104);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            //动态详情
            case 41:
                ft = new DynamicDetailsRecycleFragment();
                curFragmentTag = "DynamicDetailsRecycleFragment";
                Bundle b107 = new Bundle();
                b107.putString("msgID", msgID);
                b107.putInt("dynamicType",dynamicType);
                ft.setArguments(b107);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            //未读动态列表
            case 84:
                ft = new UnReadDynamicListFragment();
                curFragmentTag = "UnReadDynamicListFragment";
                Bundle b110 = new Bundle();
                b110.putInt("unreadType", yhStatus);
                ft.setArguments(b110);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 35://关于
                ft = new HelpFragment();
                curFragmentTag = "HelpFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 89:
                ft = new PublishEmotionFragment();
                curFragmentTag = "PublishEmotionFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // publishIndex defaults to 1, so publishType is 1 unless the caller sets it.
            case 91://广场发布
                ft = new PublishSquareFragment();
                curFragmentTag = "PublishSquareFragment";
                Bundle b116 = new Bundle();
                b116.putInt("publishType", publishIndex);
                ft.setArguments(b116);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // hasSubway comes from the showLine extra and defaults to true.
            case 92://情绪筛选
                ft = new FliterEmotionFragment();
                curFragmentTag = "FliterEmotionFragment";
                Bundle b119 = new Bundle();
                b119.putBoolean("hasSubway", hasSubway);
                ft.setArguments(b119);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 93:
                // 我的话题
                ft = new MyTopicFragment();
                curFragmentTag = "MyTopicFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 94:
                // 话题列表
                ft = new TopicListFragment();
                curFragmentTag = "TopicListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // msgType is forwarded under ifVideo; when the caller omits it the value is 1.
            case 95:

                ft = new WriteNormalDynamicFragment();
                curFragmentTag = "WriteNormalDynamicFragment";
                Bundle b126 = new Bundle();
                b126.putString("videoPath", videoPath);
                b126.putInt("ifVideo", msgType);
                ft.setArguments(b126);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 96:
                ft = new ChatGroupListFragment();
                curFragmentTag = "ChatGroupListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 我的广场
            case 97:
                ft = new MySquareFragment();
                curFragmentTag = "MySquareFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 情绪广场
            case 98:
                ft = new CircleFragment();
                curFragmentTag = "EmotionSquareSecondFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 99:
                ft = new VideoChildFragment();
                Bundle b133 = new Bundle();
                b133.putString("tag", tag);
                ft.setArguments(b133);
                curFragmentTag = "VideoChildFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 我的圈子
            case 100:
                ft = new MyCricleFragment();
                curFragmentTag = "MyCricleFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 101:
                ft = new EditTypeFragment();
                curFragmentTag = "EditTypeFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 个人资料
            case 104:
                ft = new PersonalInfoFragment();
                curFragmentTag = "PersonalInfoFragment";
                Bundle b_104 = new Bundle();
                b_104.putString("useredID",userId);
                ft.setArguments(b_104);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 地铁
            case 105:
                ft = new PublishSubwayFragment();
                curFragmentTag = "PublishSubwayFragment";
                Bundle b_105 = new Bundle();
                b_105.putBoolean("firstShow",fristShow);
                ft.setArguments(b_105);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            // 约
            case 106:
                ft = new PublishInviteFragment();
                curFragmentTag = "PublishInviteFragment";
                Bundle b_106 = new Bundle();
                b_106.putBoolean("firstShow",fristShow);
                ft.setArguments(b_106);
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 107:
                // 叮当列表
                ft = new DingDangListFragment();
                curFragmentTag = "DingDangListFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 108:
                // 叮当-筛选界面
                ft = new FliterDingDangFragment();
                curFragmentTag = "FliterDingDangFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 109:
                // 邀请码
                ft = new UpdateInviteCodeFragment();
                curFragmentTag = "UpdateInviteCodeFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
            case 103:
                // 代理详情
                ft = new DaiLiDetailsFragment();
                curFragmentTag = "DaiLiDetailsFragment";
                transaction.replace(R.id.content_linear, ft, curFragmentTag);
                break;
        }
        // commit is asynchronous: the fragment is attached on a later pass of the main thread, so
        // it is not yet in the manager when this method returns.
        transaction.commit();
    }

    /**
     * Called on every onCreate, recreations included, and keyed only by the index, so the bar
     * style follows the launching intent rather than the fragment actually shown.
     */
    protected void setStatusBar(int indexFrament) {
        // Cases 102, 64, 105 and 106 run the same translucent branch; every branch, including the
        // default, ends with StatusBarLightMode set to true.
        switch (indexFrament) {
            case 102:  //个人主页
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
                StatusBarUtil.StatusBarLightMode(OneFragmentActivity.this, true);
                break;
            case 64:  //魅力值
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
                StatusBarUtil.StatusBarLightMode(OneFragmentActivity.this, true);
                break;
            case 105:  //地铁发布页
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
                StatusBarUtil.StatusBarLightMode(OneFragmentActivity.this, true);
                break;
            case 106:  //邀约发布页
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
                StatusBarUtil.StatusBarLightMode(OneFragmentActivity.this, true);
                break;
            // Every other index, including the default 1, gets a solid colorPrimary bar instead of
            // the translucent one.
            default:
                StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
                StatusBarUtil.StatusBarLightMode(OneFragmentActivity.this, true);// 设置通知栏文字为黑色
                break;
        }
    }


    //将结果转发给当前Fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the result is passed on to the fragment found by tag.
        super.onActivityResult(requestCode, resultCode, data);
        // The lookup is by tag, not container id, so only a fragment added under curFragmentTag
        // receives the result. Example: after index 38 the tag ComplaintsFragment finds that
        // fragment, and requestCode, resultCode and data are handed over unchanged.
        Fragment f = fm.findFragmentByTag(curFragmentTag);
        // When no fragment carries the tag, the result goes no further than super.
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onResume() {
        // Statistics start here and end in onPause; the page name string must be identical in both
        // calls so each visible period is counted as one page.
        super.onResume();
        //统计的代码放在倒数第二行和最后一行
        StatService.onPageStart(this, "OneFragmentActivity");
    }

    @Override
    protected void onPause() {
        // Closes the page period opened in onResume, using the same page name string.
        super.onPause();
        //统计代码放在倒数第二行和倒数第一行
        StatService.onPageEnd(this, "OneFragmentActivity");
    }
}
