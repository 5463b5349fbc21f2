/*
 * Shows a paged list of bookings for one item, using the id, type, tag and title taken from the
 * fragment arguments. onCreateView, onResume, pull-to-refresh and load-more all request the list
 * through startNetWorkTask. That method posts the id and page number to an endpoint chosen by
 * msgType. currentPageIndex is shared: callers set it before each request, and the listeners read
 * it to replace or append rows or step it back after a failure.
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.adapter.ReservationMeManagerAdapter;
import com.org.microforex.chatFragment.bean.BaoMingBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 预约管理
 */
public class ReservationMeManagerFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {

	private LinearLayout		backButton;
	private TextView			middleTitle;
	private LinearLayout		publishButton;
	private XRecyclerView		recyclerView;

	private RecycleViewLinearLayoutManager	linearLayoutManager;
	private ReservationMeManagerAdapter		adapter;

	View rootView = null;

	/**
	 * tag, title and msgID go straight to the adapter constructor; msgType only chooses the
	 * endpoint.
	 */
	private String	msgID,tag,title;

	private int	msgType;
	/**当前页数*/
	private int currentPageIndex = 1;

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		String TOKEN = PreferenceUtils.read(getActivity(), "token", "");

		if ((TOKEN != null) && (!(TOKEN.equals("")))) {
			currentPageIndex = 1;
			startNetWorkTask();
		} else {
			ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
		}

		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		recyclerView.removeAllViewsInLayout();
		adapter.clearData();
		adapter = null;
		rootView = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments must be read before initUI, because the adapter is built from them there.
		rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);

		msgID = getArguments().getString("msgID");
		msgType = getArguments().getInt("msgType");
		tag = getArguments().getString("tag");
		title = getArguments().getString("title");
		initUI(rootView);
		
		PrintlnUtils.print("msgType:   " + msgType + "  tag:   " + tag + "   title:  " + title);
		
		// On first display this request is followed by the one onResume sends, and both ask for
		// page 1.
		startNetWorkTask();

		return rootView;
	}

	private void initUI(View view) {
		
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("预约管理");
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setVisibility(View.GONE);
		
		// 设置RecyclerView
		recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new ReservationMeManagerAdapter(getActivity(),tag,title,msgID);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingListener(this);
	}

	/***
	 * 下拉刷新
	 */
	public void onRefresh() {
		currentPageIndex = 1;
		startNetWorkTask();
	}

	/**
	 * 上拉加载
	 */
	public void onLoadMore() {
		// The page moves up first; if the request fails, the error listener moves it back, so
		// retrying load-more fetches the same page.
		currentPageIndex += 1;
		startNetWorkTask();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.back_button:
				getActivity().finish();
				break;
		}
	}

	public void startNetWorkTask() {

		String TOKEN = PreferenceUtils.read(getActivity(), "token", "");

		// With no stored token, no request is made and only a toast appears.
		if ((TOKEN != null) && (!(TOKEN.equals("")))) {

			HashMap<String,String> map = new HashMap<>();

			map.put("id", this.msgID);
			map.put("currentPage", currentPageIndex + "");
			// This screen asks for 20 rows per page, and currentPage starts at 1.
			map.put("pageSize", "20");

			String url = "";
			
			// Here msgType picks the endpoint; values other than 1 and 2 leave url empty. The
			// token is added to the URL itself.
			switch (msgType) {
				case 1:
					url = URLUtils.SignUpListUrl + TOKEN;
					break;
				case 2:
					url = URLUtils.SignUpYYListUrl + TOKEN;
					break;
			}
			
			PrintlnUtils.print(new Gson().toJson(map));
			PrintlnUtils.print("msgType :      " + msgType);
			
			VolleryPostJsonRequest request = new VolleryPostJsonRequest(Method.POST, url, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject resp) {
					
					// Called before parsing so the spinner stops even when the body cannot be
					// read.
					recyclerView.refreshComplete();
					PrintlnUtils.print("预约管理  result  ：  " + resp.toString());
					
					try {
						if(!(resp.has("errcode"))){
							
							Gson gson = new Gson();
							BaoMingBean bean = gson.fromJson(resp.toString(), BaoMingBean.class);
							
							// An empty page 1 clears the rows. An empty later page with rows
							// already loaded calls noMoreLoading: after 40 rows, an empty page 3
							// ends load-more.
							if (bean.getApply().size() == 0) {
								// 没获取到数据
								if (currentPageIndex == 1) {
									adapter.clearData();
									adapter.notifyDataSetChanged();
								}
								
								if (adapter.getItemCount() != 0) {
									recyclerView.noMoreLoading();
								}
							} else {
								if (currentPageIndex == 1) {
									// adapter is set to null in onDestroy, so this check covers a
									// reply that arrives after teardown.
									if(adapter != null){
										adapter.clearData();
									}
								}
								adapter.addMoreItem(bean.getApply());
							}
						}else{
							// errcode 40001 opens LoginActivity; other codes show errmsg as a
							// toast.
							if(resp.getInt("errcode") == 40001){
								Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
								getActivity().startActivity(loginIntent);
							}else{
								ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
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
					// A failed page 4 leaves currentPageIndex at 3; page 1 is never lowered below
					// 1.
					if (currentPageIndex > 1) {
						currentPageIndex--;
					}
					// The toast uses getResources, which needs the fragment to still be attached.
					if (isAdded())
						ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
				}
			}, map);
			
			// Queued on the shared Volley queue; the listeners run later on the main thread.
			App.getInstance().getRequestQueue().add(request);
		}else{
			ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
		}
	}
}
