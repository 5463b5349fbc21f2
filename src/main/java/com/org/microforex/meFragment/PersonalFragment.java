/*
 * Shows a user's profile page: a pull-to-refresh list whose header holds the user's data and photo
 * album, followed by groups of posts, under a top bar that fades in as the list scrolls.
 * onCreateView reads the target id and mode flags from the arguments. For the logged-in user it
 * then paints cached JSON before fetching; for anyone else it fetches straight away.
 * GetUserDataTask is the entry point for loading, and in this class the posts request is sent only
 * after a successful profile reply. In self mode the fetched data is cached and copied into
 * preferences, and the page also handles settings, sharing, background change and avatar upload.
 * The adapter receives the shared Handler, and navigation results come back through
 * onActivityResult.
 */
package com.org.microforex.meFragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.Manifest;
import com.org.microforex.R;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.PersonalRecyleAdapter;
import com.org.microforex.meFragment.bean.PersonalCenterBean;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.utils.YouMengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own refresh listener for the list and as click listener for the back, setting and
 * share buttons. Network callbacks and listeners read the view fields below, so they rely on
 * onCreateView having run InitUI.
 */
public class PersonalFragment extends Fragment implements XRecyclerView.LoadingListener, View.OnClickListener {

    View rootView = null;
    LinearLayout headerContainer;
    RelativeLayout backButton;
    TextView inviteCode;
    RelativeLayout settingButton;
    RelativeLayout shareButton;
    private XRecyclerView recyclerView;
    private PersonalRecyleAdapter adapter;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    /**
     * Id of the user whose page is shown. It comes from the arguments and, in self mode, is
     * replaced in onResume when the stored logged-in id differs.
     */
    private String useredID;
    private RelativeLayout refreshContainer;
    private ImageView refreshButton;

    private Dialog loadingDialog;
    /**
     * True for the logged-in user's own page. It enables caching, the preference copy in saveData,
     * the settings and share buttons, and the promo dialog.
     */
    private boolean selfCenter;
    /**
     * Defaults to true when the argument is absent, so the back button shows unless a caller turns
     * it off.
     */
    private boolean ifShowBackButton;
    /**
     * Last parsed profile. onClick, onActivityResult and the avatar callback read it, so they
     * depend on initHeaderView having run at least once.
     */
    private UserDataBean currentUserDataBean;
    /**
     * Filled in uploadUserHeader with one local path, paired by position with imageName.
     */
    private List<String> localImage;
    private List<String> imageName;
    Dialog tipsDialog;
    Dialog shareDialog;


    /**
     * Handed to the adapter in InitUI and maps message codes to actions: -1 closes the host
     * activity, 9 opens the background screen, and 10 launches the image selector.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            switch (index) {
                case -1:
                    getActivity().finish();
                    break;
                case 9:
                    Intent bgIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    bgIntent.putExtra("index", 69);
                    // Request code 200 is the one onActivityResult checks for a new background
                    // URL.
                    getActivity().startActivityForResult(bgIntent, 200);
                    break;

                case 10:
                    ImageSelectorActivity.start(getActivity(), 1, 2,
                            true, false, true);
                    break;
            }
        }
    };
    /**
     * Local path of the image picked as the new avatar, stored just before the upload starts.
     */
    String chageUserHeader = null;

    /**
     * Rebuilt from scratch on every ShareFun call.
     */
    ShareBean shareBean = null;


