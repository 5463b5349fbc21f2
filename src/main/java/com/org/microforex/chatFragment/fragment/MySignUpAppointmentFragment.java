/*
 * Shows a paged list of appointment entries, loaded 20 per page by a POST request whose URL ends
 * with the stored token. onResume and pull-to-refresh set currentPageIndex to 1 and call
 * startNetWorkTask, while load-more raises the index first. The reply either replaces or extends
 * the adapter's rows. A network failure steps a load-more index back, but a parse failure does
 * not. Taps are routed to RiHuiDetailsActivity only for yhType 1 and 2, and a missing token or
 * errcode 40001 opens LoginActivity.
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
import com.org.microforex.chatFragment.adapter.MySignUpAppointmentAdapter;
import com.org.microforex.chatFragment.bean.MySignUpAppointmentBean;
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
 * 我报名的约会信息
 */
public class MySignUpAppointmentFragment extends Fragment implements View.OnClickListener,
        MySignUpAppointmentAdapter.MyItemClickListener, XRecyclerView.LoadingListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private MySignUpAppointmentAdapter adapter;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    View rootView = null;
    /**
     * A 1-based page number sent as currentPage. The response listener compares it with 1 to
     * choose between replacing and appending rows.
     */
    private int currentPageIndex=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);
        // initUI reads the header views through the rootView field, so the field has to be set
        // first.
        initUI(rootView);
        return rootView;
    }
    /**
     * Makes this fragment the adapter's click listener and the list's loading listener, so taps
     * reach onItemClick and refresh or load-more events reach onRefresh and onLoadMore.
     */
    private void initUI(View view) {
        backButton = (LinearLayout)rootView. findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView)rootView. findViewById(R.id.header_title);
        middleTitle .setText("我报名的");
        publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.GONE);

        recyclerView=(XRecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);  //固定尺寸 提高性能
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager=new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new MySignUpAppointmentAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);


    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 so the handler clears the existing rows before it adds new
        // ones.
        currentPageIndex=1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request. Only the network error listener lowers it again.
        currentPageIndex++;
        startNetWorkTask();
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The click position is one ahead of the adapter index, so position 1 reads item 0.
        MySignUpAppointmentBean.YhlistBean bean=adapter.getItemBean(postion-1);

        // Only yhType 1 and 2 are routed, and any other yhType leaves the tap without effect.
        switch (bean.getYhType()) {

            case 1://日惠
                // With yhType 1, type 3 sends msgType 2 and type 5 sends msgType 5. Other types
                // show a toast.
                switch (bean.getType()) {
                    case 3://租房
                        Intent zuFangIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        zuFangIntent.putExtra("id", bean.get_id());
                        zuFangIntent.putExtra("msgType", 2);
                        getActivity().startActivity(zuFangIntent);
                        break;

                    case 5://二手
                        Intent ershouIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        ershouIntent.putExtra("id", bean.get_id());
                        ershouIntent.putExtra("msgType", 5);
                        getActivity().startActivity(ershouIntent);
                        break;
                    default:
                        ToastUtil.showShortToast(getActivity(), "该约会属于异常约会！");
                        break;
                }
                break;
            case 2://计时
                // With yhType 2, type 1 does nothing, and types 3, 5 and 6 send msgType 6, 7 and
                // 8.
                switch (bean.getType()) {
                    case 1://店铺 不跳转
                        break;

                    case 3://租房
                        Intent zuFangIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        zuFangIntent.putExtra("id", bean.get_id());
                        zuFangIntent.putExtra("msgType", 6);
                        getActivity().startActivity(zuFangIntent);
                        break;

                    case 5://二手
                        Intent ershouIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        ershouIntent.putExtra("id", bean.get_id());
                        ershouIntent.putExtra("msgType", 7);
                        getActivity().startActivity(ershouIntent);
                        break;

                    case 6://房屋
                        Intent fangWuIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                        fangWuIntent.putExtra("id", bean.get_id());
                        fangWuIntent.putExtra("msgType", 8);
                        getActivity().startActivity(fangWuIntent);
                        break;
                    default:
                        ToastUtil.showShortToast(getActivity(), "该约会属于异常约会！");
                        break;
                }
                break;

        }
    }

    public void startNetWorkTask()
    {
        // Without a stored token no request is made, and login opens.
        String TOKEN= PreferenceUtils.read(getActivity(),"token","");
        if(TOKEN!=null&&!TOKEN.equals(""))
        {
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("currentPage",""+currentPageIndex);
            // With 20 per page, page 2 asks for items 21 to 40.
            map.put("pageSize","20");

            // The token is appended to the URL, and the page values travel in the map passed last.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.
                    Method.POST, URLUtils.MySignUpAppointmentUrl+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                   PrintlnUtils.print("我报名的约会  ："+" pageIndex    "+currentPageIndex+"       "+resp.toString());
                    // Stopping the indicator before parsing means it ends even if the try block
                    // throws.
                    recyclerView.refreshComplete();

                    try{
                        // A reply without errcode is parsed whole into the bean.
                        if(!resp.has("errcode"))
                        {

                            Gson gson=new Gson();
                            MySignUpAppointmentBean bean=gson.fromJson(resp.toString(), MySignUpAppointmentBean.class);
                            // For an empty page, page 1 clears the list. noMoreLoading is called
                            // only if rows remain, so an empty first page just shows nothing.
                            if (bean.getYhlist().size() == 0) {
                                if (currentPageIndex == 1) {
                                    adapter.clearData();
                                    adapter.notifyDataSetChanged();
                                }
                                if (adapter.getItemCount() != 0) {
                                    recyclerView.noMoreLoading();
                                }
                            } else {
                                // Page 1 replaces the rows and later pages append. For example,
                                // pages 1 and 2 with 20 items each leave 40 rows.
                                if (currentPageIndex == 1&& adapter != null) {
                                    adapter.clearData();
                                }
                                adapter. addMoreItem(bean.getYhlist());
                            }
                        }
                        else
                        {
                            // errcode 40001 opens login, and any other errcode shows errmsg as a
                            // toast.
                            if(resp.getInt("errcode")==40001)
                            {
                                Intent intent=new Intent(getActivity(),LoginActivity.class);
                                getActivity().startActivity(intent);
                            }
                            else
                            {
                                ToastUtil.showLongToast(getActivity(),resp.getString("errmsg"));
                            }
                        }
                    }  catch (Exception e) {
                        // A parse failure is only printed. The page index keeps its raised value.
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load-more falls back to the last loaded page, while page 1 stays at
                    // 1.
                    if (currentPageIndex > 1) {
                        currentPageIndex--;
                    }
                    try {
                        recyclerView.refreshComplete();
                        // isAdded keeps getResources and the toast from running when the fragment
                        // is no longer attached.
                        if(isAdded())
                        {
                            ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }, map));
        }
        else
        {
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                // Back finishes the host activity.
                getActivity().finish();
                break;
            default:
                break;

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume for page statistics.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1; a missing token only shows a toast.
        String TOKEN= PreferenceUtils.read(getActivity(),"token","");
        if(TOKEN!=null&&!TOKEN.equals(""))
        {
            currentPageIndex=1;
            startNetWorkTask();
        }
        else
        {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
        StatService.onResume(this);
    }


    @Override
    public void onDestroy() {
        // The list views, the Fresco memory cache and the adapter rows are released before the
        // adapter reference is dropped.
        recyclerView.removeAllViewsInLayout();
        FrescoUtils.cleanMermeryCache();
        adapter.clearData();
        adapter = null;
        rootView=null;
        super.onDestroy();
    }
}
