/*
 * Shows the signed-in user's paged attention list in an XRecyclerView backed by
 * AttentionListAdapter. onResume, onRefresh and onLoadMore set currentIndex and call
 * startNetWorkTask. That method POSTs id, currentPage and pageSize through Volley to
 * AttentionListURL. The success callback parses an AttentionBean with Gson and either replaces the
 * list (page 1) or appends to it, and routes error codes to login or a toast. currentIndex is
 * shared state: the callbacks read it when the reply arrives, not when the request was sent.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.AttentionListAdapter;
import com.org.microforex.meFragment.bean.AttentionBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAttentionListFragment extends Fragment implements
        View.OnClickListener, XRecyclerView.LoadingListener {
    View rootView = null;
    // 返回按钮
    private LinearLayout backButton;
    // 中间标题
    private TextView middleTitle;
    // 右侧发布按钮
    private LinearLayout publishButton;
    /**
     * Created in onCreateView. Both network callbacks dismiss it.
     */
    private Dialog loadingDialog;
    // 列表控件
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    // 适配器
    private AttentionListAdapter adapterData;
    // 当前数据页码
    private int currentIndex = 1;
    // 每页条数
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new,
                container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        // findID needs loadingDialog and the inflated rootView. It reads its header views from the
        // rootView field, so the field must be set first.
        findID(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Empties the list's views, clears Fresco's memory cache and the adapter's data, then
        // drops the adapter before the base destroy.
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        rootView = null;
        adapterData.clearData();
        adapterData = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads from page 1, so returning from another screen
        // replaces the list.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        // 登录状态 显示数据
        if (null == TOKEN || TOKEN.equals("")) {
            // A null or empty token only toasts the login prompt, and no request is sent.
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        } else {
            currentIndex = 1;
            startNetWorkTask();
        }
        StatService.onResume(this);
    }

    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("我的关注");
        // INVISIBLE rather than GONE keeps the header's layout space while hiding the right
        // button.
        publishButton.setVisibility(View.INVISIBLE);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(
                getActivity());
        linearLayoutManager
                .setOrientation(RecycleViewLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 初始化adapter
        adapterData = new AttentionListAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        // Pull-to-refresh then calls onRefresh and reaching the end calls onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the success callback clear the old rows before adding new
        // ones.
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. It is stepped back on a network error but not
        // on an empty page.
        currentIndex += 1;
        startNetWorkTask();
    }

    public void startNetWorkTask() {
        // Nothing is requested when no userID is stored.
        if (!PreferenceUtils.read(getActivity(), "userID", "").equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", PreferenceUtils.read(getActivity(), "userID", ""));
            // Numbers go out as strings; page 3 becomes "3".
            map.put("currentPage", currentIndex + "");
            map.put("pageSize", pageSize + "");
            App.getInstance().getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.AttentionListURL,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject resp) {
                                    // The dialog closes and the refresh indicator stops before
                                    // parsing, so both happen even if parsing throws.
                                    loadingDialog.dismiss();
                                    recyclerView.refreshComplete();
                                    try {
                                        // A reply with no "errcode" key counts as success.
                                        if (!resp.has("errcode")) {
                                            Gson gson = new Gson();
                                            AttentionBean bean = gson.fromJson(
                                                    resp.toString(), AttentionBean.class);
                                            // An empty page 1 clears the list. noMoreLoading is
                                            // called only while rows remain, so an empty first
                                            // page gets no end marker.
                                            if (bean.getUser().size() == 0) {
                                                if (currentIndex == 1) {
                                                    // 下拉刷新
                                                    adapterData.clearData();
                                                    adapterData.notifyDataSetChanged();
                                                }
                                                if (adapterData.getItemCount() != 0)
                                                    recyclerView.noMoreLoading();
                                            } else {
                                                // Later pages append: page 2 with 10 rows after 10
                                                // existing rows gives 20.
                                                if (currentIndex == 1) {
                                                    // 下拉刷新 初始化
                                                    adapterData.clearData();
                                                }
                                                adapterData.addMoreItem(bean.getUser());
                                            }
                                        } else {
                                            // Errcode 40001 opens LoginActivity. Any other code
                                            // shows the server's "errmsg" text.
                                            if (resp.getInt("errcode") == 40001) {
                                                Intent intent = new Intent(
                                                        getActivity(),
                                                        LoginActivity.class);
                                                getActivity().startActivity(intent);
                                            } else {
                                                ToastUtil.showLongToast(
                                                        getActivity(),
                                                        resp.getString("errmsg"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Gson or JSON failures are only printed, and the list
                                        // keeps what it had.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingDialog.dismiss();
                                    recyclerView.refreshComplete();
                                    // Undoes onLoadMore's increment so the next load retries the
                                    // same page. Page 1 is never lowered.
                                    if (currentIndex > 1) {
                                        currentIndex -= 1;
                                    }
                                    // getResources needs the fragment to be attached, so the error
                                    // toast is skipped after it is detached.
                                    if (isAdded()) {
                                        ToastUtil.showLongToast(
                                                getActivity(),
                                                getResources().getString(
                                                        R.string.net_work_error));
                                    }
                                }
                            }, map));
        }
    }

}
