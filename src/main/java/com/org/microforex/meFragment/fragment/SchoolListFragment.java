/*
 * Lets the user pick a school by first listing provinces, then the colleges of the chosen
 * province, and returns the pick to the hosting activity as a "schoolName" extra with RESULT_OK.
 * Both lists share one RecyclerView, and the fragment swaps between its province adapter and its
 * school adapter. isProviceBool records which level is shown, so the back button either closes the
 * activity or returns to the provinces. Provinces are loaded once from onCreateView, with a local
 * "自定义" entry placed first. Picking that entry returns its text directly, while picking any other
 * province requests that province's schools by proid.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.adapter.ProviceListAdapter;
import com.org.microforex.meFragment.adapter.ProviceSchoolListAdapter;
import com.org.microforex.meFragment.bean.ProviceBean;
import com.org.microforex.meFragment.bean.ProviceShoolBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 省份、学校列表信息
 */
public class SchoolListFragment extends Fragment implements View.OnClickListener,ProviceListAdapter.MyItemClickListener, ProviceSchoolListAdapter.MyItemClickListener{

    View rootView = null;
    private TextView middleTitle;
    private LinearLayout backButton;
    public RecyclerView recyclerView;
    private ProviceListAdapter proviceAdapterData;
    private ProviceSchoolListAdapter schoolAdapterData;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private LinearLayout publishButton;
    private Dialog loadingDialog;

    /**
     * True while the province level is current. It is set false on a province click before the
     * schools arrive, and set true again when back is pressed at the school level.
     */
    private boolean  isProviceBool = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.swipe_recyclerview_norefresh, container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        // The province request starts after findID because its handlers use the dialog, the list
        // and the adapters that findID builds.
        startNetWorkProviceTask();
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears and drops both adapters and empties the Universal Image Loader memory cache.
        recyclerView.removeAllViewsInLayout();
        rootView = null;
        proviceAdapterData.clearData();
        schoolAdapterData.clearData();
        proviceAdapterData = null;
        schoolAdapterData = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // At province level, back finishes the activity without setting a result. At
                // school level it returns to the provinces; the province adapter is swapped back
                // only if it holds rows, but the flag is reset either way.
                if (isProviceBool){
                    getActivity().finish();
                }else {
                    isProviceBool = true;
                    if (proviceAdapterData.getItemCount() != 0){
                        recyclerView.setAdapter(proviceAdapterData);
                    }
                }
                break;
        }
    }

    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);

        middleTitle.setText("学校");
        publishButton.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);

        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Both adapters are built up front and share this fragment as their click listener. Only
        // the province adapter is attached at first.
        schoolAdapterData = new ProviceSchoolListAdapter(getActivity());
        proviceAdapterData = new ProviceListAdapter(getActivity());
        recyclerView.setAdapter(proviceAdapterData);
        proviceAdapterData.setOnItemClickListener(this);
        schoolAdapterData.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int postion) {
        ProviceBean.ProvinceListBean  provinceListBean = proviceAdapterData.getItemObject(postion);
        // The row is matched by its name text. The local entry created with id "-1" carries this
        // name and returns it as the result.
        if (provinceListBean.getProname().equals("自定义")){
            Intent intent = new Intent();
            intent.putExtra("schoolName", "自定义");
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }else {
            // The flag flips before the school request is sent, so back already counts as the
            // school level while the request is in flight.
            isProviceBool = false;
            startNetWorkProviceShoolTask(provinceListBean.getProid());
        }
    }

    @Override
    public void onSchoolItemClick(View view, int postion) {
        Intent intent = new Intent();
        // Returns the college name of the tapped row and closes the activity.
        intent.putExtra("schoolName",schoolAdapterData.getItemObject(postion).getColname());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    //获取省份信息
    public void startNetWorkProviceTask() {
        // The dialog shown here is dismissed on both the success path and the network-error path.
        loadingDialog.show();
        // The body map is empty because the province list request sends no parameters.
        Map<String, String> map = new HashMap<>();
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest
                (Request.Method.POST, URLUtils.ProviceListUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        PrintlnUtils.print("学校列表    result  ：  " + resp.toString());
                        loadingDialog.dismiss();
                        try {
                            if (!resp.has("errcode")) {
                                Gson gson = new Gson();
                                ProviceBean bean = gson.fromJson(resp.toString(), ProviceBean.class);
                                // A placeholder province with id "-1" is inserted at index 0 so
                                // that the custom option heads the list.
                                ProviceBean.ProvinceListBean  selfBean = new ProviceBean.ProvinceListBean("-1", "自定义");
                                bean.getProvinceList().add(0,selfBean);
                                // Re-attaches the province adapter before appending the parsed
                                // provinces to it.
                                recyclerView.setAdapter(proviceAdapterData);
                                proviceAdapterData.addMoreItem(bean.getProvinceList());
                            } else {
                                // A reply carrying errcode shows a generic failure toast and
                                // leaves the list unchanged.
                                Toast.makeText(getActivity(), "查询失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        if (isAdded())
                            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                },map));
    }

    //获取学校信息
    public void startNetWorkProviceShoolTask(String id) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The proid of the tapped province is the only body parameter.
        map.put("proid", id);
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest
                (Request.Method.POST, URLUtils.ProviceShoolUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        PrintlnUtils.print("学校列表    result  ：  " + resp.toString());
                        loadingDialog.dismiss();
                        try {
                            if (!resp.has("errcode")) {
                                Gson gson = new Gson();
                                ProviceShoolBean bean = gson.fromJson(resp.toString(), ProviceShoolBean.class);
                                // Swaps the school adapter into the shared list. Back in onClick
                                // swaps the province adapter in again without reloading it.
                                recyclerView.setAdapter(schoolAdapterData);
                                // drop the schools of a previously chosen province
                                schoolAdapterData.clearData();
                                schoolAdapterData.addMoreItem(bean.getCollegeList());
                            } else {
                                Toast.makeText(getActivity(), "查询失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only dismisses the dialog and shows a toast. The
                        // adapter currently shown is left as it was.
                        loadingDialog.dismiss();
                        if (isAdded())
                            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                    }
                },map));
    }
}
