/*
 * Shows a paged list of appointment entries, loaded 20 at a time by a POST request whose URL ends
 * with the stored token. onResume and pull-to-refresh set currentPageIndex to 1 and call
 * startNetWorkTask, while load-more raises the index first. The response listener then replaces or
 * appends the adapter's rows, and a failed load-more steps the index back. Tapping a row reads its
 * yhType and type to choose a msgType extra for RiHuiDetailsActivity. A missing token, or errcode
 * 40001 in a reply, opens LoginActivity instead.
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
import com.org.microforex.chatFragment.adapter.MyPostedAppointmentAdapter;
import com.org.microforex.chatFragment.bean.MyPostedAppointmentBean;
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
 * 我的约会信息
 */
public class MyPostedAppointmentFragment extends Fragment implements View.OnClickListener,
        MyPostedAppointmentAdapter.MyItemClickListener, XRecyclerView.LoadingListener {
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;
    private MyPostedAppointmentAdapter adapter;
    View rootView = null;
    /**
     * A 1-based page number sent as currentPage. The response listener reads it to decide whether
     * to replace the rows or append to them, so it must name the page of the request that is in
     * flight.
     */
    private int currentPageIndex=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);
        // initUI finds the header views through the rootView field, so the field has to be
        // assigned before this call.
        initUI(rootView);
        return rootView;
    }

    /**
     * Registering this fragment as the item-click and loading listener sends taps to onItemClick
     * and pull or scroll-end events to onRefresh and onLoadMore.
     */
    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("我发布的");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        // The right header button is hidden, so the back button, handled in onClick, is the only
        // header control that reacts.
        publishButton.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);  //固定尺寸 提高性能
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyPostedAppointmentAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

    }

    @Override
    public void onItemClick(View view, int postion) {

        // Click positions run one ahead of the adapter's item index, so position 1 reads item 0.
        MyPostedAppointmentBean.YhlistBean bean=adapter.getItemByID(postion-1);

        // The outer switch on yhType picks a group and the inner switch on type picks the msgType
        // extra. A yhType outside 1 to 5 matches no case, and the tap does nothing.
        switch (bean.getYhType()) {
            case 1://日惠

                // With yhType 1, type 3 sends msgType 2 and type 5 sends msgType 5. Any other type
                // only shows a toast.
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
                // With yhType 2, type 1 deliberately does nothing, and types 3, 5 and 6 send
                // msgType 6, 7 and 8.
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

            // yhTypes 3, 4 and 5 ignore type and send msgType 0, 1 and 3.
            case 3:
                Intent jianZhiIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                jianZhiIntent.putExtra("id", bean.get_id());
                jianZhiIntent.putExtra("msgType", 0);
                getActivity().startActivity(jianZhiIntent);
                break;

           case 4:
               Intent puGongIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
               puGongIntent.putExtra("id", bean.get_id());
               puGongIntent.putExtra("msgType", 1);
               getActivity().startActivity(puGongIntent);
                break;

            case 5://商务
                Intent shangWuIntent = new Intent(getActivity(), RiHuiDetailsActivity.class);
                shangWuIntent.putExtra("id", bean.get_id());
                shangWuIntent.putExtra("msgType", 3);
                getActivity().startActivity(shangWuIntent);
                break;

        }
    }


    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 so the response handler clears the old rows before it adds
        // new ones.
        currentPageIndex=1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        // The index rises before the request. When the request fails, the listeners lower it
        // again, so the next load-more asks for the same page.
        currentPageIndex++;
        startNetWorkTask();
    }

    public void startNetWorkTask() {
        // With no stored token no request is sent, and login opens instead.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("currentPage", "" + currentPageIndex);
            // The page size is fixed at 20, so page 3 asks for items 41 to 60.
            map.put("pageSize", "20");

            // The token is appended to the request URL, and the page values go in the map passed
            // as the last argument.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.
                    Method.POST, URLUtils.MyPostedAppointmentUrl + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    // The pull or load indicator is stopped before parsing, so it ends even when
                    // parsing throws.
                    recyclerView.refreshComplete();
                    PrintlnUtils.print("我发布的约会  ：  " + resp.toString());
                    try {
                        // A reply without errcode is treated as data and parsed whole into the
                        // bean.
                        if (!resp.has("errcode")) {
                            Gson gson = new Gson();
                            MyPostedAppointmentBean bean = gson.fromJson(resp.toString(), MyPostedAppointmentBean.class);

                            // For an empty page, page 1 empties the list. noMoreLoading is called
                            // only when rows remain, so an empty first page simply shows no rows.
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
                                // page 1 then page 2 with 20 items each leaves 40 rows.
                                if (currentPageIndex == 1&& adapter != null) {
                                    adapter.clearData();
                                }
                                adapter.addMoreItem(bean.getYhlist());
                            }

                        } else {
                            // errcode 40001 sends the user to login, and any other errcode shows
                            // errmsg as a toast.
                            if (resp.getInt("errcode") == 40001) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            } else {

                                ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error, including a missing yhlist, is printed and a load-more
                        // page number is stepped back, and the list keeps its previous contents.
                        e.printStackTrace();
                        if (currentPageIndex > 1) {
                            currentPageIndex--;
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    recyclerView.refreshComplete();
                    // A failed load-more returns the index to the last page that loaded, while
                    // page 1 stays at 1.
                    if (currentPageIndex > 1) {
                        currentPageIndex--;
                    }
                    // isAdded keeps getResources and the toast from running once the fragment is
                    // no longer attached to an activity.
                    if (isAdded()) {
                        ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
                    }
                }
            }, map));
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume in onResume for page statistics.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1. A missing token only toasts here, while
        // startNetWorkTask on its own would open login.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
         currentPageIndex = 1;
         startNetWorkTask();
        } else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }

        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // The list views and adapter rows are released and the Fresco memory cache is cleared
        // while the adapter is still referenced, and the adapter is then dropped.
        recyclerView.removeAllViewsInLayout();
        adapter.clearData();
        FrescoUtils.cleanMermeryCache();
        System.gc();
        adapter = null;
        rootView=null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
