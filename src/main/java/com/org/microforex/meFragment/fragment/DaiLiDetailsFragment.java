/*
 * Loads a logged-in user's partner income breakdown and shows it as a fully expanded expandable
 * list. onCreateView inflates the layout, creates the loading dialog, wires the header buttons and
 * then sends the request at once. A successful response is parsed with Gson into four groups, each
 * paired by index with a child list, and handed to DaiLiDetailsAdapter. An empty data list shows a
 * prompt dialog instead; its confirm button and the header's right button both open the
 * description web page. The loading dialog must exist before startNetWorkTask runs, because both
 * request callbacks dismiss it.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.adapter.DaiLiDetailsAdapter;
import com.org.microforex.meFragment.bean.DaiLiDetailsBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DaiLiDetailsFragment extends Fragment implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightText;
    private LinearLayout publishButton;


    private ExpandableListView exlist_lol;
    DaiLiDetailsAdapter adapter;
    View rootView = null;


    public Dialog loadingDialog;
    Dialog dialog= null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_daili_fragment_list, container, false);
        // Created before startNetWorkTask, which shows it right away.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        initUI(rootView);

        // A fresh request goes out every time the view is created; no earlier result is kept.
        startNetWorkTask();

        return rootView;
    }

    private void initUI(View view) {
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) view.findViewById(R.id.header_title);
        publishButton = (LinearLayout) view.findViewById(R.id.header_right_Button);

        middleTitle.setText("收入明细");
        rightText = (TextView) view.findViewById(R.id.right_text);
        rightText.setText("说明");
        publishButton.setOnClickListener(this);

        exlist_lol = (ExpandableListView) view.findViewById(R.id.exlist);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            // Opens the same H5 page, with the same extras, as the confirm button in
            // showNoDaiLiDialog.
            case R.id.header_right_Button:
                //说明页面
                Intent aboutIntent = new Intent(getActivity(), H5webActivity.class);
                aboutIntent.putExtra("url", URLUtils.DaiLiDescriptionURL);
                aboutIntent.putExtra("name", "合伙人说明");
                aboutIntent.putExtra("index", 16);
                getActivity().startActivity(aboutIntent);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the page resume to Baidu mobile statistics.
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {

        rootView = null;
        super.onDestroy();
    }


    //获取合伙人收入明细
    public void startNetWorkTask() {

        // The token is appended to the URL. With no token the method returns before the loading
        // dialog is shown, so nothing needs dismissing.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            ToastUtil.showLongToast(getActivity(), "请先登录");
            return;
        }

        loadingDialog.show();

        // Sent as the request parameters, and always empty here.
        HashMap<String, String> map = new HashMap<>();
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DaiLiDetailsXianURL+TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.dismiss();

                PrintlnUtils.print("合伙人说明 result   ：  " + response.toString());

                try {

                    // Any response that has an errcode key counts as a failure, whatever its
                    // value, and its errmsg is shown.
                    if (response.has("errcode")) {

                        ToastUtil.showShortToast(getActivity(), response.getString("errmsg"));

                    } else {

                        Gson gson = new Gson();
                        DaiLiDetailsBean daiLiDetailsBean = gson.fromJson(response.toString(), DaiLiDetailsBean.class);

                        // An empty data list means the user has no agent income, so the prompt is
                        // shown instead of the list. superData is not checked here.
                        if(daiLiDetailsBean==null||daiLiDetailsBean.getData().size()==0){
                            showNoDaiLiDialog();
                            return;
                        }


                        // Child list i belongs to group i. The first two groups get empty child
                        // lists, so only their header values show.
                        List<List<DaiLiDetailsBean.DataBean>> childList = new ArrayList<List<DaiLiDetailsBean.DataBean>>();
                        List<DaiLiDetailsBean.GroupBean> groupList = new ArrayList<DaiLiDetailsBean.GroupBean>();

                        childList.add(new ArrayList<DaiLiDetailsBean.DataBean>());
                        childList.add(new ArrayList<DaiLiDetailsBean.DataBean>());
                        childList.add(daiLiDetailsBean.getData());
                        childList.add(daiLiDetailsBean.getSuperData());

                        // Cumulative income comes from a stored float preference (default 0), not
                        // from this response. A stored 12.5 is shown as "12.5".
                        groupList.add(new DaiLiDetailsBean.GroupBean(PreferenceUtils.read(getActivity(),"dailiIncome",0f)+"","累计收入"));
                        // The team management award is the data count times two minus managerSum.
                        // For example, 5 entries with managerSum 3 gives "7".
                        groupList.add(new DaiLiDetailsBean.GroupBean((daiLiDetailsBean.getData().size()*2-daiLiDetailsBean.getManagerSum())+"","团队管理奖"));
                        groupList.add(new DaiLiDetailsBean.GroupBean(daiLiDetailsBean.getTotal()+"","代理收入"));
                        // An ifSuper value of 2 labels the fourth group as senior partner. Any
                        // other value, including the default 0, labels it as partner. Either way
                        // the count is the size of superData.
                        if(PreferenceUtils.read(getActivity(),"ifSuper",0)==2)
                            groupList.add(new DaiLiDetailsBean.GroupBean(daiLiDetailsBean.getSuperData().size()+"","高级合伙人"));
                        else
                            groupList.add(new DaiLiDetailsBean.GroupBean(daiLiDetailsBean.getSuperData().size()+"","合伙人"));

                        adapter = new DaiLiDetailsAdapter(getActivity(), childList,groupList);
                        exlist_lol.setAdapter(adapter);

                        //设置全部展开
                        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
                            exlist_lol.expandGroup(groupPosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loadingDialog.dismiss();

                // Guards getResources, which needs the fragment to still be attached when the
                // error arrives.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(),getResources().getString(R.string.net_work_error));

            }
        }, map));


    }

    //弹窗----提示
    public void showNoDaiLiDialog(){

        // The dialog field is assigned before the listener can run, so the listener can dismiss it
        // through the field.
        dialog = LoadingUtils.createDialogOneSubmitButton(getActivity(),"温馨提示","你还没有邀请用户，没有代理收入！只需邀请5人加入旁人，就可以成为旁人代理，享受旁人收益分红，无本万利，永久有效！邀请的两级下线用户，达到100人即可获得200元的现金奖励。详情查看代理说明！","确定",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Leads the user from the empty-income prompt to the partner description page.
                Intent aboutIntent = new Intent(getActivity(), H5webActivity.class);
                aboutIntent.putExtra("url", URLUtils.DaiLiDescriptionURL);
                aboutIntent.putExtra("name", "合伙人说明");
                aboutIntent.putExtra("index",16);
                getActivity().startActivity(aboutIntent);

            }
        });
        dialog.show();
    }
}
