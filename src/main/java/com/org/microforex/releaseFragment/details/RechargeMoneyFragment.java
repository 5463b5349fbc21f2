/*
 * Shows the stored coin balance and a list of recharge rules fetched once by a Volley GET when the
 * view is built. Tapping a rule opens PayWyhActivity with that rule's amount, price and id. The
 * loading dialog is shown after the request is queued and dismissed in both the success and error
 * listeners, while onResume re-reads the balance from preferences each time the page returns.
 */
package com.org.microforex.releaseFragment.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.PayWyhActivity;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.adapter.RechargeMoneyAdapter;
import com.org.microforex.releaseFragment.bean.RechargeMoneyBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryGetJsonRequest;

import org.json.JSONObject;

/**
 * 充值金币
 *
 */
public class RechargeMoneyFragment extends Fragment implements View.OnClickListener {

    View rootView = null;
    private LinearLayout backButton;//返回按钮
    private TextView middleTitle, money;
    /**
     * Created in initUI before the request is queued; both response listeners dismiss it.
     */
    public Dialog loadingDialog;
    private ListView listView;
    private RechargeMoneyAdapter adapter;
    private LinearLayout publishButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_fragment_recharge_money, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public void onDestroy() {
        rootView = null;
        ImageLoader.getInstance().clearMemoryCache();//清理缓存
        super.onDestroy();
    }


    private void initUI(View rootView) {
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);//返回按钮
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);//中间标题
        middleTitle.setText("金币充值");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);//发布按钮
        // The shared header's right button has no use on this page, so it is hidden; INVISIBLE
        // still keeps its space in the header.
        publishButton.setVisibility(View.INVISIBLE);
        money = (TextView) rootView.findViewById(R.id.my_money);//我的金币
        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new RechargeMoneyAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RechargeMoneyBean.RuleBean bean = (RechargeMoneyBean.RuleBean) adapter.getItem(position);
                // The rule's coin value, price and id are passed on unchanged as the payment
                // extras.
                rechargeMoney(bean.getValues(), bean.getPrice(), bean.get_id());
            }
        });
        startNetWorkTask();
        // Shown after queuing is fine because Volley delivers responses on the main thread, which
        // is still running initUI.
        loadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Read on every resume from the "values" preference, default 0, so a balance stored while
        // away shows up on return.
        money.setText("我的金币：" + PreferenceUtils.read(getActivity(), "values", 0));
    }

    /**
     * 获取充值规则
     *
     */
    private void startNetWorkTask() {
        VolleryGetJsonRequest jsonRequest = new VolleryGetJsonRequest(Request.Method.GET, URLUtils.RechargeMoneyUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                try {
                    // An error body carries "errcode"; its "errmsg" is shown and the list stays
                    // unchanged.
                    if (resp.has("errcode")) {
                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        RechargeMoneyBean bean = gson.fromJson(resp.toString(), RechargeMoneyBean.class);
                        // Each successful response appends its rules to the adapter's data.
                        adapter.addData(bean.getRule());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // getResources needs an attached fragment, so the toast is skipped after the
                // fragment has been removed.
                if (isAdded()) {
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }
        });
        App.getInstance().getRequestQueue().add(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button://返回按钮
                getActivity().finish();
                break;
        }
    }

    /**
     * 充值
     */
    public void rechargeMoney(String yuebi, String rmb, String id) {
        Intent intent = new Intent(getActivity(), PayWyhActivity.class);
        intent.putExtra("yuebi", yuebi);
        intent.putExtra("rmb", rmb);
        intent.putExtra("rule_id", id);
        // This screen always passes "1" for isVIPBool.
        intent.putExtra("isVIPBool", "1");
        getActivity().startActivity(intent);
    }
}
