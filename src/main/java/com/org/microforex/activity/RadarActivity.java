/*
 * Runs a full-screen radar screen for finding nearby people: the user picks a topic, a target sex
 * and optional anonymous or plaza flags, types a message, and a POST request returns users that
 * are drawn on the RadarViewGroup. onCreate builds the views, starts and binds RadarMusicService
 * for background music, and prompts for GPS when it is off. onClick handles every button:
 * startSearch and the next-page button both call PublishNetWorkTask, whose successful response is
 * passed to ShowHeader. Tapping a radar item opens a details card through showDetails, but only
 * after the user has a non-default avatar; otherwise AuthDialogTips leads to the image picker. A
 * picked image is uploaded and its URL is sent to the server as the new avatar. The filter fields,
 * the page index and the music flag are shared state that the request builder and the lifecycle
 * callbacks read.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.nearfriends.bean.NearByAppointBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.RadarMusicService;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.AuthorityUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.RadarViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
雷达页面
 */
public class RadarActivity extends BaseActivity implements
        RadarViewGroup.IRadarClickListener, View.OnClickListener {
    /**
     * Draws the result list; showDetails reads items back from it by position, so it holds
     * whatever list ShowHeader last passed to setDatas.
     */
    private RadarViewGroup radarViewGroup;
    private ImageView hiddenButtonImg,chatButtonImg, sportButtonImg, shiTangButtonImg,
            zhaoDuiXiangButtonImg, heYiBeiButtonImg, otherButtonImg;
    private ImageView unlimitButtonImg, BoysButtonImg, GrilsButtonImg,
            squareButtonImg, niMingButtonImg;

    /**
     * When true, the request carries ifPlaza=1; only the square row toggles it, and a search never
     * resets it.
     */
    private boolean ifAysTaskSquare = false;
    /**
     * When true, the request carries ifAnonymity=1; only the anonymous row toggles it, so it stays
     * set across searches and pages.
     */
    private boolean ifNiMing = false;
    /**
     * Value sent as obj: 0 for no limit (the default), 1 after the girls row and 2 after the boys
     * row; only initSexCondition sets it.
     */
    private int sexIndex = 0;

    private LinearLayout hiddenContainer;
    private RelativeLayout hiddenButton;

    private LinearLayout chatButton, sportButton, shiTangButton,
            zhaoDuiXiangButton, heYiBeiButton, otherButton, unlimitButton,
            BoysButton, GrilsButton;

    private LinearLayout squareButton, niMingButton;

    private EditText leveaMessage;

    private RelativeLayout cancelFilterButton;
    private TextView startFilterButton;

    /**
     * Topic label sent as tag; it is null until a topic row is tapped, and the publish button
     * refuses to search while it is empty.
     */
    private String wanToDo;

    TranslateAnimation mShowAction, mHiddenAction;
    RelativeLayout filterLevel;

    /**
     * Whether background music is enabled; InitView loads it from the MusicBG preference, and the
     * music button writes it back each time it toggles it.
     */
    boolean OpenMusicBG = true;
    RelativeLayout closeMusic, closeRadar;
    ImageView closeMusicImg;

    /**
     * Page number of the last request; startSearch leaves it at 1, and each next-page tap
     * increments it before requesting.
     */
    private int currentPageIndex = 0;
    RelativeLayout backButton;
    Button nextPageButton;

    RelativeLayout headerContainer;

    /**
     * Set true only when the details card opens a profile, so that onResume restarts music on
     * return; onCreate clears it so the first onResume pauses instead of playing.
     */
    private boolean isCanPlayMusic = false;

    /**
     * Created only when GPS is off; its own click listener dismisses it through this field.
     */
    private Dialog GPSDialog;
    SimpleDraweeView imageBgRadar, imageBgFilter;

    LinearLayout detailsContainer;
    TextView themeTitle;
    RelativeLayout deleteButton;
    TextView contentTextView;

    SimpleDraweeView userHeader;
    ImageView vipIcon;
    TextView userName;
    LinearLayout sexBgContainer;
    ImageView sexIcon;
    TextView ageText;
    ImageView videoIcon, idIcon;
    TextView timeText;

    /**
     * Id of the user shown in the details card; it is null until showDetails fills the card, and
     * clicking the card does nothing while it is empty.
     */
    private String currentUserID = null;

    /**
     * Starts as a directly constructed instance and is replaced by the bound instance in
     * onServiceConnected, or set to null on disconnect. That is why most music calls first check
     * it for null.
     */
    private RadarMusicService musicService;

    public Dialog loadingDialog;
    /**
     * Holds the most recently built auth dialog; its button listeners dismiss whatever this field
     * refers to at click time.
     */
    Dialog AuthDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView must run here because onResume, which follows onCreate, reads filterLevel.
        // isCanPlayMusic is cleared, so that first onResume pauses rather than plays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isCanPlayMusic = false;
        InitView();

        musicService = new RadarMusicService();
        bindServiceConnection();
        checkLocation();
    }

    /*
    判断是否打开GPS
     */
    public void checkLocation() {
        // The one-button prompt appears only when GPS is off. Its button closes the prompt and
        // opens the system location settings, and nothing here checks GPS again on return.
        if (!AuthorityUtils.isOPenGPS(this)) {
            GPSDialog = LoadingUtils.createDialogOneButton(this,
                    "温馨提示", "旁人需要获取GPS定位信息，以推送更多同城消息！",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GPSDialog.dismiss();
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent); // 设置完成后返回到原来的界面
                        }
                    });
            GPSDialog.show();
        }

    }

    /*
    初始化view
     */
    private void InitView() {
        // Both animations move the view by its own height. mShowAction slides the view up from one
        // height below into place, and mHiddenAction slides it from place to one height below,
        // each over 500 ms. They are used for the filter panel, the extra options and the details
        // card.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        mHiddenAction.setDuration(500);

        // One shared loading dialog: it is shown before each request and dismissed in both the
        // response and the error callbacks.
        loadingDialog = LoadingUtils.createLoadingDialog(this);

        headerContainer = (RelativeLayout) findViewById(R.id.header_title_container);

        radarViewGroup = (RadarViewGroup) findViewById(R.id.radar);
        closeRadar = (RelativeLayout) findViewById(R.id.cancel_radar_button);
        closeRadar.setOnClickListener(this);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        filterLevel = (RelativeLayout) findViewById(R.id.randar_level_two);
        // The filter panel starts visible and the next-page button hidden; startSearch swaps the
        // two, and the back button swaps them back.
        filterLevel.setVisibility(View.VISIBLE);

        nextPageButton = (Button) findViewById(R.id.next_page_button);
        nextPageButton.setOnClickListener(this);
        nextPageButton.setVisibility(View.GONE);

        cancelFilterButton = (RelativeLayout) findViewById(R.id.cancel_filter_button);
        startFilterButton = (TextView) findViewById(R.id.finish_filter_button);

        cancelFilterButton.setOnClickListener(this);
        startFilterButton.setOnClickListener(this);

        leveaMessage = (EditText) findViewById(R.id.message);
        new EditTextChangeUtils(this, leveaMessage, 20);

        closeMusic = (RelativeLayout) findViewById(R.id.close_music_button);
        closeMusicImg = (ImageView) findViewById(R.id.close_music_img);
        closeMusic.setOnClickListener(this);


        // The default of true applies when the preference has never been saved; the icon below
        // reflects the stored choice.
        OpenMusicBG = PreferenceUtils.read(this, "MusicBG", true);

        if (OpenMusicBG) {
            closeMusicImg.setImageResource(R.mipmap.open_music);
        } else {
            closeMusicImg.setImageResource(R.mipmap.close_music);
        }

        hiddenButton = (RelativeLayout) findViewById(R.id.more_arrow);
        hiddenButton.setOnClickListener(this);
        hiddenContainer = (LinearLayout) findViewById(R.id.hidden_container);
        hiddenButtonImg = (ImageView) findViewById(R.id.more_arrow_img);

        chatButtonImg = (ImageView) findViewById(R.id.chat_radio_img);
        sportButtonImg = (ImageView) findViewById(R.id.sport_radio_img);
        shiTangButtonImg = (ImageView) findViewById(R.id.shitang_radio_img);
        zhaoDuiXiangButtonImg = (ImageView) findViewById(R.id.zhaoduixiang_radio_img);
        heYiBeiButtonImg = (ImageView) findViewById(R.id.drean_radio_img);
        otherButtonImg = (ImageView) findViewById(R.id.other_radio_img);

        unlimitButtonImg = (ImageView) findViewById(R.id.unlimit_radio_img);
        BoysButtonImg = (ImageView) findViewById(R.id.boys_radio_img);
        GrilsButtonImg = (ImageView) findViewById(R.id.grils_radio_img);

        niMingButtonImg = (ImageView) findViewById(R.id.niming_radio_img);
        squareButtonImg = (ImageView) findViewById(R.id.square_img);

        chatButton = (LinearLayout) findViewById(R.id.chat_radio);
        sportButton = (LinearLayout) findViewById(R.id.sport_radio);
        shiTangButton = (LinearLayout) findViewById(R.id.shitang_radio);
        zhaoDuiXiangButton = (LinearLayout) findViewById(R.id.zhaoduixiang_radio);
        heYiBeiButton = (LinearLayout) findViewById(R.id.drean_radio);
        otherButton = (LinearLayout) findViewById(R.id.other_radio);

        unlimitButton = (LinearLayout) findViewById(R.id.unlimit_radio);
        BoysButton = (LinearLayout) findViewById(R.id.boys_radio);
        GrilsButton = (LinearLayout) findViewById(R.id.grils_radio);

        niMingButton = (LinearLayout) findViewById(R.id.niming_radio);
        squareButton = (LinearLayout) findViewById(R.id.square_img_button);

        chatButton.setOnClickListener(this);
        sportButton.setOnClickListener(this);
        shiTangButton.setOnClickListener(this);
        zhaoDuiXiangButton.setOnClickListener(this);
        heYiBeiButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        unlimitButton.setOnClickListener(this);
        BoysButton.setOnClickListener(this);
        GrilsButton.setOnClickListener(this);

        niMingButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);

        detailsContainer = (LinearLayout) findViewById(R.id.details_contanier);
        detailsContainer.setOnClickListener(this);

        themeTitle = (TextView) findViewById(R.id.theme_title);
        deleteButton = (RelativeLayout) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        contentTextView = (TextView) findViewById(R.id.content_textview);

        userHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        userName = (TextView) findViewById(R.id.user_nick_name);
        sexBgContainer = (LinearLayout) findViewById(R.id.sex_bg);
        sexIcon = (ImageView) findViewById(R.id.sex_icon);
        ageText = (TextView) findViewById(R.id.age_range);
        videoIcon = (ImageView) findViewById(R.id.video_img);
        idIcon = (ImageView) findViewById(R.id.id_card);
        timeText = (TextView) findViewById(R.id.time_text);

        imageBgRadar = (SimpleDraweeView) findViewById(R.id.imageview_radar);
        imageBgFilter = (SimpleDraweeView) findViewById(R.id.imageview_filter);

        FrescoUtils.showGuideResImage(this, R.mipmap.zhuce_bg, imageBgRadar, 0);
        FrescoUtils.showGuideResImage(this, R.mipmap.zhuce_bg, imageBgFilter,
                0);

    }

    /*
    动画结束后选择点击
     */
    @Override
    public void onRadarItemClick(int position) {
        // 详情画面出现
        showDetails(position);
    }

    /*
   点击雷达
    */
    public void showDetails(int position) {
        // Details depend on the stored avatar: an empty headurl, or one ending in
        // default_user_header.png, opens auth dialog type 3 (upload a photo) instead of the card.
        String headerUrl = PreferenceUtils.read(this, "headurl", "");
        if (TextUtils.isEmpty(headerUrl) || headerUrl.endsWith("default_user_header.png")) {
            AuthDialogTips(RadarActivity.this, 3);
        } else {
            //不为空点击进入
            NearByAppointBean.YhlistBean bean = radarViewGroup.getItemByIndex(position);
            detailsContainer.setVisibility(View.VISIBLE);
            themeTitle.setText(bean.getTag());
            contentTextView.setText(bean.getMessage());
            currentUserID = bean.getUserId();
            FrescoUtils.showCircleImage(RadarActivity.this, userHeader, bean.getHeadurl());
            if (bean.getVipStatus() == 1) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            if (bean.getVideoAuth() == 1) {
                videoIcon.setImageResource(R.mipmap.video_authentication);
            } else {
                videoIcon.setImageResource(R.mipmap.video_unauthentication);
            }
            if (bean.getIdCardAuth() == 1) {
                idIcon.setImageResource(R.mipmap.identity__authentication);
            } else {
                idIcon.setImageResource(R.mipmap.identity__unauthentication);
            }
            sexBgContainer.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
            if ("男".equals(bean.getSex())) {
                sexIcon.setImageResource(R.mipmap.sex_male);
            } else {
                sexIcon.setImageResource(R.mipmap.sex_female);
            }
            // An empty age shows the 保密 text instead of a number.
            if (TextUtils.isEmpty(bean.getAge())) {
                ageText.setText("保密");
            } else {
                ageText.setText(bean.getAge());
            }
            userName.setText(bean.getNickname());
            timeText.setText(bean.getFormatCreateTime());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 播放或者暂停背景音乐
        if (!filterLevel.isShown() && musicService != null && isCanPlayMusic && OpenMusicBG) {
            System.out.println("当前播放状态     " + isCanPlayMusic);
            musicService.playMusic();
        } else if (musicService != null) {
            musicService.PauseMusic();
        }
    }

    /*
    view点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.cancel_filter_button:
                if (musicService != null) {
                    musicService.PauseMusic();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_bottom); // 从底部向底部滑动
                break;
            // 设置主题类型
            case R.id.chat_radio:
                initWantToDo(1);
                break;
            case R.id.sport_radio:
                initWantToDo(2);
                break;
            case R.id.shitang_radio:
                initWantToDo(3);
                break;
            case R.id.zhaoduixiang_radio:
                /**
                 * 实名认证逻辑
                 * 选择找对象，女生必须通过视频认证，男生必须通过视频认证和身份认证。
                 */
                int videoAuth = PreferenceUtils.read(this, "videoStatus", -1);
                int idAuth = PreferenceUtils.read(this, "idCardStatus", -1);
                String sex = PreferenceUtils.read(this, "sex", "");
                // Missing auth values default to -1, which counts as unverified. Example: a male
                // user with videoStatus 1 and idCardStatus 0 gets dialog type 2 (ID); with
                // videoStatus 0 he gets type 1 whatever his ID status. Any other stored sex,
                // including empty, needs only video verification.
                if ("男".equals(sex)) {
                    if (videoAuth == 1) {
                        if (idAuth == 1) {
                            initWantToDo(4);
                        } else {
                            AuthDialogTips(RadarActivity.this, 2);
                        }
                    } else {
                        AuthDialogTips(RadarActivity.this, 1);
                    }
                } else {
                    if (videoAuth == 1) {
                        initWantToDo(4);
                    } else {
                        AuthDialogTips(RadarActivity.this, 1);
                    }
                }
                break;
            case R.id.drean_radio:
                initWantToDo(5);
                break;
            case R.id.other_radio:
                initWantToDo(6);
                break;
            // 更多按钮选择
            case R.id.more_arrow:
                // Toggles the extra options and flips the arrow icon. isShown is false if the
                // container or any ancestor is hidden, and in that case this branch shows the
                // container.
                if (hiddenContainer.isShown()) {
                    hiddenButtonImg.setImageResource(R.mipmap.down_more);
                    hiddenContainer.startAnimation(mHiddenAction);
                    hiddenContainer.setVisibility(View.GONE);
                } else {
                    hiddenButtonImg.setImageResource(R.mipmap.up_more);
                    hiddenContainer.startAnimation(mShowAction);
                    hiddenContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.unlimit_radio:
                // Row ids map to initSexCondition codes: unlimited is 1, girls 3 and boys 2;
                // initSexCondition turns those codes into the obj value.
                initSexCondition(1);
                break;
            case R.id.grils_radio:
                initSexCondition(3);
                break;
            case R.id.boys_radio:
                initSexCondition(2);
                break;
            case R.id.niming_radio:
                if (ifNiMing) {
                    ifNiMing = false;
                    niMingButtonImg.setImageResource(R.mipmap.uncheck);
                } else {
                    ifNiMing = true;
                    niMingButtonImg.setImageResource(R.mipmap.check);
                }
                break;
            case R.id.square_img_button:
                if (ifAysTaskSquare) {
                    ifAysTaskSquare = false;
                    squareButtonImg.setImageResource(R.mipmap.uncheck);
                } else {
                    ifAysTaskSquare = true;
                    squareButtonImg.setImageResource(R.mipmap.check);
                }
                break;
            // 发布任务
            case R.id.finish_filter_button:
                // A search needs both a topic and a non-empty message. The topic is checked first,
                // so with neither the user sees only the topic prompt.
                if (!TextUtils.isEmpty(wanToDo)) {
                    if (!TextUtils.isEmpty(leveaMessage.getText().toString())) {
                        if (musicService != null && OpenMusicBG) {
                            musicService.playMusic();
                        }
                        startSearch();
                    } else {
                        ToastUtil.showShortToast(this, "请输入留言！");
                    }
                } else {
                    ToastUtil.showShortToast(this, "请选择主题！");
                }

                break;
            case R.id.back_button:
                // Goes back from the radar results to the filter panel only while the panel is
                // hidden: music pauses, and the next-page button and the header are hidden.
                if (!filterLevel.isShown()) {
                    if (musicService != null) {
                        musicService.PauseMusic();
                    }
                    nextPageButton.setVisibility(View.GONE);
                    filterLevel.startAnimation(mShowAction);
                    filterLevel.setVisibility(View.VISIBLE);
                    headerContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.next_page_button:
                if (musicService != null && OpenMusicBG) {
                    musicService.playMusic();
                }
                // The page advances before the request, so after the first search (page 1) taps
                // ask for pages 2, 3 and so on, through the paged URL.
                currentPageIndex++;
                PublishNetWorkTask(true);
                break;
            case R.id.close_music_button:
                // Flips and saves the music preference, then starts or pauses playback at once,
                // whichever panel is showing.
                OpenMusicBG = !OpenMusicBG;
                if (OpenMusicBG) {
                    PreferenceUtils.save(this, "MusicBG", true);
                    closeMusicImg.setImageResource(R.mipmap.open_music);
                    if (musicService != null) {
                        musicService.playMusic();
                    }
                } else {
                    PreferenceUtils.save(this, "MusicBG", false);
                    closeMusicImg.setImageResource(R.mipmap.close_music);
                    if (musicService != null) {
                        musicService.PauseMusic();
                    }
                }
                break;
            case R.id.cancel_radar_button:
                if (musicService != null) {
                    musicService.PauseMusic();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_bottom); // 从底部向底部滑动
                break;
            case R.id.details_contanier:
                // Opens the profile screen with index 2 and the user id as sessionId.
                // isCanPlayMusic is set so onResume restarts the music on return.
                if(!TextUtils.isEmpty(currentUserID)) {
                    if (musicService != null) {
                        musicService.PauseMusic();
                    }
                    isCanPlayMusic = true;
                    Intent personIntent = new Intent(RadarActivity.this, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", currentUserID);
                    startActivity(personIntent);
                }
                break;
            case R.id.delete_button:
                // Hides the card only; currentUserID keeps the last shown user, so tapping an
                // invisible card has no effect but the id persists.
                detailsContainer.startAnimation(mHiddenAction);
                detailsContainer.setVisibility(View.GONE);
                break;
        }

    }

    public void startSearch() {
        // Resetting and then incrementing leaves currentPageIndex at 1 for the first request,
        // which goes to the non-paged URL. The filter panel slides down and the header appears.
        currentPageIndex = 0;
        nextPageButton.setVisibility(View.VISIBLE);
        filterLevel.startAnimation(mHiddenAction);
        filterLevel.setVisibility(View.GONE);
        headerContainer.setVisibility(View.VISIBLE);
        currentPageIndex++;
        PublishNetWorkTask(false);
    }

    /*
    发布任务
     */
    public void PublishNetWorkTask(final boolean ifNext) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        // Without a stored token, no request is made; the login screen opens with timeout=true
        // instead.
        if (!TextUtils.isEmpty(TOKEN)) {
            // 播放音乐
            if (OpenMusicBG) {
                musicService.playMusic();
            }
            loadingDialog.show();
            // Request body: tag, message when non-empty, obj from sexIndex, ifAnonymity and
            // ifPlaza only when set, currentPage, and a fixed pageSize of 8. Example: topic 运动,
            // boys, anonymous on, page 1 gives tag=运动, obj=2, ifAnonymity=1, currentPage=1,
            // pageSize=8.
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("tag", wanToDo);
            if (!TextUtils.isEmpty(leveaMessage.getText().toString()))
                map.put("message", leveaMessage.getText().toString());
            map.put("obj", sexIndex+"");
            if (ifNiMing) {
                map.put("ifAnonymity", "1");
            }
            if (ifAysTaskSquare) {
                map.put("ifPlaza", "1");
            }
            map.put("currentPage", currentPageIndex + "");
            map.put("pageSize", "8");
            // Coordinates come from secure preferences and are added only when non-zero, so when
            // no location has been saved both fields are left out.
            if (PreferenceUtils.readSecurity(this, "currentLng", 0.0f) != 0.0f) {
                map.put("longitude", PreferenceUtils.readSecurity(this, "currentLng", 0.0f)
                        + "");
            }
            if (PreferenceUtils.readSecurity(this, "currentLan", 0.0f) != 0.0f) {
                map.put("latitude", PreferenceUtils.readSecurity(this, "currentLan", 0.0f)
                        + "");
            }
            String urlStr = "";
            // The paged URL is used only for next-page taps; in both cases the token is appended
            // directly to the URL.
            if (ifNext)
                urlStr = URLUtils.AddNearFriendByPageURL;
            else
                urlStr = URLUtils.AddNearFriendURL;
            PrintlnUtils.print(urlStr + "     叮当找人   " + new Gson().toJson(map));
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryPostJsonRequest(1, urlStr + TOKEN,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    loadingDialog.dismiss();
                                    PrintlnUtils.print("叮当找人  result  ：  " + resp.toString());
                                    try {
                                        // A missing errcode counts as success. A non-zero code
                                        // shows errmsg and leaves the current radar contents in
                                        // place, and any JSON exception shows the generic network
                                        // error.
                                        if (resp.has("errcode")) {
                                            if (resp.getInt("errcode") != 0) {
                                                ToastUtil.showShortToast(RadarActivity.this,
                                                        resp.getString("errmsg"));
                                            } else {
                                                ShowHeader(resp.toString());
                                            }
                                        } else {
                                            ShowHeader(resp.toString());
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showLongToast(RadarActivity.this,
                                                getResources().getString(R.string.net_work_error));
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismisses the loading dialog and shows the network error text; any
                            // exception thrown while doing so is only printed.
                            try {
                                loadingDialog.dismiss();
                                ToastUtil.showLongToast(RadarActivity.this,
                                        getResources().getString(R.string.net_work_error));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, map));
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            startActivity(loginIntent);
        }

    }

    /*
    显示查询结果
     */
    public void ShowHeader(final String strData) {
        Gson gson = new Gson();
        final NearByAppointBean bean = gson.fromJson(strData,
                NearByAppointBean.class);
        // An empty list shows a no-more-data toast and leaves the radar unchanged. Otherwise the
        // new list replaces the radar data after 100 ms, through a Handler bound to the calling
        // thread's looper, and this activity is registered as the item click listener.
        if (bean.getYhlist().size() == 0) {
            ToastUtil.showLongToast(this, "没有更多数据了");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    radarViewGroup.setDatas(bean.getYhlist());
                }
            }, 100);
            radarViewGroup.setiRadarClickListener(this);
        }

    }

    /*
    设置叮当找人的请求类别
     */
    public void initWantToDo(int what) {
        // Clears all six topic checks, then checks the chosen topic and sets its tag label. A code
        // outside 1 to 6 leaves every topic unchecked and wanToDo unchanged.
        chatButtonImg.setImageResource(R.mipmap.uncheck);
        sportButtonImg.setImageResource(R.mipmap.uncheck);
        shiTangButtonImg.setImageResource(R.mipmap.uncheck);
        zhaoDuiXiangButtonImg.setImageResource(R.mipmap.uncheck);
        heYiBeiButtonImg.setImageResource(R.mipmap.uncheck);
        otherButtonImg.setImageResource(R.mipmap.uncheck);
        switch (what) {
            case 1:
                wanToDo = "聊天";
                chatButtonImg.setImageResource(R.mipmap.check);
                break;
            case 2:
                wanToDo = "运动";
                sportButtonImg.setImageResource(R.mipmap.check);
                break;
            case 3:
                wanToDo = "吃饭";
                shiTangButtonImg.setImageResource(R.mipmap.check);
                break;
            case 4:
                wanToDo = "找对象";
                zhaoDuiXiangButtonImg.setImageResource(R.mipmap.check);
                break;
            case 5:
                wanToDo = "喝一杯";
                heYiBeiButtonImg.setImageResource(R.mipmap.check);
                break;
            case 6:
                wanToDo = "其他";
                otherButtonImg.setImageResource(R.mipmap.check);
                break;
        }

    }

    /*
    设置性别条件
     */
    public void initSexCondition(int what) {
        // Codes map to obj values: 1 gives 0, 2 (boys) gives 2 and 3 (girls) gives 1. Any other
        // code unchecks all three rows and keeps the previous sexIndex.
        unlimitButtonImg.setImageResource(R.mipmap.uncheck);
        BoysButtonImg.setImageResource(R.mipmap.uncheck);
        GrilsButtonImg.setImageResource(R.mipmap.uncheck);
        switch (what) {
            case 1:
                sexIndex = 0;
                unlimitButtonImg.setImageResource(R.mipmap.check);
                break;
            case 2:
                sexIndex = 2;
                BoysButtonImg.setImageResource(R.mipmap.check);
                break;
            case 3:
                sexIndex = 1;
                GrilsButtonImg.setImageResource(R.mipmap.check);

                break;
        }
    }

    /*
    播放背景音乐
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Replaces the locally constructed instance with the one from the bound service's
            // binder, so later play and pause calls reach the running service.
            musicService = ((RadarMusicService.MyBinder) service).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the field is null, and callers that check for null skip their
            // music calls.
            musicService = null;
        }
    };

    private void bindServiceConnection() {
        // The service is started as well as bound, so unbinding in onDestroy alone does not end
        // it; a started service runs until it is stopped.
        Intent intent = new Intent(RadarActivity.this, RadarMusicService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Only the binding is released here; music is paused by the exit paths (close buttons and
        // back key), not by onDestroy.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always pauses music, finishes and consumes the key, even while the filter panel or
        // the details card is open; no custom exit transition is applied here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (musicService != null) {
                musicService.PauseMusic();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    实名认证的提示对话框

     */
    public void AuthDialogTips(Context context, final int what) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_view_didi_renzheng, null);
        final LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.dialog_view);
        TextView ContentTextView = (TextView) view
                .findViewById(R.id.content_textview);
        TextView sureButton = (TextView) view.findViewById(R.id.submit_button);
        // Type 3 asks for a personal photo; types 1 and 2 share the verification text and differ
        // only in where the confirm button leads.
        switch (what) {
            case 3:
                ContentTextView.setText("TA想看到你的样子，请先上传一张你本人的照片作为头像哦!");
                sureButton.setText("立即上传");
                break;
            default:
                ContentTextView
                        .setText("选择找对象，女生必须通过视频认证，男生必须通过视频认证和身份认证。");
                sureButton.setText("去认证");
                break;
        }

        TextView backTextView = (TextView) view.findViewById(R.id.back_button);
        backTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthDialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthDialog.dismiss();
                // Type 1 opens video verification with isShow, type 2 opens ID verification with
                // the secure accountType (default 1), and type 3 opens the image selector with the
                // arguments shown; other values only close the dialog.
                switch (what) {
                    case 1:
                        Intent videoIntent = new Intent(RadarActivity.this,
                                VideoAuthenticateActivity.class);
                        videoIntent.putExtra("isShow", true);
                        startActivity(videoIntent);
                        break;
                    case 2:
                        Intent idIntent = new Intent(RadarActivity.this,
                                IDAuthenticateActivity.class);
                        idIntent
                                .putExtra("userType", PreferenceUtils.readSecurity(RadarActivity.this, "accountType", 1));
                        startActivity(idIntent);
                        break;
                    case 3:
                        ImageSelectorActivity.start(RadarActivity.this, 1, 2,
                                true, false, true);
                        break;
                    default:
                        break;
                }
            }
        });
        // A new dialog is built on every call and stored in AuthDialog; it can be cancelled and
        // its content fills the parent.
        AuthDialog = new Dialog(context, R.style.loading_dialog);
        AuthDialog.setCancelable(true);
        AuthDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        AuthDialog.show();
    }

    /**
     * Filled by uploadUserHeader: the single local path and the generated image names that go to
     * the upload service.
     */
    private List<String> localImage, imageName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 66 is handled, and only when data is present. The first path in
        // outputList is uploaded, and the loading dialog stays up until the avatar update request
        // answers.
        if (data != null) {
            if (requestCode == 66) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (images.size() != 0) {
                    loadingDialog.show();
                    uploadUserHeader(images.get(0));
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadUserHeader(String path) {
        // The upload runs in UploadOSSService, while the server update is sent at once with the
        // remote name built from the first generated image name; this method does not wait for the
        // upload to finish.
        localImage = new ArrayList<>();
        localImage.add(path);
        imageName = StaticMethodUtils.getImageName(1);
        UploadImageBean uploadImageBean = new UploadImageBean();
        uploadImageBean.setImageName(imageName);
        uploadImageBean.setLocalImage(localImage);
        Intent intent = new Intent(this, UploadOSSService.class);
        intent.putExtra("imageBean", uploadImageBean);
        startService(intent);
        startNetWorkChangeHeaderTask(StaticMethodUtils.getUploadOneImageName(imageName.get(0)));
    }

    /*
修改用户头像
*/
    public void startNetWorkChangeHeaderTask(final String headerUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("headurl", headerUrl);
        String TOKEN = PreferenceUtils.read(RadarActivity.this, "token", "");
        // With an empty token, the loading dialog opened in onActivityResult is dismissed and the
        // user is sent to login.
        if (TOKEN != null && !TOKEN.equals("")) {
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryPostJsonRequest(1, URLUtils.UpdateDataURL
                            + TOKEN, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            loadingDialog.dismiss();
                            PrintlnUtils.print("修改资料用户头像   ********   "
                                    + resp.toString());
                            try {
                                // On errcode 0 the new URL is saved as headurl, so the next radar
                                // tap passes the avatar check in showDetails. Code 40001 opens
                                // login and other codes show errmsg; a parse failure is only
                                // printed, and the dialog has already been dismissed.
                                if (resp.getInt("errcode") == 0) {
                                    ToastUtil.showLongToast(RadarActivity.this, "修改头像成功！");
                                    PreferenceUtils.save(RadarActivity.this, "headurl", headerUrl);
                                } else if (resp.getInt("errcode") == 40001) {
                                    Intent loginIntent = new Intent(
                                            RadarActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                } else {
                                    ToastUtil.showLongToast(RadarActivity.this,
                                            resp.getString("errmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            ToastUtil.showLongToast(RadarActivity.this,
                                    getResources().getString(R.string.net_work_error));
                        }
                    }, map));
        } else {
            loadingDialog.dismiss();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }
}
