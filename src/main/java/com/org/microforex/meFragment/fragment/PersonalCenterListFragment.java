/*
 * Shows one user's posts filtered by a tag as a paged pull-to-refresh list. onCreateView reads the
 * "tag" and "userID" arguments and wires up the header and the list. onResume, onRefresh and
 * onLoadMore each set the page number currentIndex and then call startNetWorkTask, whose callbacks
 * fill the adapter. Page 1 replaces the adapter's rows and later pages are appended, while a
 * failed request steps currentIndex back so the same page is asked for again. Tapping a row opens
 * OneFragmentActivity on that post's id.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.adapter.DynamicListViewAdapter;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;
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

/**
 * 按标签查询的用户动态列表
 */
public class PersonalCenterListFragment extends Fragment implements DynamicListViewAdapter.MyItemClickListener,
    XRecyclerView.LoadingListener {

    View rootView = null;
    private DynamicListViewAdapter adapterData;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private String userID;
    private Dialog loadingDialog;
    /**
     * One-based page number sent as currentPage. Refresh and resume reset it to 1, load more
     * raises it, and a failed later page lowers it again.
     */
    private int currentIndex = 1;
    private int pageSize = 10;
    private String tagStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        // getArguments() must be non-null here. "tag" becomes the header title and also picks the
        // query type in startNetWorkTask.
        tagStr = getArguments().getString("tag");
        userID = getArguments().getString("userID");
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentIndex++;
        startNetWorkTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, for example on coming back from a post opened by
        // onItemClick, the list is reloaded from page 1 with the loading dialog showing. Both
        // response callbacks dismiss that dialog.
        currentIndex = 1;
        loadingDialog.show();
        startNetWorkTask();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Empties and drops the adapter, clears Fresco's memory cache and asks for a garbage
        // collection before the fragment is destroyed.
        recyclerView.removeAllViewsInLayout();
        rootView = null;
        adapterData.cleanData();
        adapterData = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        super.onDestroy();
    }

    private LinearLayout backButton; // 返回按钮
    private TextView middleTitle; // 标题
    private LinearLayout publishButton;
    protected void findID(View view){
        backButton = (LinearLayout)rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        middleTitle = (TextView)rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
        // The title shows the raw tag, and the right header button is hidden, which leaves only
        // back and the title.
        middleTitle.setText(tagStr);
        publishButton.setVisibility(View.INVISIBLE);

        recyclerView = (XRecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterData = new DynamicListViewAdapter(getActivity());
        adapterData.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The position passed in is one more than the item's index in the adapter data, so it is
        // shifted down first: position 1 reads item 0.
        DynamicBean.DynamicListBean bean = adapterData.GetItemObject(postion-1);
        Intent itemClick = new Intent(getActivity(), OneFragmentActivity.class);
        // Passes index 41 to the opened activity, together with the post's id as msgID.
        itemClick.putExtra("index", 41);
        itemClick.putExtra("msgID", bean.get_id());
        getActivity().startActivity(itemClick);
    }

    public void startNetWorkTask(){
        Map<String, String> map = new HashMap<String, String>();
        // The tag picks the query: "我的视频" sends type 1, "默认动态" sends type 2, and any other tag
        // sends type 3 with the tag itself as classify.
        if("我的视频".equals(tagStr)){
            map.put("type" ,"1");
        }else if("默认动态".equals(tagStr)){
            map.put("type" ,"2");
        }else{
            map.put("type" ,"3");
            map.put("classify" ,tagStr); // 个人动态标签
        }
        map.put("userId" ,userID);
        // loginUserId, the stored id of the signed-in user, is added only when a non-empty one is
        // saved; otherwise the request goes out without it.
        if(!TextUtils.isEmpty(PreferenceUtils.read(getActivity(),"userID",""))){
            map.put("loginUserId" ,PreferenceUtils.read(getActivity(),"userID",""));
        }
        map.put("currentPage" , currentIndex+"");
        map.put("pageSize" ,pageSize+"");
        PrintlnUtils.print(URLUtils.DynamicQueryByTagUserIDListUrl +"     朋友动态列表 ******** result  ：  "+new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.DynamicQueryByTagUserIDListUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("朋友动态列表 ******** result  ：  "+resp.toString());
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                try {
                    if (!resp.has("errcode")) {
                        Gson gson =new Gson();
                        DynamicBean bean = gson.fromJson(resp.toString(), DynamicBean.class);
                        // An empty page 1 clears the list so old rows disappear. noMoreLoading is
                        // called only while the adapter still reports items.
                        if (bean.getDynamicList().size()==0){
                            if(currentIndex == 1 ){
                                adapterData.cleanData();
                                adapterData.notifyDataSetChanged();
                            }
                            if(adapterData.getItemCount()!=0) {
                                recyclerView.noMoreLoading();
                            }
                        }else{
                            // A non-empty page 1 replaces the old rows, and later pages are
                            // appended after them.
                            if(currentIndex ==1){
                                adapterData.cleanData();
                            }
                            adapterData.addMoreItem(bean.getDynamicList());
                        }
                    } else {
                        // A response carrying errcode is treated as a failure, and its errmsg is
                        // shown.
                        Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                // Undoes onLoadMore's increment: if page 3 fails, currentIndex returns to 2, so
                // the next load more asks for page 3 again. Page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // isAdded() guards getResources(), which needs the fragment attached to an
                // activity.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        },map));
    }

}