    /**
     * Requires arguments with the key useredID; selfCenter defaults to false. The loading dialog
     * is created and shown before any request so that the request callbacks or cache hits can
     * dismiss it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_index, container, false);

        useredID = getArguments().getString("useredID");
        selfCenter = getArguments().getBoolean("selfCenter", false);
        ifShowBackButton = getArguments().getBoolean("isShowBackButton", true);

        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        InitUI(rootView);

        loadingDialog.show();

        // The own page paints cached data first and then refreshes; another user's page goes
        // straight to the network.
        if (selfCenter) {
            InitCacheData();

        } else {

            GetUserDataTask(true);
        }


        return rootView;
    }

    /**
     * In self mode, shows the promo dialog while its flag is set, and reloads the page when the
     * stored login id no longer matches the shown id. Analytics resume is reported in both modes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selfCenter) {
            // The dailiTips flag defaults to true and is set to false only by the dialog's button,
            // so the dialog returns on every resume until it is confirmed.
            if (PreferenceUtils.read(getActivity(), "dailiTips", true) && selfCenter) {
                tipsDialog = LoadingUtils.createDialogOneSubmitButton(getActivity(), "温馨提示", "旁人推广季，只需邀请5人加入旁人，就可以成为旁人代理，享受收益分红;\n两级下线用户达50人，可获得100元的现金奖励。详情查看代理说明！", "确定", new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {

                        tipsDialog.dismiss();

                        // The flag is cleared before navigating away, so returning to this page
                        // does not show the dialog again.
                        PreferenceUtils.save(getActivity(), "dailiTips", false);

                        Intent daiLiIntent = new Intent(getActivity(), H5webActivity.class);
                        daiLiIntent.putExtra("url", URLUtils.DaiLiDescriptionURL);
                        daiLiIntent.putExtra("name", "合伙人说明");
                        daiLiIntent.putExtra("index", 16);
                        getActivity().startActivity(daiLiIntent);

                    }
                });

                tipsDialog.show();

            }

            // If the logged-in id in preferences has changed, the page switches to that id and
            // refetches both the header and the posts.
            if (!useredID.equals(PreferenceUtils.read(getActivity(), "userID", ""))) {

                useredID = PreferenceUtils.read(getActivity(), "userID", "");

                GetUserDataTask(true);
            }


        }

        StatService.onResume(this);

    }

    /**
     * Both cache lookups are keyed by the stored logged-in id, not by useredID. Each entry that is
     * present gets painted and hides the loading dialog, and a fresh fetch follows either way.
     */
    private void InitCacheData() {

        String cahceHeaderStr = App.cahceDAO.queryCahceByKey(CahceConstants.meCenterHeaderCache, PreferenceUtils.read
                (getActivity(), "userID", ""));
        String cahceDynamicStr = App.cahceDAO.queryCahceByKey(CahceConstants.meCenterDynamicCache, PreferenceUtils
                .read(getActivity(), "userID", ""));
        // A null lookup means nothing is cached under this key, so the dialog stays up until the
        // network callback dismisses it.
        if (cahceHeaderStr != null) {
            loadingDialog.dismiss();

            initHeaderView(cahceHeaderStr);
        }

        if (cahceDynamicStr != null) {
            loadingDialog.dismiss();

            initDynamic(cahceDynamicStr);

        }
        GetUserDataTask(true);

    }

