/*
 * Shows a paged two-column staggered grid of video posts, giving the adapter a fixed list of
 * category names. onCreateView fills listInfo, registers a broadcast receiver, builds the views
 * and sets isPrepared. Every onResume shows the loading dialog and calls InitCacheData, which
 * shows the per-user cached page if there is one and otherwise requests from the server. Refresh,
 * load-more, the refresh button and the broadcast change the shared currentIndex before calling
 * startNetWorkTask, and the broadcast also sets sortIndex. Its callbacks ignore responses whose
 * page no longer matches currentIndex.
 */
package com.org.microforex.dynamicFragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.dynamicFragment.adapter.DynamicVideoListViewAdapter;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.fragment.LazyFragment;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicVideoFragment extends LazyFragment implements DynamicVideoListViewAdapter.MyItemClickListener, XRecyclerView.LoadingListener {

    View rootView = null;

    private XRecyclerView recyclerView;
    private DynamicVideoListViewAdapter adapterData;
    private RelativeLayout refreshContainer;
    private ImageView refreshButton;

    /**
     * One-based page number sent as currentPage. Refresh, the button and the broadcast reset it to
     * 1, load-more adds one, and a failed later page rolls it back.
     */
    private int currentIndex = 1;
    public Dialog loadingDialog;
    /**
     * 是否已被初始化
     */
    private boolean isPrepared;
    /**
     * Sent as the "sort" parameter; it stays 0 until a broadcast sets it from its "filter" extra,
     * which defaults to 1.
     */
    private int sortIndex = 0;

    @Override
    public void onDestroy() {
        PrintlnUtils.print("动态热门容器....................");
        recyclerView.removeAllViewsInLayout();
        adapterData.cleanData();
        adapterData = null;
        rootView = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        startNetWorkTask();
    }

    /**
     * Category names given to the adapter and checked by onItemClick against each post's classify
     * value.
     */
    private List<String> listInfo = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_no_header_new, container, false);
        // Cleared before filling so a recreated view does not add the names twice.
        listInfo.clear();
        listInfo.add("仙女学院");listInfo.add("情感天空");listInfo.add("美拍秀秀");listInfo.add("校园日记");listInfo.add("艺术经典");listInfo.add("动物萌宠");
        listInfo.add("职场商道");listInfo.add("男性专区");listInfo.add("奇闻异事");listInfo.add("人间冷暖");
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.org.microforex.dynamic.video");
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver listens for the video action so other screens can change the sort order and
        // force a reload.
        getActivity().registerReceiver(myReceiver, filter);

        findID(rootView);
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            loadingDialog.show();
            InitCacheData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatService.onResume(this);
    }

    /**
     * With no stored user ID it only dismisses the dialog. With a cached page it shows that page
     * and resets to page 1 without calling the network. With no cache it requests page
     * currentIndex.
     */
    private void InitCacheData() {
        String myUserID = PreferenceUtils.read(getActivity(), "userID", "");
        if (!myUserID.equals("")) {
            String cahceStr = App.cahceDAO.queryCahceByKey(CahceConstants.HotAllCache, myUserID);
            if (cahceStr != null) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                DynamicBean bean = gson.fromJson(cahceStr, DynamicBean.class);
                // An empty cached list leaves the adapter as it was.
                if (bean.getDynamicList().size() != 0) {
                    currentIndex = 1;
                    adapterData.cleanData();
                    adapterData.addMoreItem(bean.getDynamicList());
                }
            } else {
                startNetWorkTask();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentIndex += 1;
        startNetWorkTask();
    }

    protected void findID(View view) {

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns with items of varying height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        adapterData = new DynamicVideoListViewAdapter(getActivity(),listInfo);
        // The click handler subtracts one from each position, so adapter position 1 maps to data
        // item 0.
        adapterData.setShowBanner(true);
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);

        recyclerView.setLoadingListener(this);

        refreshContainer = (RelativeLayout) view.findViewById(R.id.refresh_view);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContainer.setVisibility(View.GONE);
                currentIndex = 1;
                loadingDialog.show();
                startNetWorkTask();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Position 1 maps to item 0.
        DynamicBean.DynamicListBean bean = adapterData.GetItemObject(postion - 1);
        Intent itemClick = new Intent(getActivity(), OneFragmentActivity.class);
        // When a post's classify value is one of the listInfo names, the activity gets index 99
        // and that name as the tag. Otherwise it gets index 41, the post ID and dynamicType 10.
        if (listInfo.contains(bean.getClassify())){
            itemClick.putExtra("index", 99);
            itemClick.putExtra("tag", bean.getClassify());
        }else {
            itemClick.putExtra("index", 41);
            itemClick.putExtra("msgID", bean.get_id());
            itemClick.putExtra("dynamicType",10);
        }
        getActivity().startActivity(itemClick);
    }

    /**
     * Sends currentPage, pageSize 25, sort, userType and, only when one is stored, userId. Unlike
     * the circle feed, no token is required or added to the URL, so the request is always sent.
     */
    public void startNetWorkTask() {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentIndex);
        map.put("pageSize", 25 + "");
        map.put("sort", "" + sortIndex);
        if (!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "userID", ""))) {
            map.put("userId", "" + PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("userType", "" +PreferenceUtils.readSecurity(getActivity(),"accountType",1));
        PrintlnUtils.print(URLUtils.DynamicVideoListUrl+"     视频参数   ：     "+ new Gson().toJson(map));
        // Captures the page this request asked for; callbacks compare it with currentIndex to spot
        // a newer request.
        final int page = currentIndex;
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicVideoListUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        // The dialog is dismissed before the stale check, so even an ignored
                        // response clears it.
                        loadingDialog.dismiss();
                        PrintlnUtils.print("视频 ******** result  ：  "+ resp.toString());
                        if (page != currentIndex) {
                            return;
                        }
                        try {
                            recyclerView.refreshComplete();
                            if (!resp.has("errcode")) {
                                Gson gson = new Gson();
                                DynamicBean bean = gson.fromJson(resp.toString(),DynamicBean.class);
                                // An empty page clears the list when it is page 1. This screen has
                                // no empty view: it only marks the end of loading when items
                                // remain.
                                if (bean.getDynamicList().size() == 0) {
                                    if (currentIndex == 1) {
                                        adapterData.cleanData();
                                        adapterData.notifyDataSetChanged();
                                    }
                                    if (adapterData.getItemCount() != 0) {
                                        recyclerView.noMoreLoading();
                                    }
                                } else {
                                    // A non-empty page 1 replaces the items and caches the raw
                                    // response under HotAllCache, which InitCacheData reads next
                                    // time, but only when a user ID is known.
                                    if (currentIndex == 1) {
                                        adapterData.cleanData();
                                        String myUserID = PreferenceUtils.read(getActivity(), "userID", "");
                                        if (!myUserID.equals("")) {
                                            App.cahceDAO.addHistoryTask(CahceConstants.HotAllCache, resp.toString(), myUserID);
                                        }
                                    }
                                    adapterData.addMoreItem(bean.getDynamicList());
                                }
                            }else {
                                // On an error body the server's errmsg is shown as a short toast.
                                Toast.makeText(getActivity(),resp.getString("errmsg"),Toast.LENGTH_SHORT).show();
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
                        // A transport failure rolls back the page only if no newer request has
                        // changed currentIndex, e.g. page 4 failing returns it to 3.
                        if (page > 1 && page == currentIndex) {
                            currentIndex = page - 1;
                        }
                        // The refresh button appears only when the grid is empty, so a failed
                        // load-more keeps the existing items.
                        if (adapterData != null && adapterData.getItemCount() == 0) {
                            refreshContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, map)
        );
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "filter" extra, default 1, becomes the sort order, and the grid reloads from
            // page 1 with the loading dialog.
            sortIndex = intent.getIntExtra("filter", 1);
            currentIndex = 1;
            loadingDialog.show();
            startNetWorkTask();
        }
    };

}
