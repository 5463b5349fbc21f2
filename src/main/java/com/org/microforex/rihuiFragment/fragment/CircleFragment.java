package com.org.microforex.rihuiFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.org.microforex.activity.SquareDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.dynamicFragment.view.TitlePopupItem;
import com.org.microforex.dynamicFragment.view.TitleRedDotPopup;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.CircleAdapter;
import com.org.microforex.rihuiFragment.bean.SquareBean;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class CircleFragment extends Fragment implements View.OnClickListener, CircleAdapter.MyItemClickListener, XRecyclerView.LoadingListener {

    View rootView = null;

    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private CircleAdapter adapterData;
    private int currentIndex = 1;
    private FloatingActionButton floatingActionButton;
    private TextView unReadCount;
    private TitleRedDotPopup titlePopup;
    RelativeLayout guanJiaButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.social_emotion_index_list_new, container, false);
        InitUI(rootView);
        InitCacheData();
        return rootView;
    }

    private void InitCacheData() {
        String cahceStr = App.cahceDAO.queryCahceByKey(CahceConstants.SocialBusiniessSqureListCache,
                PreferenceUtils.read(getActivity(), "userID", ""));
        if (cahceStr != null) {
            Gson gson = new Gson();
            SquareBean bean = gson.fromJson(cahceStr, SquareBean.class);
            if (bean.getPlazaList().size() != 0) {
                adapterData.clearData();
                adapterData.addMoreItem(bean.getPlazaList(), bean.getTopic());
            }
        }
        startNetWorkTask();
    }

    /**
     * 初始化好友消息未读数量
     */
    public void initRedIcon() {
        int baoMingWodeCount = PreferenceUtils.read(getActivity(), "baoMingWodeCount", 0);//报名未读
        int yuYueWodeCount = PreferenceUtils.read(getActivity(), "yuYueWodeCount", 0);//预约我的
        int pingLunLiuyanCount = PreferenceUtils.read(getActivity(), "pingLunLiuyanCount", 0);//评论回复
        int woBaoMingdeCount = PreferenceUtils.read(getActivity(), "woBaoMingdeCount", 0);//我报名的
        int woYuYuedeCount = PreferenceUtils.read(getActivity(), "woYuYuedeCount", 0);//我预约
        int total = baoMingWodeCount + yuYueWodeCount + pingLunLiuyanCount + woBaoMingdeCount + woYuYuedeCount;
        if (total != 0) {
            unReadCount.setVisibility(View.VISIBLE);
            unReadCount.setText(total + "");
        } else {
            unReadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initRedIcon();
    }

    private void InitUI(View view) {
        guanJiaButton = (RelativeLayout) view.findViewById(R.id.guanjia_button);
        guanJiaButton.setOnClickListener(this);
        unReadCount = (TextView) view.findViewById(R.id.unread_count);
        int dynamicCount = PreferenceUtils.read(getActivity(), "yueHuiCount", 0);
        if (dynamicCount == 0) {
            unReadCount.setVisibility(View.GONE);
        } else {
            unReadCount.setVisibility(View.VISIBLE);
            unReadCount.setText(dynamicCount + "");
        }
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.publish_button);
        floatingActionButton.setOnClickListener(this);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new CircleAdapter(getActivity());
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);
    }


    @Override
    public void onRefresh() {
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentIndex++;
        startNetWorkTask();
    }

    @Override
    public void onItemClick(View view, int postion) {
        System.out.println("点击了      " + postion);
        final int clickItemIndex = postion - 2; /*这里减二的原因是，添加了头部了试图，根据截距为-1后，  适配器的getItemObject要减1*/
        Intent detailsIntent = new Intent(getActivity(), SquareDetailsActivity.class);
        detailsIntent.putExtra("id", adapterData.getItemObject(clickItemIndex).get_id());
        getActivity().startActivity(detailsIntent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_button:
                Intent pubilishIntent = new Intent(getActivity(), OneFragmentActivity.class);
                pubilishIntent.putExtra("index", 91);
                pubilishIntent.putExtra("publishIndex", 1);
                getActivity().startActivity(pubilishIntent);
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
            default:
                break;
        }
    }


    public void startNetWorkTask() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!PreferenceUtils.read(getActivity(), "userID", "").equals("")) {
            map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("currentPage", "" + currentIndex);
        map.put("pageSize", "10");
        map.put("userType", "" + PreferenceUtils.readSecurity(getActivity(), "accountType", 1));
        if (PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f) != 0.0f) {
            map.put("longitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f));
        }
        if (PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f) != 0.0f) {
            map.put("latitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f));
        }
        PrintlnUtils.print(URLUtils.SqureListURL + "     商务版广场   " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqureListURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                recyclerView.refreshComplete();
                PrintlnUtils.print("商务版  result  ：  " + resp.toString());
                try {
                    if (resp.has("errcode")) {
                        ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        SquareBean bean = gson.fromJson(resp.toString(), SquareBean.class);
                        if (bean.getPlazaList().size() == 0) {
                            if (currentIndex == 1) {
                                adapterData.clearData();
                                adapterData.notifyDataSetChanged();
                            }
                            if (adapterData.getItemCount() != 0)
                                recyclerView.noMoreLoading();
                        } else {
                            if (currentIndex == 1) {
                                adapterData.clearData();
                                adapterData.addMoreItem(bean.getPlazaList(), bean.getTopic());
                                App.cahceDAO.addHistoryTask(CahceConstants.SocialBusiniessSqureListCache,
                                        resp.toString(), PreferenceUtils.read(getActivity(), "userID", ""));
                            } else {
                                adapterData.addMoreItem(bean.getPlazaList());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                try {
                    recyclerView.refreshComplete();
                    ToastUtil.showLongToast(getActivity(),
                            getResources().getString(R.string.net_work_error));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, map));
    }

    /**
     * 管家
     *
     * @param v
     */
    public void PopupChatMenu(View v) {
        titlePopup = new TitleRedDotPopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new TitlePopupItem(getActivity(), "我的话题", R.mipmap.fab_my_topic));
        titlePopup.addAction(new TitlePopupItem(getActivity(), "广场留言", R.mipmap.fab_square_message));
        titlePopup.addAction(new TitlePopupItem(getActivity(), "评论回复", R.mipmap.fab_comment));
        titlePopup.setItemOnClickListener(new TitleRedDotPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TitlePopupItem item, int position) {
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                if (!TextUtils.isEmpty(TOKEN)) {
                    switch (position) {
                        case 0:
                            PreferenceUtils.save(getActivity(), "woYuYuedeCount", 0);
                            Intent intent2 = new Intent(getActivity(), OneFragmentActivity.class);
                            intent2.putExtra("index", 93);
                            getActivity().startActivity(intent2);
                            break;
                        case 1:
                            Intent intent3 = new Intent(getActivity(), OneFragmentActivity.class);
                            intent3.putExtra("index", 97);
                            getActivity().startActivity(intent3);
                            break;
                        case 2:
                            PreferenceUtils.save(getActivity(), "pingLunLiuyanCount", 0);
                            Intent intent8 = new Intent(getActivity(), OneFragmentActivity.class);
                            intent8.putExtra("yhStatus", 1);
                            intent8.putExtra("index", 84);
                            getActivity().startActivity(intent8);
                            break;
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    getActivity().startActivity(loginIntent);
                }
            }
        });

        titlePopup.show(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.removeAllViewsInLayout();
        adapterData.clearData();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        rootView = null;
    }
}