    /**
     * 获取用户资料
     */
    public void GetUserDataTask(final boolean loadDynamic) {

        if (!TextUtils.isEmpty(useredID)) {
            Map<String, String> map = new HashMap<>();

            // On one's own page only userId is sent; when viewing another user, the viewer's id is
            // also sent as byUserId.
            if (useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {

                map.put("userId", useredID);

            } else {
                map.put("userId", useredID);
                map.put("byUserId", PreferenceUtils.read(getActivity(), "userID", ""));

            }
            PrintlnUtils.print("查看资料参数   ：   " + new Gson().toJson(map));

            VolleryPostJsonRequest request = new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.UserDataByIDURL, new Response
                    .Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    // Both the success and the error callback stop the dialog and the
                    // pull-to-refresh spinner, so a refresh started by onRefresh ends whatever the
                    // outcome.
                    loadingDialog.dismiss();
                    recyclerView.refreshComplete();

                    PrintlnUtils.print("用户资料  ：  " + resp.toString());

                    try {

                        // A reply that carries errcode is treated as a failure and its errmsg is
                        // toasted. Any other reply is taken as profile data.
                        if (!resp.has("errcode")) {
                            // Only the logged-in user's own profile is written to the header
                            // cache. It is keyed by that user's id, which is what InitCacheData
                            // reads back.
                            if (useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {

                                App.cahceDAO.addHistoryTask(CahceConstants.meCenterHeaderCache, resp.toString(),
                                        PreferenceUtils.read
                                                (getActivity(), "userID", ""));
                            }


                            initHeaderView(resp.toString());

                            if (loadDynamic) {

                                InitDynamicTask();
                            }

                        } else {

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
                    recyclerView.refreshComplete();

                    // The retry panel appears only when no header has been shown yet. With cached
                    // or earlier data on screen, a failed refresh is silent.
                    if (adapter.getHeaderBean() == null) {
                        refreshContainer.setVisibility(View.VISIBLE);
                    }


                }
            }, map);


            App.getInstance().getRequestQueue().add(request);
        }

    }

    /*** 设置头部的界面* @param strData*/
    public void initHeaderView(String strData) {
        recyclerView.setVisibility(View.VISIBLE);
        headerContainer.setVisibility(View.VISIBLE);

        Gson gson = new Gson();
        currentUserDataBean = gson.fromJson(strData, UserDataBean.class);

        PersonalCenterBean.DataBean bean = new PersonalCenterBean.DataBean();

        // With an empty album the group is still added to the adapter, just without a list.
        if (currentUserDataBean.getUser().getPhotoAlbum().size() != 0) {

            List<PersonalCenterBean.DataBean.ListBean> list = new ArrayList<>();

            int lengh = currentUserDataBean.getUser().getPhotoAlbum().size();

            // Each album URL becomes a ListBean with only firstImgUrl set; for example, three URLs
            // give a list of three items.
            for (int i = 0; i < lengh; i++) {

                PersonalCenterBean.DataBean.ListBean listBean = new PersonalCenterBean.DataBean.ListBean();
                listBean.setFirstImgUrl(currentUserDataBean.getUser().getPhotoAlbum().get(i));
                list.add(listBean);

            }
            bean.setList(list);
        }

        if (selfCenter) {
            bean.setName("我的相册");

            // Self mode shows the account as the invite code. Other users instead get a charm
            // level text derived from their charm value.
            inviteCode.setText("邀请码 " + currentUserDataBean.getUser().getAccount());
        } else {
            bean.setName("TA的相册");

            inviteCode.setText(StaticMethodUtils.ChareValueLevel(currentUserDataBean.getUser().getCharmValue()));
        }

        // The album group is tagged with type -1 before it reaches the adapter.
        bean.setType(-1);

        adapter.addUserPhoto(bean);
        adapter.updateHeaderBean(currentUserDataBean);

        // Without a back button, the title text gets a 40 px left margin in its place.
        if (ifShowBackButton) {
            backButton.setVisibility(View.VISIBLE);

            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inviteCode.getLayoutParams();
            layoutParams.leftMargin = 40;
            inviteCode.setLayoutParams(layoutParams);
        }


        if (selfCenter) {
            settingButton.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.VISIBLE);


            // saveData runs only in self mode, so the values it writes come from the logged-in
            // user's own profile.
            saveData(currentUserDataBean);
        } else {
            settingButton.setVisibility(View.GONE);

            shareButton.setVisibility(View.GONE);


        }

    }

    /**
     * Keeps groups that have at least one item, plus the group named 默认动态 even when it is empty,
     * and passes them to the adapter in server order. An empty data array adds nothing. For
     * example, [A with 2 items, 默认动态 empty, B empty] yields [A, 默认动态].
     */
    public void initDynamic(String strData) {

        Gson gson = new Gson();
        PersonalCenterBean bean = gson.fromJson(strData, PersonalCenterBean.class);

        if (bean.getData().size() != 0) {
            List<PersonalCenterBean.DataBean> list = new ArrayList<>();
            int lenght = bean.getData().size();

            for (int i = 0; i < lenght; i++) {

                if (bean.getData().get(i).getList().size() != 0 || bean
                        .getData().get(i).getName().equals("默认动态")) {
                    list.add(bean.getData().get(i));
                }

            }

            adapter.addData(list);


        }


    }

