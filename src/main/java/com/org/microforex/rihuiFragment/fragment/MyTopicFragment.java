/*
 * Shows the signed-in user's topics as a paged list and opens a topic's detail screen when a row
 * is tapped. onCreateView builds the views in initUI and requests page 1; onRefresh and onLoadMore
 * set the shared currentPageIndex before each call to startNetWorkTask. Success replaces the rows
 * for page 1 and appends them for later pages. A tap stores the row in deletePosition and starts
 * the detail screen with request code 201, and a result whose deleteTask extra is true removes
 * that row. The error listener rolls the page back only when the index still matches the page that
 * request asked for.
 */
package com.org.microforex.rihuiFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.org.microforex.activity.TopicDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.TopicListAdapter;
import com.org.microforex.rihuiFragment.bean.TopicBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class MyTopicFragment extends Fragment implements
		TopicListAdapter.MyItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {

	private LinearLayout backButton;
	private TextView middleTitle;
	private LinearLayout publishButton;

	private XRecyclerView recyclerView;
	private RecycleViewLinearLayoutManager linearLayoutManager;
	private TopicListAdapter adapter;

	View rootView = null;
	public Dialog loadingDialog;

	/**
	 * 1-based page number sent as currentPage; onRefresh, onLoadMore and the error listener all
	 * change it.
	 */
	private int currentPageIndex = 1;
	/**
	 * Data index of the last tapped topic, set in onItemClick and used by onActivityResult to
	 * delete that row; -1 until a tap.
	 */
	private int deletePosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// initUI reads rootView, so it is assigned first, and the first request is sent only after
		// the adapter exists.
		rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
		loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
		initUI(rootView);
		startNetWorkTask();
		return rootView;
	}

	private void initUI(View view) {

		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("我的话题");

		publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
		// The header's right button has no use on this screen and is hidden.
		publishButton.setVisibility(View.GONE);

		recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(RecycleViewLinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new TopicListAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		// Pull-down now calls onRefresh and reaching the list end calls onLoadMore.
		recyclerView.setLoadingListener(this);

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

	//Refresh for 1st
	@Override
	public void onRefresh() {
		currentPageIndex = 1;
		startNetWorkTask();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; the error listener may step it back.
		currentPageIndex += 1;
		startNetWorkTask();
	}

	@Override
	public void onItemClick(final View view, int postion) {
		// The clicked position is one past the data index. Clicking position 3 opens data item 2,
		// and the later deleteItem(2) removes that same row.
		deletePosition = postion - 1;
		Intent detailsIntent = new Intent(getActivity(), TopicDetailsActivity.class);
		// The detail screen gets the _id of the adapter item at that data index.
		detailsIntent.putExtra("id", adapter.getItemObject(deletePosition).get_id());
		// 201 is the request code that onActivityResult checks before deleting deletePosition.
		getActivity().startActivityForResult(detailsIntent, 201);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A missing deleteTask extra reads as false, so only an explicit true for code 201 removes
		// the row.
		if(data != null && requestCode == 201){
			boolean deleteTask = data.getBooleanExtra("deleteTask", false);
			if(deleteTask){
				adapter.deleteItem(deletePosition);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so statistics cover the time this fragment
		// is visible.
		StatService.onResume(this);
	}

	/**
	 * get the list of topic
	 *
	 */
	public void startNetWorkTask() {
		final HashMap<String, String> map = new HashMap<>();

		// userId is added only when a stored user ID exists; otherwise the key is left out.
		if(!PreferenceUtils.read(getActivity(), "userID", "").equals("")){
			map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
		}

		map.put("currentPage", currentPageIndex +"");
		// The page this request asks for, kept so the error listener can tell whether the shared
		// index has moved since.
		final int requestedPage = currentPageIndex;
		map.put("pageSize", "10");

		PrintlnUtils.print(URLUtils.TopicListByUserIDURL + "    我的话题参数  ：  " + new Gson().toJson(map));

		Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				// The dialog and spinner are stopped before parsing, so the UI is released even if
				// parsing throws.
				loadingDialog.dismiss();
				recyclerView.refreshComplete();
				PrintlnUtils.print( "我的话题  ：  " + resp.toString());

				try {
					// A body with errcode is a server error; errmsg is shown and the rows stay
					// unchanged.
					if (resp.has("errcode")) {
						ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));

					} else {

						Gson gson = new Gson();
						TopicBean topicBean = gson.fromJson(resp.toString(), TopicBean.class);

						// An empty page 1 empties the list; noMoreLoading is called only when rows
						// remain, so an empty list is never marked as finished.
						if(topicBean.getTopicList().size() == 0){

							if(currentPageIndex == 1){
								adapter.clearData();
								adapter.notifyDataSetChanged();
							}

							if(adapter.getItemCount() != 0){
								recyclerView.noMoreLoading();
							}

						}else{
							// A non-empty first page replaces the list. Later pages are appended.
							if(currentPageIndex == 1){
								adapter.clearData();
								adapter.notifyDataSetChanged();
							}

							adapter.addMoreItem(topicBean.getTopicList());

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener failed = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Example: load-more sets 3 and page 3 fails, so the index returns to 2; if a
				// refresh reset the index to 1 before the failure, it stays 1 and is not undone.
				if (requestedPage > 1 && currentPageIndex == requestedPage) {
					currentPageIndex = requestedPage - 1;
				}
				// getResources() throws when the fragment is detached, and this catch keeps that
				// inside the callback.
				try{
					loadingDialog.dismiss();
					recyclerView.refreshComplete();

					ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};

		// The request is only queued on the app-wide Volley queue; rows change later in one of the
		// listeners above.
		App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.TopicListByUserIDURL, success, failed, map));

	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Views, adapter data and references are released before super.onDestroy; the adapter
		// field is null afterwards.
		recyclerView.removeAllViewsInLayout();
		adapter.clearData();
		adapter = null;
		rootView = null;

		// Clears the image memory cache through FrescoUtils and requests a garbage collection.
		FrescoUtils.cleanMermeryCache();
		System.gc();

		super.onDestroy();
	}
}
