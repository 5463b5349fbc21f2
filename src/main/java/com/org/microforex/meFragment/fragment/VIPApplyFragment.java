/*
 * Shows a vertical list of VIP recharge rules fetched from the server, under a header with a back
 * button. onCreateView inflates the layout, creates the loading dialog and wires the views through
 * findID, and only then starts the POST request, so the adapter and dialog already exist when a
 * response arrives. The Volley response callback dismisses the dialog, then either parses the JSON
 * with Gson and appends the rule list to the adapter, or shows the server's errmsg when the reply
 * carries an errcode. onDestroy empties the list and adapter and clears the Fresco memory cache.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.adapter.VIPApplyListAdapter;
import com.org.microforex.meFragment.bean.VIPApplyBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VIPApplyFragment extends Fragment  implements View.OnClickListener{
    View rootView=null;



    private VIPApplyListAdapter adapterData;
    private TextView middleTitle;
    private LinearLayout backButton;
    private LinearLayout  publishButton;
    private LinearLayoutManager linearLayoutManager;
    public RecyclerView recyclerView;
    private Dialog loadingDialog;




    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are reported to Baidu mobile statistics so time spent on this page is
        // counted.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_fragment_my_acount_vip_apply, container, false);
        // Must exist before startNetWorkTask runs, because the response callback dismisses it.
        loadingDialog= LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);

        // Runs after findID so adapterData is already set when the response callback adds rows to
        // it.
        startNetWorkTask();
        return rootView;
            }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Back in the header finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // adapterData is nulled below, so nothing may use the adapter after this method.
        recyclerView.removeAllViewsInLayout();
        adapterData.clearData();
        adapterData=null;
        rootView=null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
    }

    /**
     * rootView must already be assigned, because the header lookups read rootView rather than the
     * view parameter.
     */
    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("VIP充值");
        // INVISIBLE keeps the right button's space in the header, so the header layout does not
        // shift.
        publishButton.setVisibility(View.INVISIBLE);
        recyclerView= (RecyclerView)view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter is built on every findID call, and the response handler adds into this
        // instance.
        recyclerView.setAdapter(adapterData=new VIPApplyListAdapter(getActivity()));
    }


    public void  startNetWorkTask(){
        // Empty parameter map: the rule request sends no fields.
        Map<String, String> map = new HashMap<>();

        VolleryPostJsonRequest mGsonRequest = new VolleryPostJsonRequest(Request.
                Method.POST, URLUtils.VIPRuleURL, new Response.Listener<JSONObject>()

        {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("vip开通规则    result  ："+resp.toString());
                loadingDialog.dismiss();
                try {
                    // A reply containing an errcode key counts as failure; any other reply is
                    // mapped whole onto VIPApplyBean.
                    if (!resp.has("errcode")) {
                        Gson gson = new Gson();
                       VIPApplyBean bean = gson.fromJson(resp.toString(), VIPApplyBean.class);
                       // Only a non-empty rule list reaches the adapter.
                       if (bean.getRule().size()!=0){
                           adapterData.addMoreItem(bean.getRule());
                       }
                    }else{
                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    }
                }catch (Exception e){
                    // Parse errors or a missing errmsg are only printed, and the list stays as it
                    // was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isAdded guards getActivity and getResources, which need the fragment to be
                // attached.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error) );
            }
        }, map);

        // Added to the app-wide Volley queue, which delivers both callbacks on the main thread.
        App.getInstance().getRequestQueue().

                add(mGsonRequest);
    }


}
