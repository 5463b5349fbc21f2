/*
 * Lists the meetings other users have booked with the current user. The list is fetched from the
 * server in pages of 20 by a POST request whose URL ends with the stored login token. onResume and
 * pull-to-refresh reset to page 1 and load-more advances currentPageIndex. One response handler
 * either replaces the list on page 1 or appends to it on later pages. A missing token or an
 * errcode of 40001 sends the user to LoginActivity, and a network error rolls the page number
 * back. Tapping an item opens RiHuiDetailsActivity with the item's ID and a msgType derived from
 * its yhType and type.
 */
package com.org.microforex.chatFragment.fragment;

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
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.adapter.MakeAppointmentMeAdapter;
import com.org.microforex.chatFragment.bean.MakeAppointmentMeBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 日汇系列 -- 预约会议  --- 预约我的
 */
public class MakeAppointmentMeFragment extends Fragment implements View.OnClickListener,MakeAppointmentMeAdapter.MyItemClickListener,XRecyclerView.LoadingListener{
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private MakeAppointmentMeAdapter adapter;
    View rootView = null;
    /**
     * 1-based page number sent as "currentPage". Every change to it is followed by
     * startNetWorkTask, and the response handler reads it to choose between replacing and
     * appending.
     */
    private int currentPageIndex=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The adapter data is cleared before the reference is dropped, and Fresco's in-memory
        // image cache is freed as the list is torn down.
        adapter.clearData();
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        adapter = null;
        rootView = null;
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
        // Without a token this only shows a toast; no request is made and the list keeps what it
        // had.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            // Resetting to page 1 makes the reply replace the list, so returning from the details
            // screen shows fresh data.
            currentPageIndex = 1;
            startNetWorkTask();
        } else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
        StatService.onResume(this);
    }

    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("预约我的");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.GONE);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MakeAppointmentMeAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the response handler sees the new page; the error
        // listener takes it back if the request fails.
        currentPageIndex++;
        startNetWorkTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Adapter items are read at postion - 1, so a tap at position 1 reads item 0.
        MakeAppointmentMeBean.YhlistBean beans = adapter.getItemBean(postion - 1);
        Intent YYIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
        YYIntent.putExtra("id",beans.get_id());
        // As MySignUpAppointmentFragment picks it: 同行 (yhType 1) type 3 → 2, 5 → 5; 邀约 type 3 → 6, 5 → 7, 6 → 8.
        int type = beans.getType();
        // Any yhType other than 1 takes the second branch, and any type not listed falls to that
        // branch's last value, 5 or 8.
        YYIntent.putExtra("msgType", beans.getYhType() == 1 ? (type == 3 ? 2 : 5) : (type == 3 ? 6 : type == 5 ? 7 : 8));
        getActivity().startActivity(YYIntent);
    }
    public void startNetWorkTask(){
        // The token is read again because onRefresh and onLoadMore call this without the onResume
        // check; it is appended to the request URL.
        String TOKEN=PreferenceUtils.read(getActivity(),"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            HashMap<String,String> map=new HashMap<>();
            map.put("currentPage",currentPageIndex+"");
            // Page number and the fixed page size of 20 go to the request as its string parameter
            // map.
            map.put("pageSize","20");
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.MakeAppointmentMeUrl+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    PrintlnUtils.print("预约我的约会  ：  "+response.toString());
                    // Ends the refresh or load-more indicator before parsing, so it also stops
                    // when the body holds an error or fails to parse.
                    recyclerView.refreshComplete();
                    try {
                        // A body with no "errcode" key counts as success and is parsed with Gson.
                        if (!response.has("errcode")){
                            Gson gson=new Gson();
                            MakeAppointmentMeBean bean=gson.fromJson(response.toString(), MakeAppointmentMeBean.class);
                            // An empty page on page 1 means there are no appointments, so the list
                            // is cleared; on a later page it means the end has been reached.
                            if (bean.getYhlist().size()==0){
                                if (currentPageIndex==1){
                                    adapter.clearData();
                                    adapter.notifyDataSetChanged();
                                }
                                // Only called when the list already holds items, so an empty list
                                // is never marked as having no more to load.
                                if (adapter.getItemCount()!=0){
                                    recyclerView.noMoreLoading();
                                }
                            }else {
                                // Page 1 replaces the old items; later pages are appended after
                                // those already loaded.
                                if (currentPageIndex==1){
                                    adapter.clearData();
                                }
                                adapter.addMoreItem(bean.getYhlist());
                            }
                        }else if (response.getInt("errcode") == 40001){
                            Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
                            getActivity().startActivity(loginIntent);
                        }else {
                            // Any other error code shows the server's errmsg text as a toast.
                            ToastUtil.showLongToast(getActivity(),response.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    recyclerView.refreshComplete();
                    // Undoes the onLoadMore increment so the next load-more asks for the same page
                    // again; page 1 is never lowered.
                    if (currentPageIndex > 1) {
                        currentPageIndex--;
                    }
                    // getResources needs the fragment attached, and the reply can arrive after it
                    // has left its activity.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
                }
            },map));
        }else {
            // With no token there is nothing to request, so the user is sent to log in instead.
            Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }
    }
}
