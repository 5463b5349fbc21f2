package com.org.microforex.rihuiFragment.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.DingDangListAdapter;
import com.org.microforex.rihuiFragment.bean.DingDangListBean;
import com.org.microforex.rihuiFragment.bean.FilterDingDangBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class DingDangListFragment extends Fragment implements View.OnClickListener, DingDangListAdapter.MyItemClickListener, XRecyclerView.LoadingListener {

    View rootView = null;
    private TextView middleTitle;
    private LinearLayout backButton;
    private LinearLayout rightButton;
    private TextView rightText;
    private ImageView rightIcon;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private DingDangListAdapter adapterData;
    private Dialog loadingDialog;
    private int currentPageIndex = 1;
    private FilterDingDangBean filterBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.org.microforex.rihuiFragment.dingdanglist");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, filter);

        InitUI(rootView);
        startNetWorkTask();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void InitUI(View view) {
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) view.findViewById(R.id.header_title);
        middleTitle.setText("叮当找人");
        rightButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        rightButton.setOnClickListener(this);
        rightText = (TextView) view.findViewById(R.id.right_text);
        rightText.setVisibility(View.GONE);
        rightIcon = (ImageView) view.findViewById(R.id.search_view);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.screening);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new DingDangListAdapter(getActivity());
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);
    }


    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentPageIndex++;
        startNetWorkTask();
    }

    @Override
    public void onItemClick(View view, int postion) {
        final int clickItemIndex = postion - 1;
        Intent detailsIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
        detailsIntent.putExtra("id", adapterData.getItemObject(clickItemIndex).get_id());
        detailsIntent.putExtra("msgType", 9);
        getActivity().startActivity(detailsIntent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                Intent detailsIntent = new Intent(getActivity(), OneFragmentActivity.class);
                detailsIntent.putExtra("index", 108);
                getActivity().startActivity(detailsIntent);
                break;
            default:
                break;
        }
    }

    public void startNetWorkTask() {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (!TextUtils.isEmpty(TOKEN)) {
            loadingDialog.show();
            HashMap<String, String> map = new HashMap<String, String>();
            if (filterBean != null) {
                if (!TextUtils.isEmpty(filterBean.getTag())) {
                    map.put("category", filterBean.getTag());
                }
                if (!TextUtils.isEmpty(filterBean.getSex())) {
                    map.put("sex", filterBean.getSex());
                }
                map.put("sort", filterBean.getSort() + "");
                if (filterBean.getIdBool() != 0) {
                    map.put("idCardAuth", filterBean.getIdBool() + "");
                }
                if (filterBean.getVideoBool() != 0) {
                    map.put("videoAuth", filterBean.getVideoBool() + "");
                }
            }

            map.put("currentPage", "" + currentPageIndex);
            map.put("pageSize", "20");
            if (PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f) != 0.0f) {
                map.put("longitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLng", 0.0f));
            }
            if (PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f) != 0.0f) {
                map.put("latitude", "" + PreferenceUtils.readSecurity(getActivity(), "currentLan", 0.0f));
            }
            PrintlnUtils.print(URLUtils.DingDangFindListURL + "     叮当找人   " + new Gson().toJson(map));
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DingDangFindListURL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    recyclerView.refreshComplete();
                    PrintlnUtils.print("叮当找人  result  ：  " + resp.toString());
                    try {
                        if (resp.has("errcode")) {
                            ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                        } else {
                            Gson gson = new Gson();
                            DingDangListBean bean = gson.fromJson(resp.toString(), DingDangListBean.class);
                            if (bean.getYhlist().size() == 0) {
                                if (currentPageIndex == 1) {
                                    adapterData.clearData();
                                    adapterData.notifyDataSetChanged();
                                }
                                if (adapterData.getItemCount() != 0)
                                    recyclerView.noMoreLoading();
                            } else {
                                // first page replaces the list (refresh or new filter)
                                if (currentPageIndex == 1) {
                                    adapterData.clearData();
                                }
                                adapterData.addMoreItem(bean.getYhlist());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        if (currentPageIndex > 1) {
                            currentPageIndex--;
                        }
                        loadingDialog.dismiss();
                        recyclerView.refreshComplete();
                        ToastUtil.showLongToast(getActivity(),
                                getResources().getString(R.string.net_work_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            getActivity().startActivity(loginIntent);
        }
    }


    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterBean = (FilterDingDangBean) intent.getSerializableExtra("filter");
            PrintlnUtils.print("叮当找人筛选     ：   " + filterBean.toString());
            currentPageIndex = 1;
            startNetWorkTask();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        rootView = null;
    }
}
