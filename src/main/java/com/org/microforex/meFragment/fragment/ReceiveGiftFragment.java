/*
 * Shows a paged list of gifts the user has received, fetched by POST and fed into a
 * pull-to-refresh XRecyclerView. onCreateView builds the views and adapter through findID.
 * onResume, onRefresh and onLoadMore each set currentIndex and then call startNetWorkTask, which
 * reads the stored token and either sends the request or opens the login screen. The response
 * handlers share currentIndex with those callers: page 1 replaces the adapter contents and later
 * pages append to them. When a page beyond the first fails, currentIndex moves back so the next
 * load-more asks for that same page again.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.org.microforex.meFragment.adapter.ReceiveGiftListAdapter;
import com.org.microforex.meFragment.bean.ReceiveGiftBean;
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

/**
 * @describe 收到的礼物
 */
public class ReceiveGiftFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    View rootView = null;
    private TextView middleTitle;
    private LinearLayout backButton;
    private XRecyclerView recyclerView;
    private ReceiveGiftListAdapter adapterData;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private LinearLayout publishButton;
    private Dialog loadingDialog;

    /**
     * 1-based page number sent as currentPage. It is reset to 1 on resume and refresh, raised by
     * load-more, and lowered again when a page beyond the first fails.
     */
    private int currentIndex = 1;
    /**
     * Number of rows asked for on each page, sent as pageSize.
     */
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view itself. findID must run after rootView is assigned, since it looks views
        // up through that field.
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Releases the list's child views, the adapter's items and Fresco's memory cache before
        // the fragment is destroyed.
        recyclerView.removeAllViewsInLayout();
        rootView = null;
        adapterData.clearData();
        adapterData = null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is read on every resume, so returning with a stored token always reloads page
        // 1. Without a token only a toast is shown and no request is made.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            currentIndex = 1;
            startNetWorkTask();
        } else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it finishes the hosting activity rather than
        // popping the fragment.
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }

    /**
     * The header is looked up through rootView and the list through the view argument.
     * onCreateView passes rootView, so both refer to the same tree.
     */
    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);

        middleTitle.setText("收到礼物");
        // INVISIBLE hides the right header button but keeps its space in the layout.
        publishButton.setVisibility(View.INVISIBLE);


        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new ReceiveGiftListAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        // Registers this fragment so that a pull-down calls onRefresh and scrolling to the end
        // calls onLoadMore.
        recyclerView.setLoadingListener(this);
    }


    @Override
    public void onRefresh() {
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and the failure paths undo it. For
        // example, if page 3 fails, currentIndex goes back to 2.
        currentIndex++;
        startNetWorkTask();
    }


    //获取收到礼物
    public void startNetWorkTask() {
        // The token is appended directly to the list URL, while the page and size go in the POST
        // body map.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("currentPage", currentIndex + "");
            map.put("pageSize", pageSize + "");
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest
                    (Request.Method.POST, URLUtils.RecivceGiftListURL + TOKEN, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            PrintlnUtils.print("收到礼物列表    result  ：  " + resp.toString());
                            loadingDialog.dismiss();
                            // refreshComplete ends the refresh or load-more indicator before the
                            // reply is examined, whatever the reply contains.
                            recyclerView.refreshComplete();
                            try {
                                // A body carrying an errcode field counts as a failure. Any other
                                // body is parsed with Gson into ReceiveGiftBean.
                                if (!resp.has("errcode")) {
                                    Gson gson = new Gson();
                                    ReceiveGiftBean bean = gson.fromJson(resp.toString(), ReceiveGiftBean.class);

                                    // On an empty page 1, the list is emptied so stale rows
                                    // disappear. If rows remain, because a later page came back
                                    // empty, noMoreLoading stops further load-more calls. An empty
                                    // first page leaves the count at 0, so noMoreLoading is not
                                    // called.
                                    if (bean.getGiftList().size() == 0) {
                                        if (currentIndex == 1) {
                                            adapterData.clearData();
                                            adapterData.notifyDataSetChanged();
                                        }
                                        if (adapterData.getItemCount() != 0) {
                                            recyclerView.noMoreLoading();
                                        }
                                    } else {
                                        //首页数据
                                        if (currentIndex == 1) {
                                            adapterData.clearData();
                                        }
                                        // Items are appended after the rows already shown. For
                                        // example, a second page of 10 items brings the list to 20
                                        // rows.
                                        adapterData.addMoreItem(bean.getGiftList());
                                    }
                                } else {
                                    // Undoes the page advance made by onLoadMore so that the same
                                    // page is requested next time. Page 1 stays at 1.
                                    if (currentIndex > 1) {
                                        currentIndex--;
                                    }
                                    int errorCode = resp.getInt("errcode");
                                    // errcode 40001 opens LoginActivity. Any other code shows the
                                    // server's errmsg text.
                                    if (errorCode == 40001) {
                                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                        getActivity().startActivity(loginIntent);
                                    } else {
                                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                    }
                                }
                            } catch (Exception e) {
                                // Parse and JSON errors are only printed, and the list keeps the
                                // rows it already had.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure rolls the page back in the same way as an errcode
                            // reply.
                            if (currentIndex > 1) {
                                currentIndex--;
                            }
                            recyclerView.refreshComplete();
                            // The isAdded check guards getResources, which needs the fragment
                            // attached to an activity.
                            if (isAdded())
                                ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                        }
                    }, map));
        } else {
            // With no stored token, a refresh or load-more opens the login screen instead of
            // sending a request.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }

}
