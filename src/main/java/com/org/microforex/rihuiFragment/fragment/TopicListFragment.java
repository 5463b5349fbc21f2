/*
 * Shows a paged list of the latest topics in a pull-to-refresh list. It first fills the adapter
 * from the current user's cached first page, then posts a request for page currentPageIndex and
 * replaces or appends rows from the JSON reply. Refresh resets to page 1, load-more moves to the
 * next page, and a filter broadcast also resets to page 1 behind a loading dialog. Each reply is
 * checked against the page it was sent for, and an empty or failed later page rolls the page
 * number back. Tapping a row opens topic details for a result, and a returned delete flag removes
 * that row.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.activity.TopicDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.dbcache.CahceConstants;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.TopicListAdapter;
import com.org.microforex.rihuiFragment.bean.FilterBean;
import com.org.microforex.rihuiFragment.bean.TopicBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as its own row-click listener, refresh and load-more listener, and header-click listener,
 * so all list and header events come back into the methods below.
 */
public class TopicListFragment extends Fragment implements TopicListAdapter.MyItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTextView;
    private ImageView rightImage;
    private LinearLayout publishButton;


    //根视图
    View rootView = null;

    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private TopicListAdapter adapter;

    //当前页
    private int currentPageIndex = 1;

    public Dialog loadingDialog;

    //  筛选参数实体
    public FilterBean filterBean;

    /**
     * Gets the filter broadcast registered in onCreateView, keeps the filter it carries, and
     * reloads from the first page with the loading dialog shown until a reply or error dismisses
     * it.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterBean = (FilterBean) intent.getSerializableExtra("filter");
            PrintlnUtils.print("话题筛选     \uff1a   " + filterBean.toString());
            currentPageIndex = 1;//当前显示为那一页
            loadingDialog.show();
            startNetWorkTask();
        }
    };
    /**
     * Stays -1 until a row is tapped. It then holds the adapter index of the row opened in
     * details, so a delete result removes that same row.
     */
    private int deletePosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog and the receiver are set up before any request, because both the receiver and
        // the reply handlers use loadingDialog.
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.org.microforex.rihuiFragment.social.topiclist");
        // The highest priority puts this receiver ahead of lower-priority receivers when the
        // action is sent as an ordered broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, intentFilter);
        // initUI must run before InitCacheData, because filling rows from the cache needs the
        // adapter that initUI creates.
        initUI(rootView);
        InitCacheData();
        return rootView;
    }

    /**
     * Shows the cached first-page reply stored under the current user ID, if there is one. It then
     * always starts a network request for the current page, so cached rows are soon replaced by
     * fresh ones.
     */
    private void InitCacheData() {
        //读取缓存数据
        String response = App.cahceDAO.queryCahceByKey(CahceConstants.TopicListCache, PreferenceUtils.read(getActivity(), "userID", ""));
        if (response == null) {
            //没有缓存数据
        } else {
            //显示缓存数据
            Gson gson = new Gson();
            TopicBean newTopic = gson.fromJson(response, TopicBean.class);
            // A cached reply with a null or empty topic list leaves the adapter as it is.
            if (newTopic.getTopicList() == null || newTopic.getTopicList().size() == 0) {
            } else {
                adapter.clearData();
                adapter.addMoreItem(newTopic.getTopicList());
            }
        }
        startNetWorkTask();
    }

    @Override
    public void onDestroy() {
        // Drops the list views, adapter rows, filter and Fresco memory cache. Last, it unregisters
        // the receiver added in onCreateView, so filter broadcasts no longer reach this fragment.
        recyclerView.removeAllViewsInLayout();
        adapter.clearData();
        adapter = null;
        rootView = null;
        filterBean = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Wires the shared header layout: the back button closes the activity, and the right-hand
     * button shows an add icon and opens the publish screen.
     */
    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("最新话题");

        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setVisibility(View.GONE);

        rightImage = (ImageView) rootView.findViewById(R.id.search_view);
        rightImage.setImageResource(R.mipmap.add);
        rightImage.setVisibility(View.VISIBLE);

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);


        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TopicListAdapter(getActivity());
        adapter.setOnItemClickListener(TopicListFragment.this);
        recyclerView.setAdapter(adapter);

        // XRecyclerView calls onRefresh on pull-down and onLoadMore at the end of the list, and
        // both go through startNetWorkTask.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                //返回键
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                //发布
                Intent pubilishIntent = new Intent(getActivity(), ReleaseDetailsActivity.class);
                pubilishIntent.putExtra("index", 1);
                getActivity().startActivity(pubilishIntent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request is sent. If the reply is empty or
        // fails, the handlers lower it again, so the same page is asked for on the next load-more.
        currentPageIndex = currentPageIndex + 1;
        startNetWorkTask();
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The reported position is one more than the adapter index. For example, a tap reported at
        // position 3 opens the adapter item at index 2.
        deletePosition = postion - 1;
        Intent detailsIntent = new Intent(getActivity(), TopicDetailsActivity.class);
        detailsIntent.putExtra("id", adapter.getItemObject(deletePosition).get_id());
        // Request code 201 is the one onActivityResult checks before it reads the delete flag.
        getActivity().startActivityForResult(detailsIntent, 201);
    }

    //   处理详情返回的请求
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Replies to other request codes, or with no data, are ignored. A delete removes the
            // row whose index was saved by the last tap.
            if (requestCode == 201) {
                boolean deleteTask = data.getBooleanExtra("deleteTask", false);
                if (deleteTask) {
                    adapter.deleteItem(deletePosition);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this fragment's resume to Baidu Mobile Stats; onPause reports the matching
        // pause.
        StatService.onResume(this);
    }

    // 最新话题请求
    public void startNetWorkTask() {
        HashMap<String, String> map = new HashMap<>();//request参数
        // userId is sent only when a user ID is stored. userType falls back to 1 when no account
        // type has been saved.
        if (!PreferenceUtils.read(getActivity(), "userID", "").equals("")) {
            map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        }
        map.put("currentPage", "" + currentPageIndex);
        // Records which page this request is for, so the callbacks can tell whether
        // currentPageIndex has moved on since the request was sent.
        final int requestPage = currentPageIndex;
        map.put("pageSize", "10");
        map.put("userType", PreferenceUtils.readSecurity(getActivity(), "accountType", 1) + "");

        PrintlnUtils.print(URLUtils.TopicListURL + "    话题参数  \uff1a  " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.TopicListURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response for a page other than the current one is outdated and dropped.
                if (requestPage != currentPageIndex) {
                    return;
                }
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                PrintlnUtils.print("话题列表  \uff1a  " + response.toString());
                try {
                    if (response.has("errcode")) {
                        ToastUtil.showShortToast(getActivity(), response.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        TopicBean newTopic = gson.fromJson(response.toString(), TopicBean.class);
                        // An empty first page clears the list. An empty later page puts the page
                        // number back: if page 4 comes back empty, the index returns to 3, so the
                        // next load-more asks for 4 again.
                        if (newTopic.getTopicList().size() == 0) {
                            //没有返回数据
                            if (currentPageIndex == 1) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            } else {
                                currentPageIndex = requestPage - 1;
                            }
                            // The no-more marker is shown only when rows are already on screen,
                            // not when the list is empty.
                            if (adapter.getItemCount() != 0) {
                                recyclerView.noMoreLoading();
                            }
                        } else {
                            //第一页时存缓存
                            if (currentPageIndex == 1) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                                // Only a first-page reply is cached, under the current user ID,
                                // which is the same key InitCacheData reads at start-up.
                                App.cahceDAO.addHistoryTask(CahceConstants.TopicListCache, response.toString(),PreferenceUtils.read(getActivity(), "userID", ""));
                            }
                            // Rows from pages after the first are appended to the rows already
                            // shown.
                            adapter.addMoreItem(newTopic.getTopicList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page number is rolled back only when the failed request is still the current
                // page and is past the first one. For example, a failed page 3 sets the index back
                // to 2, while a failed page 1 stays at 1.
                if (requestPage == currentPageIndex && requestPage > 1) {
                    currentPageIndex = requestPage - 1;
                }
                try {
                    loadingDialog.dismiss();
                    recyclerView.refreshComplete();
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, map));
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