    /**
     * Requests the post groups of useredID and sends the viewer's id as loginUserId only when
     * someone is logged in. It does not stop the refresh spinner, because GetUserDataTask's
     * callbacks have already done that.
     */
    public void InitDynamicTask() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("userId", useredID);
        if (!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "userID", ""))) {
            map1.put("loginUserId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        VolleryPostJsonRequest request1 = new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.DynamicByUserIdPCenterUrl, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();

                PrintlnUtils.print("个人空间    result  ：  " + resp.toString());
                try {
                    if (!resp.has("errcode")) {


                        // As with the header, only the own page is cached, under the same
                        // user-keyed scheme that InitCacheData reads.
                        if (useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
                            App.cahceDAO.addHistoryTask(CahceConstants.meCenterDynamicCache, resp.toString(),
                                    PreferenceUtils
                                            .read
                                                    (getActivity(), "userID", ""));
                        }
                        initDynamic(resp.toString());


                    } else {
                        Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isAdded guards getResources, which needs the fragment to be attached when a late
                // reply arrives.
                if (isAdded()) {

                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }
        }, map1);
        App.getInstance().getRequestQueue().add(request1);

    }

    /**
     * 保存个人资料状态
     */
    public void saveData(UserDataBean bean) {
        PreferenceUtils.save(getActivity(), "videoStatus", bean.getUser().getVideoAuth().getStatus());
        PreferenceUtils.save(getActivity(), "videoUrl", bean.getUser().getVideoAuth().getUrl());

        PreferenceUtils.save(getActivity(), "idCardStatus", bean.getUser().getIdCardAuth().getStatus());
        PreferenceUtils.save(getActivity(), "idCardImageOne", bean.getUser().getIdCardAuth().getFrontUrl());
        PreferenceUtils.save(getActivity(), "idCardImageTwo", bean.getUser().getIdCardAuth().getIdCardUrl());

        // Stores only the album size, not the URLs.
        PreferenceUtils.save(getActivity(), "photoSize", bean.getUser().getPhotoAlbum().size());


        PreferenceUtils.save(getActivity(), "vipGrade", bean.getUser().getVipInfo().getVipStatus());
        PreferenceUtils.save(getActivity(), "vipEndDate", bean.getUser().getVipInfo().getEndDate());
        PreferenceUtils.save(getActivity(), "vipName", bean.getUser().getVipInfo().getName());

        PreferenceUtils.save(getActivity(), "profession", bean.getUser().getProfession());
        PreferenceUtils.save(getActivity(), "BGImage", bean.getUser().getSpaceBackImg());
        PreferenceUtils.save(getActivity(), "nickName", bean.getUser().getNickname());
        PreferenceUtils.save(getActivity(), "playValues", bean.getUser().getPlayValues());
        PreferenceUtils.save(getActivity(), "leijishouru", bean.getTotalMoney());
        PreferenceUtils.save(getActivity(), "dailiIncome", bean.getUser().getAgencyIncome());
        PreferenceUtils.save(getActivity(), "values", bean.getUser().getValues());
        PreferenceUtils.save(getActivity(), "money", bean.getUser().getMoney());


        PreferenceUtils.save(getActivity(), "ifSuper", bean.getUser().getIfSuper());
        PreferenceUtils.save(getActivity(), "juniornumber", bean.getUser().getJuniornumber());

        PreferenceUtils.save(getActivity(), "charmValue", bean.getUser().getCharmValue());


        PreferenceUtils.save(getActivity(), "specialUpdateTime", bean.getUser().getSpecialUpdateTime());
        PreferenceUtils.save(getActivity(), "generalUpdateTime", bean.getUser().getGeneralUpdateTime());
        PreferenceUtils.save(getActivity(), "secretUpdateTime", bean.getUser().getSecretUpdateTime());

        PreferenceUtils.save(getActivity(), "provice", bean.getUser().getProvince());
        PreferenceUtils.save(getActivity(), "city", bean.getUser().getCity());


    }

    /**
     * The setting branch reads the invite status from currentUserDataBean, so it depends on a
     * profile having been loaded.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.setting_button:

                Intent settingIntent = new Intent(getActivity(), OneFragmentActivity.class);
                settingIntent.putExtra("index", 17);
                settingIntent.putExtra("invitestatu", currentUserDataBean.isInvitestatu());
                getActivity().startActivity(settingIntent);
                break;
            case R.id.share_button:

                shareDialog();

                break;
        }
    }


    /**
     * 初始化界面
     *
     * @param rootView
     */
    protected void InitUI(View rootView) {
        headerContainer = (LinearLayout) rootView.findViewById(R.id.rl_tab);
        headerContainer.setVisibility(View.GONE);


        backButton = (RelativeLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        inviteCode = (TextView) rootView.findViewById(R.id.invite_code);


        settingButton = (RelativeLayout) rootView.findViewById(R.id.setting_button);
        settingButton.setOnClickListener(this);

        shareButton = (RelativeLayout) rootView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);


        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter gets the same Handler whose codes drive background change and image picking.
        adapter = new PersonalRecyleAdapter(getActivity(), handler);

        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(this);

        recyclerView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fades the top bar background in over the first 2500 px of scrolling: alpha = 150
                // * min(distance, 2500) / 2500. So 1250 px gives 75, and anything from 2500 px on
                // stays at 150.
                int distance = getDistance();
                if (distance >= 2500) {
                    distance = 2500;
                }
                float f = (float) distance / 2500;
                headerContainer.getBackground().setAlpha((int) (150 * f));
                headerContainer.invalidate();

            }
        });

        // Retry panel shown by the profile error callback when nothing has been displayed yet.
        refreshContainer = (RelativeLayout) rootView.findViewById(R.id.refresh_view);
        refreshButton = (ImageView) rootView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel, shows the dialog and reloads both the header and the posts.
                refreshContainer.setVisibility(View.GONE);

                loadingDialog.show();

                GetUserDataTask(true);

            }
        });
    }


    /**
     * Estimates the scroll offset by assuming every row above has the same height as the first
     * visible row: (position + 1) * height minus that row's bottom. For example, position 2,
     * height 400 and bottom 150 give 3 * 400 - 150 = 1050.
     */
    private int getDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        View firstVisibItem = recyclerView.getChildAt(0);//可见的第一个view
        int firstItemPosition = layoutManager
                .findFirstVisibleItemPosition();//第一个可见项的位置
        int itemCount = layoutManager.getItemCount();
        int height = recyclerView.getHeight();
        int itemHeight = firstVisibItem.getHeight();//第一个可见的view的高度
        int firstItemBottom = layoutManager.getDecoratedBottom(firstVisibItem);//第一个可见view的底部到屏幕顶部的距离
        int distance = (firstItemPosition + 1) * itemHeight - firstItemBottom;
        return distance;
    }


    /**
     * Pull-to-refresh reloads the header and then the posts; the spinner is stopped in
     * GetUserDataTask's callbacks.
     */
    @Override
    public void onRefresh() {


        GetUserDataTask(true);

    }

    /**
     * Left empty; InitUI turns load-more off.
     */
    @Override
    public void onLoadMore() {
    }


    /**
     * Reports the pause to analytics, paired with the onResume call.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

    /**
     * Clears the list's views and the adapter's data, and clears Fresco's memory cache through
     * FrescoUtils, before the base destroy runs.
     */
    @Override
    public void onDestroy() {

        recyclerView.removeAllViewsInLayout();

        adapter.cleanData();

        rootView = null;

        FrescoUtils.cleanMermeryCache();

        System.gc();

        super.onDestroy();
    }


    /**
     * Handles two request codes: 200 carries a new background URL under imageUrl, and 66 carries
     * picked image paths under outputList. A null intent, such as from a cancelled screen, is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 200) {
                String newImage = data.getStringExtra("imageUrl");
                if (newImage != null) {
                    PreferenceUtils.save(getActivity(), "BGImage", newImage);
                    // Updates the preference, the in-memory profile and the header together so
                    // that all three agree.
                    currentUserDataBean.getUser().setSpaceBackImg(newImage);
                    adapter.updateHeaderBean(currentUserDataBean);
                }

            } else if (requestCode == 66) {

                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");

                // Only the first picked image is used, and the dialog stays up until the avatar
                // request answers.
                if (images.size() != 0) {
                    loadingDialog.show();
                    chageUserHeader = images.get(0);
                    uploadUserHeader(images.get(0));
                }

            }


        }
    }

    /**
     * Starts the upload service with one local path and one generated name. It then requests the
     * avatar change right away, using the remote name derived from that generated name.
     */
    private void uploadUserHeader(String url) {

        localImage = new ArrayList<>();
        localImage.add(url);

        // getImageName(1) returns a list whose first entry is paired with the single local path.
        imageName = StaticMethodUtils.getImageName(1);

        UploadImageBean uploadImageBean = new UploadImageBean();

        uploadImageBean.setImageName(imageName);
        uploadImageBean.setLocalImage(localImage);

        Intent intent = new Intent(getActivity(), UploadOSSService.class);
        intent.putExtra("imageBean", uploadImageBean);

        getActivity().startService(intent);

        startNetWorkChangeHeaderTask(StaticMethodUtils.getUploadOneImageName(imageName.get(0)));

    }

    /**
     * 修改用户头像
     */
    public void startNetWorkChangeHeaderTask(final String headerUrl) {

        HashMap<String, String> map = new HashMap<>();

        map.put("headurl", headerUrl);

        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");

        if (TOKEN != null && !TOKEN.equals("")) {

            VolleryPostJsonRequest request = new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.UpdateDataURL + TOKEN,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            loadingDialog.dismiss();

                            PrintlnUtils.print("修改资料用户头像   ********   " + resp.toString());

                            try {
                                // errcode 0 updates the header and the stored headurl, then
                                // broadcasts the new URL with action
                                // com.org.microforex.personal.scan, delivered only to receivers
                                // holding RECEIVE_MSG. errcode 40001 opens login, and any other
                                // code toasts errmsg.
                                if (resp.getInt("errcode") == 0) {

                                    ToastUtil.showLongToast(getActivity(), "修改头像成功！");

                                    currentUserDataBean.getUser().setHeadurl(headerUrl);
                                    adapter.updateHeaderBean(currentUserDataBean);
                                    PreferenceUtils.save(getActivity(), "headurl", headerUrl);


                                    ArrayList<String> list = new ArrayList<>();

                                    // Read back right after being saved, so it holds headerUrl;
                                    // the default applies only if the save did not take.
                                    list.add(PreferenceUtils.read(getActivity(), "headurl", "123"));

                                    Intent intent = new Intent();

                                    intent.putStringArrayListExtra("listImage", list);
                                    intent.putExtra("userID", "updateHeader");
                                    intent.setAction("com.org.microforex.personal.scan");

                                    getActivity().sendBroadcast(intent, Manifest.permission.RECEIVE_MSG);


                                } else if (resp.getInt("errcode") == 40001) {


                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(loginIntent);

                                } else {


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

                    if (isAdded()) {

                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                }
            }, map);

            App.getInstance().getRequestQueue().add(request);

        } else {
            loadingDialog.dismiss();

            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }

    /**
     * 分享dialog
     */
    public void shareDialog() {

        shareDialog = LoadingUtils.shareDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();

                        ShareFun(0, SHARE_MEDIA.WEIXIN);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();

                        ShareFun(1, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();

                        ShareFun(2, SHARE_MEDIA.QQ);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                        ShareFun(3, SHARE_MEDIA.QZONE);
                    }
                }
        );

        shareDialog.show();
    }


    /**
     * Builds a fixed share bean with the chosen media. Indices 0 and 1 go through wechatShare,
     * which also receives the index; 2 and 3 go through shareUtils, which receives only the bean.
     * Any other index builds the bean but shares nothing.
     */
    public void ShareFun(int shareType, SHARE_MEDIA shareIndex) {

        shareBean = new ShareBean();
        shareBean.setTitle("世界上有三类人：熟人、旁人、陌生人，旁人-比熟人大一点，比陌生人亲一点！");
        shareBean.setContent("旁人--是介于输入与陌生人之间的第三类人群，相对于熟人，圈子更大，更有新鲜感和价值空间；相对陌生人...");
        shareBean.setMsgType(17);
        shareBean.setMsgID("000");
        shareBean.setShare_media(shareIndex);

        switch (shareType) {
            case 0:
            case 1:
                YouMengShareUtils youMengShareUtils = new YouMengShareUtils(getActivity());
                youMengShareUtils.wechatShare(shareType, shareBean);

                break;
            case 2:
            case 3:
                YouMengShareUtils youMengShareUtilsq = new YouMengShareUtils(getActivity());
                youMengShareUtilsq.shareUtils(shareBean);
                break;
        }

    }

}
