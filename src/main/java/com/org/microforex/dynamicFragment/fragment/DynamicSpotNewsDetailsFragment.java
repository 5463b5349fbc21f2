/*
 * Shows one hot-topic post with its comments in a paged list and lets the user open a comment
 * screen for it. onCreateView reads the post ID from the arguments, builds the views, shows a
 * loading dialog and fetches page one. Scrolling to the end fetches the next page through the same
 * request method. currentPage is shared by the load-more, error and resume paths: page one sets
 * the header data, later pages append comments, and a failed page is rolled back. After the
 * comment screen is opened, the next onResume reloads page one.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.adapter.DynamicSpotNewsDetailsCommentAdapter;
import com.org.microforex.dynamicFragment.bean.DynamicDetailsBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 评论详情
 */
public class DynamicSpotNewsDetailsFragment  extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener{
	private LinearLayout backButton;
	
	private LinearLayout publishButton;
	
	private TextView rightTextView;
	
	private TextView middleTitle;
	
	private XRecyclerView recyclerView;
	private RecycleViewLinearLayoutManager linearLayoutManager;
	
	private DynamicSpotNewsDetailsCommentAdapter listViewAdapter;
	
	private View rootView = null;
	
	/**
	 * Taken from the msgID argument; it is sent as the post id in every request and passed to the
	 * adapter and to the comment screen.
	 */
	private String dynamicID; // 消息的ID
	
	/**
	 * Author ID from the page-one response; it stays null until that response arrives, so the
	 * comment button does nothing before then.
	 */
	private String currentUserID;
	
	/**
	 * 1-based page number sent with each request; the page size is fixed at 10.
	 */
	private int currentPage = 1;
	
	InputMethodManager inputManager = null;
	
	private Dialog loadingDialog;
	
	//是否需要刷新
	private boolean	ifNeedRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dynamic_fragment_hot_spot_news_details, container, false);
		
		inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
		
		// A missing msgID key leaves dynamicID null, which also keeps the comment button inactive.
		dynamicID = getArguments().getString("msgID");
		PrintlnUtils.print("消息详情的ID   :   " + dynamicID);
		// InitUI must run before the request is queued, because the response callbacks use
		// recyclerView and listViewAdapter.
		InitUI(rootView);
		loadingDialog.show();
		startNetWorkTask();
		return rootView;
	}
	
	@Override
	public void onRefresh() {
		// Resets paging so the response takes the page-one branch and sets the header again.
		currentPage = 1;
		startNetWorkTask();
	}

	@Override
	public void onLoadMore() {
		currentPage ++;
		startNetWorkTask();
	}
	
	public void startNetWorkTask() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The stored user ID, or an empty string when none is saved.
		map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
		map.put("id", dynamicID);
		map.put("currentPage", "" + currentPage);
		map.put("pageSize", "10");
		App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST, URLUtils.DynamicDetailsUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				PrintlnUtils.print("  动态详情    ********   " + resp.toString());
				loadingDialog.dismiss();
				recyclerView.refreshComplete();
				try {
					// A response without errcode counts as success; one with it carries errmsg for
					// the toast.
					if(!resp.has("errcode")) {
						Gson gson = new Gson();
						DynamicDetailsBean DetailsBean = gson.fromJson(resp.toString(), DynamicDetailsBean.class);
						
						// Page one sets the header and the author ID; an empty comment list here
						// means there is nothing further to load.
						if(currentPage == 1) {
							currentUserID = DetailsBean.getUserId();
							listViewAdapter.updateHeaderBean(DetailsBean);
							if(DetailsBean.getComment().size() == 0) {
						 		recyclerView.noMoreLoading();
							}
						}else {
							// Later pages append their comments; an empty page marks the end of
							// the list.
							if(DetailsBean.getComment().size() != 0) {
								listViewAdapter.addComments(DetailsBean.getComment());
							}else {
								recyclerView.noMoreLoading();
							}
						}
					}else {
						ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				recyclerView.refreshComplete();
				// Rolls back the page advanced in onLoadMore. For example, a failed page 3 leaves
				// currentPage at 2, so the next load asks for 3 again; page one is never lowered.
				if (currentPage > 1) {
					currentPage--;
				}
				// getResources needs the fragment attached, so the toast is skipped once it is
				// detached.
				if (isAdded())
					ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
			}
		},map));
	}
	
	
	protected void InitUI(View rootView) {
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		
		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		publishButton.setOnClickListener(this);
		
		rightTextView = (TextView) rootView.findViewById(R.id.right_text);
		rightTextView.setText("评论");
		
		middleTitle.setText("热点话题");
		
		recyclerView = (XRecyclerView)rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listViewAdapter = new DynamicSpotNewsDetailsCommentAdapter(getActivity(),dynamicID);
  		recyclerView.setAdapter(listViewAdapter);
  		recyclerView.setLoadingListener(this);
  		// Only load-more paging stays active, so new comments are added at the bottom.
  		recyclerView.setPullRefreshEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.header_right_Button:
			// Both IDs must be known, so this waits for the first successful page.
			if (currentUserID != null && dynamicID != null) {
				// Marks that onResume should reload page one when the user comes back from the
				// comment screen.
				ifNeedRefresh = true;
				Intent tucaoIntent = new Intent(getActivity(), OneFragmentActivity.class);
				tucaoIntent.putExtra("index", 65); // 65为评论的fragment
				tucaoIntent.putExtra("msgID", dynamicID);
				tucaoIntent.putExtra("byUserId", currentUserID);
				getActivity().startActivity(tucaoIntent);
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(ifNeedRefresh) {
			// Starts from page one so the response sets the header again instead of appending.
			currentPage = 1;
			ifNeedRefresh = false;
			startNetWorkTask();
		}
		StatService.onResume(this);
	}
	
	@Override
	public void onDestroy() {
		// Clears the list views, the adapter data and the Fresco memory cache as the fragment is
		// destroyed.
		recyclerView.removeAllViewsInLayout();
		listViewAdapter.clearData();
		rootView = null;
		FrescoUtils.cleanMermeryCache();
		System.gc();
		super.onDestroy();
	}
}
