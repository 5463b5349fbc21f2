/*
 * Shows a paged list of sign-ups to the current user's appointments and opens a detail screen when
 * a row is tapped. Each page is fetched by startNetWorkTask, which POSTs currentPageIndex with a
 * page size of 20 to a URL ending in the stored token. onResume and pull-to-refresh reset
 * currentPageIndex to 1, and load-more increments it. The response handler then replaces the
 * adapter data on page 1 or appends it on later pages, and the error handler steps the page back.
 * A row tap maps the item's yhType and type to a msgType extra for RiHuiDetailsActivity.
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
import com.org.microforex.chatFragment.adapter.MyBaomingMeAdapter;
import com.org.microforex.chatFragment.bean.MySingUpMeAppointmentBean;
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
 * 报名我的
 */
public class MyBaoMingMeFragment extends Fragment implements View.OnClickListener, MyBaomingMeAdapter.MyItemClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private MyBaomingMeAdapter adapter;
    /**
     * One-based page number sent as currentPage. It is changed by onRefresh, onLoadMore and
     * onResume before a request, and read again inside the response callbacks to decide between
     * replacing and appending.
     */
    private int currentPageIndex = 1;
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Teardown clears the list's child views, the Fresco memory cache and the adapter data,
        // then drops the adapter and root view references.
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        adapter.clearData();
        adapter = null;
        rootView = null;
        super.onDestroy();
    }
    private void initUI(View view) {
        // The header lookups read the rootView field rather than the view parameter, so
        // onCreateView must assign rootView before calling initUI.
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("报名我的");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);//不能改变列表的大小
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item增加、移除动画

        //列表样式
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MyBaomingMeAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // This fragment receives pull-to-refresh and load-more events through onRefresh and
        // onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        startNetWorkTask();

    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before fetching. If the request fails, onErrorResponse undoes
        // this so the same page is requested again.
        currentPageIndex++;
        startNetWorkTask();

    }

    public void startNetWorkTask() {
        // A missing or empty token counts as logged out. In that case no request is sent and
        // LoginActivity is opened instead.
        final String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("currentPage", currentPageIndex + "");
            map.put("pageSize", "20");
            // The token travels in the URL, while the body map carries only currentPage and
            // pageSize.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.mySignUpMeAppointmentUrl + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("报名我的  ：  " + resp.toString());

                    // The refresh indicator is stopped before parsing, so it ends even if parsing
                    // below throws and the exception is only printed.
                    recyclerView.refreshComplete();
                    try {
                        if (resp.has("errcode")) {
                            // An errcode of 40001 sends the user to LoginActivity. Any other
                            // errcode shows the server's errmsg as a toast.
                            if (resp.getInt("errcode") == 40001) {
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(loginIntent);
                            } else {
                                ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                            }
                        } else {
                            Gson gson = new Gson();
                            MySingUpMeAppointmentBean bean = gson.fromJson(resp.toString(), MySingUpMeAppointmentBean.class);
                            //适配数据
                            if (bean.getYhlist().size() == 0) {
                                // An empty first page clears the list so stale rows from before
                                // the refresh disappear.
                                if (currentPageIndex == 1) {
                                    //首次请求下拉加载数据，但是没有返回数据。
                                    adapter.clearData();//清空适配器中的数据
                                    adapter.notifyDataSetChanged();
                                }
                                // noMoreLoading is called only when rows remain in the adapter.
                                // That happens when a later page comes back empty after earlier
                                // pages were shown.
                                if (adapter.getItemCount() != 0) {
                                    //再次加载时后台无数据返回，加载已全部
                                    recyclerView.noMoreLoading();
                                }
                            } else {
                                //有数据返回时
                                if (currentPageIndex == 1) {
                                    // On page 1 the old rows are replaced, and on later pages the
                                    // new rows are appended. For example, page 2 with 20 rows
                                    // grows a 20-row list to 40.
                                    adapter.clearData();//清空适配器中的数据
                                }
                                adapter.addMoreItem(bean.getYhlist());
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
                    // Rolls back the increment from onLoadMore. For example, if page 3 fails, the
                    // index returns to 2, and the next load-more asks for 3 again. Page 1 is never
                    // decremented below 1.
                    if (currentPageIndex > 1) {
                        currentPageIndex--;
                    }
                    // getResources needs the fragment to be attached, so the toast is skipped if
                    // the fragment was detached before the error arrived.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map));


        } else {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //当数据被修改时 刷新数据
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            // Every resume reloads from page 1, which is also how the list gets its first data,
            // since onCreateView sends no request. Without a token this path only shows a toast,
            // unlike startNetWorkTask, which opens LoginActivity.
            currentPageIndex = 1;
            startNetWorkTask();
        } else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }

        //访问量统计
        StatService.onResume(this);
    }


    @Override
    public void onItemClick(View view, int postion) {
        // The click position is shifted down by one before lookup, so position 1 reads adapter
        // item 0.
        MySingUpMeAppointmentBean.YhlistBean bean = adapter.getItemByID(postion -1);
        switch (bean.getYhType()){
            case 1:
                // For yhType 1, type 3 becomes msgType 2 and type 5 stays msgType 5. Any other
                // type only shows a toast.
                switch (bean.getType()){
                    case 3:
                    case 5:
                        //日会需要进行type的转换   type3 ---》msgType2   type5 ---》msgType5
                        Intent detailsIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        detailsIntent.putExtra("id", bean.get_id());
                        if (bean.getType() == 3) {
                            detailsIntent.putExtra("msgType", 2);
                        } else if (bean.getType() == 5) {
                            detailsIntent.putExtra("msgType", 5);
                        }
                        getActivity().startActivity(detailsIntent);
                        break;
                    default:
                        ToastUtil.showShortToast(getActivity(),"该约会属于异常约会！");
                        break;
                }
                break;
            case 2:
                //type 1 不响应点击
                if (bean.getType() != 1){
                    switch (bean.getType()){
                        case 3:
                        case 5:
                        case 6:
                            Intent timerIntent = new Intent(getActivity(),RiHuiDetailsActivity.class);
                            timerIntent.putExtra("id",bean.get_id());
                            if (bean.getType() == 3) {
                                timerIntent.putExtra("msgType", 6);
                            } else if (bean.getType() == 5) {
                                timerIntent.putExtra("msgType", 7);
                            }
                            else if (bean.getType() == 6) {
                                timerIntent.putExtra("msgType", 8);
                            }
                            getActivity().startActivity(timerIntent);
                            break;
                        default:
                            ToastUtil.showShortToast(getActivity(),"该约会属于异常约会！");
                            break;
                    }

                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }
}
