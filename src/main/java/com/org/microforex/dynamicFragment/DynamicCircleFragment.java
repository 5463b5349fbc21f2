/*
 * Shows a paged feed of posts for the logged-in user in a vertical list, filling it first from a
 * per-user cached JSON page and then from the server. onCreateView registers a broadcast receiver,
 * builds the views in findID and calls InitCacheData, which shows any cached page and then calls
 * startNetWorkTask. Pull-to-refresh, load-more, the refresh button and the broadcast all change
 * the shared currentIndex before calling startNetWorkTask. Its callbacks drop any response whose
 * page no longer matches currentIndex. A non-empty first page replaces both the list and the
 * cache, while an empty result either shows the empty view or stops further loading.
 */
package com.org.microforex.dynamicFragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.dynamicFragment.adapter.DynamicListViewAdapter;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DynamicCircleFragment extends Fragment implements DynamicListViewAdapter.MyItemClickListener, XRecyclerView.LoadingListener{

    View rootView = null;

    private XRecyclerView recyclerView;
    private DynamicListViewAdapter adapterData;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private RelativeLayout emptyRelative,refreshContainer;
    private TextView middleText, bottomText;
    private ImageView refreshButton;

    /**
     * One-based page number sent as currentPage. Refresh, the refresh button and the broadcast
     * reset it to 1, load-more adds one, and a failed later page rolls it back by one.
     */
    private int currentIndex = 1;
    public Dialog loadingDialog;

    /**
     * Sent as the "from" request parameter; it stays -1 until a broadcast replaces it with its
     * "filter" extra.
     */
    private int type = -1; //动态类型

    @Override
    public void onDestroy() {
        PrintlnUtils.print("动态圈子容器....................");
        adapterData.cleanData();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_no_header_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        // The receiver listens for the circle action so other screens can change the filter and
        // force a reload from page 1.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.org.microforex.dynamic.circle");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, filter);

        // findID must run before InitCacheData because it creates adapterData and emptyRelative,
        // which InitCacheData uses; the dialog shown next is dismissed by a cache hit or by a
        // network callback.
        findID(rootView);
        loadingDialog.show();
        InitCacheData();
        return rootView;
    }

    /**
     * Does anything only when a token is stored. The cache is looked up by the FriendsCricleCache
     * key and the user ID. Cached posts appear at once, and the network request is still sent so
     * its page-1 response replaces them. Without a token the empty view is shown instead.
     */
    private void InitCacheData() {
        String myUserID = PreferenceUtils.read(getActivity(), "userID", "");
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (!TextUtils.isEmpty(TOKEN)) {
            emptyRelative.setVisibility(View.GONE);
            String cahceStr = App.cahceDAO.queryCahceByKey(CahceConstants.FriendsCricleCache, myUserID);
            if (cahceStr != null) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                DynamicBean bean = gson.fromJson(cahceStr, DynamicBean.class);
                // An empty cached list leaves the adapter untouched.
                if (bean.getDynamicList().size() != 0) {
                    adapterData.cleanData();
                    adapterData.addMoreItem(bean.getDynamicList());
                }
            }
            startNetWorkTask();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over at page 1; the response handler then clears the old items.
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // Advances first so the request and its captured page both carry the next number, e.g. 2
        // becomes 3.
        currentIndex += 1;
        startNetWorkTask();
    }

    protected void findID(View view) {

        emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_view);
        middleText = (TextView) view.findViewById(R.id.content_middle);
        bottomText = (TextView) view.findViewById(R.id.content_bottom);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapterData = new DynamicListViewAdapter(getActivity());
        adapterData.setOnItemClickListener(this);
        // The click handler subtracts one from every position, so adapter position 1 maps to data
        // item 0.
        adapterData.setShowHeader(true);
        recyclerView.setAdapter(adapterData);

        recyclerView.setLoadingListener(this);

        refreshContainer = (RelativeLayout)view.findViewById(R.id.refresh_view);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_button);
        // Shown after a failed load left the list empty, this button hides itself and retries from
        // page 1 with the loading dialog.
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
    public void onItemClick(View view, int postion) {
        // Position 1 maps to list item 0.
        DynamicBean.DynamicListBean bean = adapterData.GetItemObject(postion - 1);
        Intent itemClick = new Intent(getActivity(), OneFragmentActivity.class);
        // OneFragmentActivity receives index 41 together with the post's ID.
        itemClick.putExtra("index", 41);
        itemClick.putExtra("msgID", bean.get_id());
        getActivity().startActivity(itemClick);
    }

    /**
     * Sends currentPage, pageSize 15, from and userType as a POST to the circle list URL with the
     * token appended. No request is made without a token.
     */
    public void startNetWorkTask() {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if(!TextUtils.isEmpty(TOKEN)) {
            Map<String, String> map = new HashMap<>();
            map.put("currentPage", "" + currentIndex);
            map.put("pageSize", 15 + "");
            map.put("from",""+ type);
            map.put("userType", "" + PreferenceUtils.readSecurity(getActivity(),"accountType",1));
            PrintlnUtils.print(URLUtils.DynamicCircleListUrl+"    圈子参数 ******** result  ：  "+ new Gson().toJson(map));
            // Captures the page this request asked for. If a refresh resets currentIndex to 1
            // while page 3 is in flight, the page-3 response sees 3 != 1 and is ignored.
            final int page = currentIndex;
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,URLUtils.DynamicCircleListUrl+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("圈子动态 result  ：  currentPage "+currentIndex+"     "+resp.toString());
                    // A stale response returns before touching the dialog or the list, leaving
                    // that to the newer request's callback.
                    if (page != currentIndex) {
                        return;
                    }
                    try {
                        loadingDialog.dismiss();
                        recyclerView.refreshComplete();
                        if (!resp.has("errcode")) {
                            Gson gson = new Gson();
                            DynamicBean bean = gson.fromJson(resp.toString(),DynamicBean.class);
                            // An empty page clears the list when it is page 1. If no items remain
                            // the empty view is shown; otherwise the list is told there are no
                            // more pages.
                            if (bean.getDynamicList().size() == 0) {
                                if (currentIndex == 1) {
                                    adapterData.cleanData();
                                    adapterData.notifyDataSetChanged();
                                }
                                if (adapterData.getItemCount() == 0) {
                                    showEmptyView();//显示空的友好页面
                                }else {
                                    recyclerView.noMoreLoading();
                                }
                            } else {
                                emptyRelative.setVisibility(View.GONE);
                                // A non-empty page 1 replaces the adapter contents and stores the
                                // raw response as the cache that InitCacheData reads next time,
                                // but only when a user ID is known.
                                if (currentIndex == 1) {
                                    if (adapterData!=null) {
                                        adapterData.cleanData();
                                    }
                                    String myUserID = PreferenceUtils.read(getActivity(), "userID", "");
                                    if (!myUserID.equals("")) {
                                        App.cahceDAO.addHistoryTask(CahceConstants.FriendsCricleCache, resp.toString(), myUserID);
                                    }
                                }
                                adapterData.addMoreItem(bean.getDynamicList());
                            }
                        }else {
                            // On an error body the index is rolled back so the next load-more asks
                            // for the same page again; a failed page 3 returns currentIndex to 2.
                            if (page > 1) {
                                currentIndex = page - 1;
                            }
                            // Error code 40001 opens the login screen; any other code shows the
                            // server's errmsg as a toast.
                            if (resp.getInt("errcode") == 40001) {
                                Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                                getActivity().startActivity(loginIntent);
                            }else {
                                ToastUtil.showLongToast(getActivity(),resp.getString("errmsg"));
                            }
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
                    // A transport failure rolls the index back only if no newer request has since
                    // changed currentIndex.
                    if (page > 1 && page == currentIndex) {
                        currentIndex = page - 1;
                    }
                    // The refresh button is shown only when nothing is listed, so a failed
                    // load-more keeps the existing items on screen.
                    if (adapterData != null && adapterData.getItemCount() == 0) {
                        refreshContainer.setVisibility(View.VISIBLE);
                    }
                }
            },map)
            );
        }else {
            // Without a token the loading indicators are stopped and a login prompt is shown as a
            // toast.
            loadingDialog.dismiss();
            recyclerView.refreshComplete();
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
    }

    /**
     * Takes the "filter" extra as the new type (default 0) and reloads from page 1 with the
     * loading dialog.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            type = intent.getIntExtra("filter", 0);
            loadingDialog.show();
            currentIndex = 1;
            startNetWorkTask();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Shows the empty view in a font loaded from the app's assets. The stored accountType, which
     * defaults to 1, chooses the text: 2 selects the school strings and every other value selects
     * the general strings.
     */
    public void showEmptyView() {
        emptyRelative.setVisibility(View.VISIBLE);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RTWSYueRoudGoDemoRegular.otf");
        middleText.setTypeface(typeFace);
        bottomText.setTypeface(typeFace);
        if (PreferenceUtils.readSecurity(getActivity(),"accountType",1) != 2) {//非学校账号
            middleText.setText(getActivity().getResources().getString(R.string.cricle_login_middle));
            bottomText.setText(getActivity().getResources().getString(R.string.cricle_login_bottom));
        } else {
            middleText.setText(getActivity().getResources().getString(R.string.school_cricle_login_middle));
            bottomText.setText(getActivity().getResources().getString(R.string.school_cricle_login_bottom));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
