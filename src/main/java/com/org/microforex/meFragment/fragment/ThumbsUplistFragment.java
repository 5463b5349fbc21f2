/*
 * Shows the server's paged list of likes in an XRecyclerView. onCreateView builds the header and
 * list, then fetches page 1 at once. Pull-to-refresh resets currentIndex to 1 and load-more
 * increments it; both then call the same startNetWorkTask. The response replaces the adapter's
 * items when the page is 1 and appends them on later pages. Every failure path steps currentIndex
 * back by one, so a repeated load-more asks for the same page again. With no stored token it opens
 * LoginActivity instead of sending a request.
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
import com.org.microforex.meFragment.adapter.ThumbsUpListAdapter;
import com.org.microforex.meFragment.bean.ThumbsUpBean;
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

public class ThumbsUplistFragment extends Fragment implements View.OnClickListener , XRecyclerView.LoadingListener {


    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;

    View rootView = null;
    
    private Dialog loadingDialog;
    private ThumbsUpListAdapter adapterData;
    /**
     * The 1-based page number, shared by onRefresh, onLoadMore and the response handlers, which
     * may roll it back.
     */
    private int currentIndex = 1;
    /**
     * A fixed page size, sent as the string "20" in every request.
     */
    private int pageSize = 20;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        // The first request goes out with currentIndex still at its initial value of 1, so it
        // replaces the (empty) list.
        startNetWorkTask();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the recycler's views, empties and releases the adapter, and frees Fresco's memory
        // cache before the fragment is destroyed.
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
        StatService.onResume(this);
    }
    
    @Override
    public void onRefresh() {
        // Resetting the page to 1 makes the response handler clear the adapter before adding the
        // items.
        currentIndex = 1;
        startNetWorkTask();
    }
    
    @Override
    public void onLoadMore() {
        // The page is incremented before the request is made. For example, load-more from page 3
        // asks for page 4, and a network error sets currentIndex back to 3.
        currentIndex++;
        startNetWorkTask();
    }
    
    protected void findID(View view) {
        // The header views are looked up through the rootView field and the list through the view
        // parameter; onCreateView passes rootView, so both refer to the same hierarchy.
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("赞我的");
        publishButton.setVisibility(View.INVISIBLE);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new ThumbsUpListAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        // Registering this fragment routes the list's pull-to-refresh gesture to onRefresh and its
        // load-more gesture to onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    
    public void startNetWorkTask() {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            // The POST body carries pageSize and currentPage as strings, for example "20" and "1";
            // the token goes into the URL.
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageSize", "" + pageSize);
            map.put("currentPage", "" + currentIndex);
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryPostJsonRequest(Request.Method.POST,
                            URLUtils.ThumbsUpListUrl + TOKEN,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    PrintlnUtils.print("空间点赞list    result  ：  " + resp.toString());
                                    loadingDialog.dismiss();
                                    // The list's refresh state is ended before the body is
                                    // examined, so it ends whatever the reply contains.
                                    recyclerView.refreshComplete();
                                    try {
                                        // A reply without an "errcode" key counts as success and
                                        // is parsed with Gson into ThumbsUpBean.
                                        if (!resp.has("errcode")) {
                                            Gson gson = new Gson();
                                            ThumbsUpBean bean = gson.fromJson(resp.toString(), ThumbsUpBean.class);
                                            // An empty page clears the list when it is page 1. If
                                            // the adapter still has items, it also marks that no
                                            // more items can be loaded. Example: page 3 comes back
                                            // empty after 40 items, so noMoreLoading is called and
                                            // currentIndex stays at 3.
                                            if(bean.getLike().size() == 0) {
                                                if(currentIndex == 1) {
                                                    adapterData.clearData();
                                                    adapterData.notifyDataSetChanged();
                                                }
                                                if(adapterData.getItemCount() != 0) {
                                                    recyclerView.noMoreLoading();
                                                }
                                            }else {
                                                // A non-empty page 1 replaces the current items,
                                                // while any later page is appended to them.
                                                if(currentIndex == 1) {
                                                    adapterData.clearData();
                                                }
                                                adapterData.addMoreItem(bean.getLike());
                                            }
                                        } else if(resp.getInt("errcode") == 40001){
                                            if (currentIndex > 1) {
                                                currentIndex--;
                                            }
                                            Intent loginIntent = new Intent(getActivity(),
                                                    LoginActivity.class);
                                            getActivity().startActivity(loginIntent);
                                        } else {
                                            if (currentIndex > 1) {
                                                currentIndex--;
                                            }
                                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    recyclerView.refreshComplete();
                                    // Rolling the page back keeps currentIndex pointing at the
                                    // last page that actually loaded, and never lets it go below
                                    // 1.
                                    if (currentIndex > 1) {
                                        currentIndex--;
                                    }
                                    // The isAdded check guards getResources, because this callback
                                    // can arrive after the fragment has been detached.
                                    if (isAdded())
                                        ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));                                }
                            }, map));
        } else {
            // With an empty token no request is sent and the login screen is opened instead.
            Intent loginIntent = new Intent(getActivity(),
                    LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }
    }

        @Override
        public void onClick(View v) {
            // The back button is the only click handled here; it finishes the host activity.
            switch (v.getId()){
                case R.id.back_button:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
}
