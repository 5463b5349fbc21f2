/*
 * Shows a paged list of the signed-in user's fans in a pull-to-refresh recycler view. onResume and
 * onRefresh reset the page to 1 and onLoadMore advances it, and each then calls startNetWorkTask,
 * which posts the saved user ID with the page number and page size. The success callback replaces
 * the adapter contents for page 1 or appends to them for later pages, and marks the end of the
 * list when a page comes back empty. The error callback steps the page back so that the same page
 * is asked for again. The back button finishes the host activity.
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.FansListAdapter;
import com.org.microforex.meFragment.bean.FansBean;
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

public class MyFansListFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener {
	
	View rootView=null;
	private LinearLayout backButton;
	private TextView middleTitle;
	private LinearLayout publishButton;
	
	private XRecyclerView recyclerView;
	private RecycleViewLinearLayoutManager  linearLayoutManager;
	private FansListAdapter adapterData;
	private Dialog loadingDialog;
	private int currentIndex=1;              //当前页码
	private int pageSize=10;                 //每页显示数量
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
		loadingDialog=LoadingUtils.createLoadingDialog(getActivity());
		findID(rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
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
		// Without a saved token only a prompt to log in is shown and nothing is loaded; with one,
		// the list is reloaded from page 1 every time the fragment resumes.
		final String TOKEN= PreferenceUtils.read(getActivity(), "token",  "");
		if(null==TOKEN||TOKEN.equals("")){
			ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
		}else{
			currentIndex=1;
			startNetWorkTask();
		}
		StatService.onResume(this);
	}
	
	@Override
	public void onDestroy() {
		// Releases the list views, the adapter's items and the image memory cache; adapterData is
		// null after this point.
		recyclerView.removeAllViewsInLayout();     
		FrescoUtils.cleanMermeryCache();
		System.gc();
		rootView=null;
		adapterData.clearData();
		adapterData=null;
		super.onDestroy();
	}

	protected void findID(View view){
		backButton=(LinearLayout)rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		middleTitle=(TextView)rootView.findViewById(R.id.header_title);
		publishButton=(LinearLayout)rootView.findViewById(R.id.header_right_Button);
		middleTitle.setText("粉丝列表");
		publishButton.setVisibility(View.INVISIBLE);
		
		recyclerView=(XRecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true); 
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager=new RecycleViewLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapterData=new FansListAdapter(getActivity());
		recyclerView.setAdapter(adapterData);
		recyclerView.setLoadingListener(MyFansListFragment.this);
	}
	
	@Override
	public void onRefresh() {
		currentIndex=1;
		startNetWorkTask();
	}

	@Override
	public void onLoadMore() {
		currentIndex++;
		startNetWorkTask();
	}
	
	public void startNetWorkTask(){
		String user=PreferenceUtils.read(getActivity(), "userID", "");
		// Nothing is sent when no user ID is saved, so the page number is not used in that case.
		if(!user.equals("")){
			Map<String, String> parameters = new HashMap<>();
			parameters.put("id", PreferenceUtils.read(getActivity(), "userID", ""));
			parameters.put("currentPage", ""+currentIndex);
			parameters.put("pageSize", ""+pageSize);
			PrintlnUtils.print("粉丝列表  ：  "+new Gson().toJson(parameters));
			App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Method.POST,
					URLUtils.FansListURL,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject resp) {
					PrintlnUtils.print(URLUtils.FansListURL+"     粉丝列表    result  ：  "+resp.toString());
					loadingDialog.dismiss();
					recyclerView.refreshComplete();
					try {
						// A reply without errcode is parsed as a page of fans; a reply with
						// errcode is an error, where 40001 opens the login screen and any other
						// code shows errmsg.
						if(!resp.has("errcode")) {
							Gson gson=new Gson();
							FansBean bean= gson.fromJson(resp.toString(), FansBean.class);
							// An empty page clears the list only when it is page 1; on a later
							// page, for example page 3 after 20 fans are shown, the items are kept
							// and the recycler is told there is nothing more to load.
							if(bean.getUser().size()==0){
								if(currentIndex==1){
									adapterData.clearData();
									adapterData.notifyDataSetChanged();
								}
								if(adapterData.getItemCount()!=0){
									recyclerView.noMoreLoading();
								}
							}else{
								// Page 1 replaces the current items, while later pages are
								// appended after them.
								if(currentIndex==1){
									adapterData.clearData();
								}
								adapterData.addMoreItem(bean.getUser());
							}
						} else {
							if (resp.getInt("errcode")==40001) {
								Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
								getActivity().startActivity(loginIntent);
							} else {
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
					// onLoadMore has already raised the page, so a failed request steps it back;
					// for example a failed page 4 leaves currentIndex at 3, and the next load-more
					// asks for page 4 again. Page 1 is never lowered.
					if(currentIndex>1){
						currentIndex--;
					}
					// The toast needs resources from the host, so it is skipped once the fragment
					// is no longer attached.
					if(isAdded()){
						ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
					}
				}
			},parameters));
		}
	}
}
