/*
 * Shows a paged list of blocked users with pull-to-refresh and load-more. onCreateView inflates
 * the layout, findID wires the header and the XRecyclerView (registering this fragment as its
 * loading listener), then the first page is requested. onRefresh and onLoadMore only move
 * currentIndex before calling startNetWorkTask, which posts the page number and size with the
 * stored token appended to the URL. The response replaces the adapter contents for page 1 and
 * appends for later pages, while errors roll currentIndex back so the next load-more asks for the
 * same page again. With no stored token, LoginActivity is opened and nothing is requested.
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
import com.org.microforex.meFragment.adapter.BlackListAdapter;
import com.org.microforex.meFragment.bean.BlackBean;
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

public class BlacklistFragment extends Fragment  implements View.OnClickListener,XRecyclerView.LoadingListener {


    View rootView = null;
    /* === Header  === */
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;

    private RecycleViewLinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;
    private BlackListAdapter adapterData;

    private Dialog loadingDialog;

    /**
     * One-based page number shared by onRefresh, onLoadMore and both request callbacks. It is
     * raised before the request is sent and lowered again on failure, so after a failure it names
     * the last page that loaded: at page 2, load-more sets 3, a network error sets it back to 2.
     */
    private int currentIndex=1;
    /**
     * Rows per page, sent as "pageSize" with every request.
     */
    private int pageSize=10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        loadingDialog= LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        startNetWorkTask();
        return rootView;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:  //返回
                getActivity().finish();
                break;

        }
    }
    @Override
    public void onDestroy() {
        // Releases the list's child views and adapter data and clears Fresco's memory cache before
        // the fragment goes away.
        recyclerView.removeAllViewsInLayout();
        rootView=null;
        adapterData.clearData();
        adapterData=null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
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
    public void onRefresh() {
        // Going back to page 1 makes the response handler clear the old rows before adding the new
        // ones.
        currentIndex=1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so a failed request in either callback has to undo it.
        currentIndex++;
        startNetWorkTask();
    }


    protected void findID(View view){

        // Header views are looked up on rootView, which onCreateView assigns before calling this
        // method.
        backButton= (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle= (TextView) rootView.findViewById(R.id.header_title);
        publishButton= (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("黑名单");
        // INVISIBLE keeps the right header button's space in the layout while hiding it.
        publishButton.setVisibility(View.INVISIBLE);

        recyclerView= (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        linearLayoutManager=new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData=new BlackListAdapter(getActivity());
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);

    }


    public void startNetWorkTask(){

        // An empty default, or a null result, is treated as not logged in.
        String TOKEN = PreferenceUtils.read(getActivity(),"token","");
        if(TOKEN!=null&&!TOKEN.equals("")){
            Map<String,String> map=new HashMap<String,String>();
            map.put("currentPage",""+currentIndex);
            map.put("pageSize",""+pageSize);
            // The token goes into the URL; only the paging values go into the POST body.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.BlackUserListURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("黑名单列表    result  ："+resp.toString());
                    loadingDialog.dismiss();
                    // The refresh/load indicator is stopped before parsing, so it stops even if
                    // parsing throws.
                    recyclerView.refreshComplete();
                    try {
                        Gson gson;
                        BlackBean userData = null;

                        // A response without "errcode" is taken as success and parsed into
                        // BlackBean.
                        if (!resp.has("errcode")) {
                            gson = new Gson();
                            userData = gson.fromJson(resp.toString(), BlackBean.class);

                            // For an empty page, page 1 clears the list; noMoreLoading is called
                            // only if the adapter still reports items, e.g. an empty page 3 after
                            // 20 rows stops further loading, while an empty page 1 leaves a count
                            // of 0 and does not.
                            if(userData.getUser().size()==0){
                                if(currentIndex==1){
                                    adapterData.clearData();
                                    adapterData.notifyDataSetChanged();
                                }
                                if(adapterData.getItemCount()!=0){
                                    recyclerView.noMoreLoading();
                                }
                            }else {
                                // Page 1 replaces the rows; any later page is appended to them.
                                if(currentIndex==1){
                                    adapterData.clearData();
                                }
                                adapterData.addMoreItem(userData.getUser());
                            }
                        } else {
                            // Undo the increment from onLoadMore so a retry requests the same
                            // page.
                            if(currentIndex>1){
                                currentIndex--;
                            }
                            // errcode 40001 opens LoginActivity; any other errcode shows the
                            // server's "errmsg" text.
                            if (resp.getInt("errcode") == 40001) {
                                Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(loginIntent);
                            }else{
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
                    recyclerView.refreshComplete();
                    // Same page rollback as in the errcode branch.
                    if(currentIndex>1){
                        currentIndex--;
                    }
                    // getResources needs the fragment to be attached, so the toast is skipped once
                    // it is detached.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            },map));
        }else{
            Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }


}
