package com.org.microforex.rihuiFragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.dynamicFragment.view.TitlePopupItem;
import com.org.microforex.dynamicFragment.view.TitleRedDotPopup;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.EmotionSquareAdapter;
import com.org.microforex.rihuiFragment.bean.EmotionFilterBean;
import com.org.microforex.rihuiFragment.bean.EmotionSquareBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryGetJsonRequest;
import com.org.microforex.view.MarqueeView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EmotionSquareFragment   extends  Fragment implements View.OnClickListener, EmotionSquareAdapter.MyItemClickListener, XRecyclerView.LoadingListener{

    View rootView = null;

    private EmotionSquareAdapter  adapterData;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;
    private RelativeLayout refreshContainer;
    private ImageView refreshButton;
    private int currentPageIndex = 1;

    private  MarqueeView marqueeView;
    private RelativeLayout marqueeViewParent;
    List<String>  marqueeViewInfo = new ArrayList();
    private Dialog loadingDialog ;


    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterBean = (EmotionFilterBean)intent.getSerializableExtra("filter");
            PrintlnUtils.print("情感版广场筛选     ："+"   "+filterBean.toString());
            currentPageIndex = 1;
            startNetWorkTask();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.social_emotion_index_list_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.org.microforex.rihuiFragment.emotionsquare");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, filter);
        InitUI(rootView);
        loadingDialog.show();
        InitCacheData();
        return rootView;
    }
    private void InitCacheData(){
        String  cahceStr = App.cahceDAO.queryCahceByKey(CahceConstants.SocialEmotionListCache,  PreferenceUtils.read(getActivity(), "userID", ""));
        if(cahceStr!=null){
            Gson  gson = new Gson();
            EmotionSquareBean bean = gson.fromJson(cahceStr, EmotionSquareBean.class);
            if(bean.getEmotionList().size()!=0){
                loadingDialog.dismiss();
                adapterData.clearData();
                adapterData.addMoreItem(bean.getEmotionList());
            }
            if(bean.getOverDdnew()!=null && bean.getOverDdnew().size()!=0)
            {
                InitMarqueeView(bean.getOverDdnew());
            }
        }
        startNetWorkTask();

    }

    View stateBarEmptyView;
    TextView homeTitle;
    RelativeLayout fliterButton;
    RelativeLayout guanJiaButton;



    private String city;
    private String  provice;
    private void InitUI(View view) {


        if (!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "city", ""))) {
            city = PreferenceUtils.read(getActivity(), "city", "");
        } else if (!TextUtils.isEmpty(PreferenceUtils.readSecurity(getActivity(), "currentCity", ""))) {
            city = PreferenceUtils.readSecurity(getActivity(), "currentCity", "");
        }

        if (!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "provice", ""))) {
            provice = PreferenceUtils.read(getActivity(), "provice", "");
        } else if (!TextUtils.isEmpty(PreferenceUtils.readSecurity(getActivity(), "currentProvice", ""))) {
            provice = PreferenceUtils.readSecurity(getActivity(), "currentProvice", "");
        }
        System.out.println("当前省市：     "+provice+"     "+city);
        stateBarEmptyView = view.findViewById(R.id.state_bar_view);
        homeTitle = (TextView)view.findViewById(R.id.home_title);
        fliterButton = (RelativeLayout) view.findViewById(R.id.filter_button);
        fliterButton.setOnClickListener(this);

        guanJiaButton = (RelativeLayout) view.findViewById(R.id.guanjia_button);
        guanJiaButton.setOnClickListener(this);
        unReadCount = (TextView)view.findViewById(R.id.unread_count);
        int dynamicCount = PreferenceUtils.read(getActivity(), "yueHuiCount", 0);
        if(dynamicCount==0){
            unReadCount.setVisibility(View.GONE);

        }else {
            unReadCount.setVisibility(View.VISIBLE);
            unReadCount.setText(dynamicCount+"");
        }
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new EmotionSquareAdapter(getActivity());
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);


        refreshContainer = (RelativeLayout) view.findViewById(R.id.refresh_view);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContainer.setVisibility(View.GONE);
                currentPageIndex = 1 ;
                loadingDialog.show();
                startNetWorkTask();
            }
        });


        marqueeViewParent = (RelativeLayout) view.findViewById(R.id.marqueeView_parent);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

    }
    public void InitMarqueeView(List<EmotionSquareBean.OverDdnewBean>  beanList){
        if(beanList!=null&&beanList.size()!=0) {
            marqueeViewInfo.clear();
            for (int i = 0; i < beanList.size(); i++) {
                marqueeViewInfo.add(beanList.get(i).getNickname()+"想找人一起" + beanList.get(i).getTopic() + ",快来看看吧！");
            }
        }else {
            marqueeViewInfo.clear();
            marqueeViewInfo.add("欢迎加入旁人，剥光我所有真相！");
            marqueeViewInfo.add("面对旁人，你是否一脸懵逼？");
            marqueeViewInfo.add("推广季，快邀好友一起赚钱！");
            marqueeViewInfo.add("已为你找到了许多圈子旁人！");
            marqueeViewInfo.add("叮当找人，直面需求，快准狠！");
            marqueeViewInfo.add("秀出自我，让身边的人来撩你......");
        }
        marqueeView.startWithList(marqueeViewInfo);
        //设置item点击
        marqueeView.setItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                Intent inviteIntent = new Intent(getActivity(), OneFragmentActivity.class);
                inviteIntent.putExtra("index", 107);
                getActivity().startActivity(inviteIntent);
            }
        });

    }

    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentPageIndex = currentPageIndex + 1;
        startNetWorkTask();
    }
    private int deletePosition=-1;
    @Override
    public void onItemClick(View view, int postion) {
        deletePosition=postion-1;
        Intent detailsIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
        detailsIntent.putExtra("id", adapterData.getItemObject(deletePosition).get_id());
        switch (adapterData.getItemObject(deletePosition).getType()){
            case 1:
                detailsIntent.putExtra("msgType", 5);
                break;
            case 2:
                detailsIntent.putExtra("msgType", 6);
                break;
            case 3:
                detailsIntent.putExtra("msgType", 9);
                break;
        }

        getActivity().startActivity(detailsIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data==null){
            return;
        }
        if (requestCode == 201) {
            boolean deleteTask = data.getBooleanExtra("deleteTask", false);
            if (deleteTask) {
                adapterData.deleteItem(deletePosition + 1);
            }
        }
    }

    private EmotionFilterBean filterBean;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_button:
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (!TextUtils.isEmpty(TOKEN)) {
                    if (!TextUtils.isEmpty(city) && StaticMethodUtils.cityHasSubway(city)) {
                        showPublishView(1, false);
                    } else {//未开通地铁城市同行
                        showPublishView(2, false);
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    getActivity().startActivity(loginIntent);
                }
                break;
            case R.id.guanjia_button:
                String userID = PreferenceUtils.read(getActivity(), "userID", "");
                if (TextUtils.isEmpty(userID)) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    startActivity(loginIntent);
                } else {
                    PopupChatMenu(v);
                }
                break;
        }

    }
    public void startNetWorkTask(){
        HashMap map = new HashMap();
        if(!PreferenceUtils.read(getActivity(), "userID", "").equals("")){
            map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("currentPage",currentPageIndex + "");
        map.put("pageSize", "15");
        map.put("userType","1");
        if (!TextUtils.isEmpty(city) && StaticMethodUtils.cityHasSubway(city)) {
            map.put("way", "地铁");
        } else {//未开通地铁城市同行
            map.put("way", "0");
        }
        if(filterBean!=null){
            if(!TextUtils.isEmpty(filterBean.getSex())){
                map.put("sex", filterBean.getSex());
            }
            if(!TextUtils.isEmpty(filterBean.getRange())){
                map.put("ranges", filterBean.getRange());
            }
            if(filterBean.getVideoAuth()==1){
                map.put("videoAuth", "1");
            }
            if(filterBean.getIdAuth()==1){
                map.put("idCardAuth", "1");
            }
            if(filterBean.getGiftAuth()==1){
                map.put("annexationGift", "1");
            }
            if(!TextUtils.isEmpty(filterBean.getLuXian())){
                map.put("start", filterBean.getLuXian());
            }
        }
        PrintlnUtils.print("情感版广场   "+InitGetUrl(URLUtils.SqureEmotionListURL, map));

        App.getInstance().getRequestQueue().add(new VolleryGetJsonRequest(Request.Method.GET, InitGetUrl(URLUtils.SqureEmotionListURL,map), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                PrintlnUtils.print("情感版  result  ："+"  "+resp.toString());
                try {
                    if(resp.has("errcode")){
                        ToastUtil.showShortToast(getActivity(), resp.getString("errmsg") );
                    }else{
                        Gson gson = new Gson();
                        EmotionSquareBean bean = gson.fromJson(resp.toString(), EmotionSquareBean.class);
                        PrintlnUtils.print("情感版  滚动条内容  result  ："+"  "+bean.getOverDdnew());
                        if(bean.getEmotionList().size()==0){
                            if(currentPageIndex==1){
                                adapterData.clearData();
                                adapterData.notifyDataSetChanged();
                            }
                            if(adapterData.getItemCount()!=0){
                                recyclerView.noMoreLoading();
                            }

                        }else{
                            if(currentPageIndex==1){
                                adapterData.clearData();
                                if(bean.getOverDdnew()!=null && bean.getOverDdnew().size()!=0){
                                    InitMarqueeView(bean.getOverDdnew());
                                }else {
                                    InitMarqueeView(null);
                                }
                                App.cahceDAO.addHistoryTask(CahceConstants.SocialEmotionListCache, resp.toString(),  PreferenceUtils.read(getActivity(), "userID", ""));
                            }
                            adapterData.addMoreItem(bean.getEmotionList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                try {
                    loadingDialog.dismiss();
                    recyclerView.refreshComplete();
                    if(adapterData.getItemCount()==0) {
                        refreshContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

    }


    private TitleRedDotPopup titlePopup;
    private TextView unReadCount;

    //聊天总菜单
    boolean  isBaoMingBool=true;
    public void PopupChatMenu(View v){
        if (!TextUtils.isEmpty( PreferenceUtils.readSecurity(getActivity(), "currentCity", "") ) && StaticMethodUtils.cityHasSubway( PreferenceUtils.readSecurity(getActivity(), "currentCity", ""))) {
            isBaoMingBool = true;
        } else {//未开通地铁城市同行
            isBaoMingBool=false;
        }
        titlePopup = new TitleRedDotPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,isBaoMingBool);
        titlePopup.addAction(new TitlePopupItem(getActivity(), "我参加的", R.mipmap.wocanyu));
        titlePopup.addAction(new TitlePopupItem(getActivity(), "参加我的", R.mipmap.canyuwo));
        titlePopup.addAction(new TitlePopupItem(getActivity(), "发布记录", R.mipmap.jilu));
        titlePopup.addAction(new TitlePopupItem(getActivity(), "评论留言", R.mipmap.liuyan));

        // 菜单项点击响应
        titlePopup.setItemOnClickListener(new TitleRedDotPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TitlePopupItem item, int position) {

                switch (position) {
                    case 0: //我参加的
                        Intent woCanYuDe = new Intent(getActivity(), OneFragmentActivity.class);
                        if(isBaoMingBool){
                            PreferenceUtils.save(getActivity(), "woBaoMingdeCount", 0);
                            woCanYuDe.putExtra("index", 45);
                        }else {
                            PreferenceUtils.save(getActivity(), "woYuYuedeCount", 0);
                            woCanYuDe.putExtra("index", 44);
                        }

                        getActivity().startActivity(woCanYuDe);
                        break;

                    case 1://参加我的
                        Intent canYuWoDe = new Intent(getActivity(), OneFragmentActivity.class);
                        if(isBaoMingBool) {
                            PreferenceUtils.save(getActivity(), "baoMingWodeCount", 0);
                            canYuWoDe.putExtra("index", 80);
                        }else {
                            PreferenceUtils.save(getActivity(), "yuYueWodeCount", 0);
                            canYuWoDe.putExtra("index", 43);
                        }

                        getActivity().startActivity(canYuWoDe);
                        break;
                    case 2://发布记录
                        Intent intent = new Intent(getActivity(), OneFragmentActivity.class);
                        intent.putExtra("index", 42);
                        getActivity().startActivity(intent);
                        break;
                    case 3://评论留言
                        PreferenceUtils.save(getActivity(), "pingLunLiuyanCount", 0);
                        Intent pingLunIntent = new Intent(getActivity(), OneFragmentActivity.class);
                        pingLunIntent.putExtra("yhStatus",1);
                        pingLunIntent.putExtra("index", 84);
                        getActivity().startActivity(pingLunIntent);
                        break;

                }
            }
        });
        titlePopup.show(v);
    }
    public void initRedIcon(){
        int baoMingWodeCount =PreferenceUtils.read(getActivity(), "baoMingWodeCount", 0);
        int yuYueWodeCount =PreferenceUtils.read(getActivity(), "yuYueWodeCount", 0);
        int pingLunLiuyanCount =PreferenceUtils.read(getActivity(), "pingLunLiuyanCount", 0);
        int woBaoMingdeCount =PreferenceUtils.read(getActivity(), "woBaoMingdeCount", 0);
        int woYuYuedeCount =PreferenceUtils.read(getActivity(), "woYuYuedeCount", 0);

        if (!TextUtils.isEmpty(city) && StaticMethodUtils.cityHasSubway(city)) {
            if(baoMingWodeCount+pingLunLiuyanCount+woBaoMingdeCount!=0){
                unReadCount.setVisibility(View.VISIBLE);
                unReadCount.setText(""+(baoMingWodeCount+pingLunLiuyanCount+woBaoMingdeCount));
            }else {
                unReadCount.setVisibility(View.GONE);
            }
        } else {//未开通地铁城市同行
            if(yuYueWodeCount+pingLunLiuyanCount+woYuYuedeCount!=0){
                unReadCount.setVisibility(View.VISIBLE);
                unReadCount.setText(""+(yuYueWodeCount+pingLunLiuyanCount+woYuYuedeCount));
            }else {
                unReadCount.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        InitStateBar();
        initRedIcon();//未读小红点显示
    }

    public void InitStateBar(){
        if(StatusBarUtil.isHasEmptyView(getActivity())){
            stateBarEmptyView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) stateBarEmptyView.getLayoutParams();
            linearParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
            stateBarEmptyView.setLayoutParams(linearParams);
        }else {
            stateBarEmptyView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(city) && StaticMethodUtils.cityHasSubway(city)) {
            homeTitle.setText("地铁同行");
        } else {//未开通地铁城市同行
            homeTitle.setText("广场");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        rootView = null;
        getActivity().unregisterReceiver(myReceiver);
    }




    public void  showPublishView(int index, boolean  bool){
        switch (index){
            case 1://发布寻找同行地铁
                Intent   subwayIntent = new Intent(getActivity(), OneFragmentActivity.class);
                subwayIntent.putExtra("index", 105);
                subwayIntent.putExtra("firstShow",bool);
                getActivity().startActivity(subwayIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                break;
            case 2://发布需求
                Intent   toOfferIntent = new Intent(getActivity(), OneFragmentActivity.class);
                toOfferIntent.putExtra("index", 106);
                toOfferIntent.putExtra("firstShow",bool);
                getActivity().startActivity(toOfferIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                break;

        }
    }
    public String InitGetUrl(String url,Map<String, String> request) {
        StringBuilder sb = new StringBuilder();
        try {

            for (String key : request.keySet()) {
                String value = request.get(key);
                sb.append("&" + key + "=" + URLEncoder.encode(value, "utf-8"));

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  url +"?"+ sb.toString().substring(1);
    }
}
