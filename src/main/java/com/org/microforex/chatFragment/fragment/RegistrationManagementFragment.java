/*
 * Shows a paged list of sign-ups for one item, using the id, type flags and title taken from the
 * fragment arguments. onCreateView reads the arguments and builds the header and XRecyclerView.
 * onResume, pull-to-refresh and load-more each set the page number and then call startNetWorkTask.
 * currentPageIndex is the shared state: the response listener reads it to decide whether to
 * replace or append rows, and the error listener steps it back. Requests are sent only while a
 * non-empty token is stored in preferences.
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
import com.org.microforex.chatFragment.adapter.RiHuiBaoMingManagerAdapter;
import com.org.microforex.chatFragment.bean.BaoMingBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 日会 -- 报名管理
 */
public class RegistrationManagementFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {

	private LinearLayout		backButton;
	private TextView			middleTitle;
	private LinearLayout		publishButton;
	private XRecyclerView		recyclerView;
	private RecycleViewLinearLayoutManager	linearLayoutManager;
	private RiHuiBaoMingManagerAdapter		adapter;

	View rootView = null;

	private String	msgID, title;
	/**
	 * msgType, yhType and yhStatus go to the adapter along with msgID and title; here only yhType
	 * chooses the request URL.
	 */
	private int				msgType, yhType, yhStatus;

	/**当前页数*/
	private int currentPageIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.recyclerview_with_header_new_graybg, container, false);

		// getArguments() must not be null, so the fragment has to be created with a Bundle; an int
		// key that is missing reads as 0.
		msgID = getArguments().getString("msgID");
		msgType = getArguments().getInt("msgType");
		yhType = getArguments().getInt("yhType");
		yhStatus = getArguments().getInt("yhStatus");
		title = getArguments().getString("title");
		PrintlnUtils.print("msgType    " + msgType);

		initUI(rootView);

		return rootView;
	}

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
			// Loading starts only from onResume, so the list is fetched again from page 1 on every
			// return to the foreground.
			currentPageIndex = 1;
			startNetWorkTask();
		} else {
			ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
		}

		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		// Empties and drops the adapter, then clears the image loader's in-memory cache.
		recyclerView.removeAllViewsInLayout();
		adapter.clearData();
		adapter = null;
		rootView = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	private void initUI(View view) {

		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("报名管理");
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		
		publishButton.setVisibility(View.GONE);

		recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new RiHuiBaoMingManagerAdapter(getActivity(), msgID, msgType, yhType, title, yhStatus);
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
		// The page moves up before the request; if that request fails, the error listener moves it
		// back, so the next load-more asks for the same page again.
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

	/**发起网络请求获取报名列表*/
	public void startNetWorkTask() {
		String TOKEN = PreferenceUtils.read(getActivity(), "token", "");

		// Without a token nothing is sent and only a toast is shown.
		if ((TOKEN != null) && (!(TOKEN.equals("")))) {

			HashMap<String,String> map = new HashMap<>();
			map.put("id", this.msgID);
			
			// Pages start at 1 and hold 10 rows; after one load-more the body carries currentPage
			// 2 and pageSize 10.
			map.put("currentPage", currentPageIndex + "");
			map.put("pageSize", "10");

			String url = "";
			// Only yhType 1 or 2 selects an endpoint. The token goes on the end of the URL, not
			// into the body.
			switch (yhType) {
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
					
					PrintlnUtils.print("报名列表  ：  " + resp.toString());
					
					// Runs before parsing, so the refresh or load spinner stops even if the code
					// below throws.
					recyclerView.refreshComplete();
					
					try {
						// A reply without an errcode key counts as success, and its apply list is
						// read through BaoMingBean.
						if(!(resp.has("errcode"))){
							
							Gson gson = new Gson();
							BaoMingBean bean = gson.fromJson(resp.toString(), BaoMingBean.class);
							
							// An empty page 1 clears the list. An empty later page, with rows
							// already shown, calls noMoreLoading: if page 3 comes back empty after
							// 20 rows, the footer stops offering more.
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
								// Page 1 replaces the rows; any later page is appended.
								if (currentPageIndex == 1) {
									adapter.clearData();
								}
								adapter.addMoreItem(bean.getApply());
							}
						}else{
							// errcode 40001 opens LoginActivity; any other code shows the server's
							// errmsg.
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
					// Keeps currentPageIndex on the last page that loaded: a failed request for
					// page 3 leaves it at 2. Page 1 is never lowered.
					if (currentPageIndex > 1) {
						currentPageIndex--;
					}
					// getResources needs the fragment to be attached when the reply arrives.
					if (isAdded())
						ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));
				}
			}, map);
			
			// Volley runs the request on its app-wide queue and delivers both listeners later on
			// the main thread.
			App.getInstance().getRequestQueue().add(request);
		}else{
			ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
		}
	}

}
