/*
 * Shows the published punishment list as a paged pull-to-refresh list. onCreateView wires up the
 * header and the list and requests page 1. onRefresh resets currentIndex to 1 and onLoadMore
 * raises it, and each then calls startNetWorkTask. Page 1 replaces the adapter's rows and later
 * pages are appended, while a failed request steps currentIndex back so that page is asked for
 * again. No loading dialog is used; both callbacks close the list's own refresh state.
 */
package com.org.microforex.meFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.PunishmentListAdapter;
import com.org.microforex.meFragment.bean.PunishmentBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处罚名单Fragment
 */
public class PunishmentFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener {

    View rootView = null;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private PunishmentListAdapter adapterData;
    /**
     * One-based page number sent as currentPage.
     */
    private int currentIndex = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        findID(rootView);
        startNetWorkTask();
        return rootView;
    }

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

    @Override
    public void onDestroy() {
        // Empties the list and the adapter and clears Fresco's memory cache before the fragment is
        // destroyed.
        recyclerView.removeAllViewsInLayout();
        rootView = null;
        adapterData.clearData();
        adapterData = null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
    }

    private LinearLayout backButton; // 返回按钮
    private TextView middleTitle; // 标题
    private LinearLayout publishButton;

    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("处罚名单");
        // Only back and the title "处罚名单" are active in the header, because the right button is
        // hidden.
        publishButton.setVisibility(View.INVISIBLE);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new PunishmentListAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);
    }

    public void startNetWorkTask() {
        Map<String, String> map = new HashMap<String, String>();
        // Only the paging values are sent: page currentIndex with 10 rows per page.
        map.put("currentPage", currentIndex + "");
        map.put("pageSize", pageSize + "");
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.PunishmentURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("处罚名单最新动态    result  ：  "+resp.toString());
                try {
                    // refreshComplete runs first, inside the try, so the pull or load indicator
                    // stops even if parsing then throws.
                    recyclerView.refreshComplete();
                    if (!resp.has("errcode")) {
                        Gson gson = new Gson();
                        PunishmentBean bean = gson.fromJson(resp.toString(), PunishmentBean.class);
                        // An empty page 1 clears the list. noMoreLoading is called only when the
                        // adapter still reports items, which ends further load more after an empty
                        // later page.
                        if (bean.getInformList().size() == 0) {
                            if (currentIndex == 1) {
                                adapterData.clearData();
                                adapterData.notifyDataSetChanged();
                            }
                            if (adapterData.getItemCount() != 0) {
                                recyclerView.noMoreLoading();
                            }
                        } else {
                            // A non-empty page 1 replaces the rows, and later pages are appended.
                            if (currentIndex == 1) {
                                adapterData.clearData();
                            }
                            adapterData.addMoreItem(bean.getInformList());
                        }
                    } else {
                        // A response containing errcode counts as a failure, and only a generic
                        // failure toast is shown.
                        Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.refreshComplete();
                // Rolls back onLoadMore: a failed page 2 returns currentIndex to 1, so the next
                // load more asks for page 2 again. Page 1 stays at 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // isAdded() guards getResources(), which needs the fragment attached to an
                // activity.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map));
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
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the hosting
        // activity.
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }
}
