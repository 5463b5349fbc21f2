/*
 * Loads the user's circle groups once, when the view is created, and shows them in an
 * ExpandableListView. startNetWorkTask POSTs to a URL ending in the stored token. On success it
 * turns each non-empty category list of the response bean into one group, appending a title to
 * groupData and the member list to childData at the same index. It then builds the adapter,
 * expands every group, and wires child clicks to open OneFragmentActivity for that member. Both
 * callbacks dismiss loadingDialog, so the dialog has to exist before the request is sent.
 */
package com.org.microforex.chatFragment.fragment;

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
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.adapter.MyCricleAdapter;
import com.org.microforex.chatFragment.bean.MyCricleGroupItemBean;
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

/**
 * 圈子的碎片
 */
public class MyCricleFragment extends Fragment implements View.OnClickListener {
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    View rootView = null;

    private ExpandableListView exlist_lol;
    MyCricleAdapter adapter;

    /**
     * Parallel lists in which groupData index i is the title for childData index i. The order
     * follows the fixed sequence of checks in onResponse, so if only the school and hobby lists
     * are non-empty, group 0 is the school members and group 1 the hobby members.
     */
    private ArrayList<String> groupData = new ArrayList<>();
    private ArrayList<List<MyCricleGroupItemBean.ChildBean>> childData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_cricle_fragment_list, container, false);
        // The dialog is created before startNetWorkTask runs because both the success and error
        // listeners call dismiss on it.
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        initUI(rootView);
        // The circle data is requested only here, not in onResume, so returning to this screen
        // does not refetch.
        startNetWorkTask();
        return rootView;
    }

    public Dialog loadingDialog;

    private void initUI(View view) {
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) view.findViewById(R.id.header_title);
        publishButton = (LinearLayout) view.findViewById(R.id.header_right_Button);
        middleTitle.setText("我的圈子");
        publishButton.setVisibility(View.GONE);
        exlist_lol = (ExpandableListView) view.findViewById(R.id.exlist);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //访问量统计
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        rootView = null;
        super.onDestroy();
    }

    public void startNetWorkTask() {
        final String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        // A missing or empty token shows a login prompt toast and sends no request.
        if (TOKEN != null && !TOKEN.equals("")) {
            HashMap<String, String> map = new HashMap<>();
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.MyCricleFirendURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("我的圈子 result   ：  " + resp.toString());

                    try {
                        // Any errcode in the response is reported through its errmsg, and the
                        // lists stay unchanged.
                        if (resp.has("errcode")) {
                            ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                        } else {
                            Gson gson = new Gson();
                            MyCricleGroupItemBean bean = gson.fromJson(resp.toString(), MyCricleGroupItemBean.class);
                            if (bean != null){
                                // Each category is added only when it is non-null and non-empty,
                                // so empty categories produce no group and group indices stay
                                // packed with no gaps.
                                if (bean.getFellow()!=null && bean.getFellow().size() != 0){
                                    groupData.add("我的老乡");
                                    childData.add(bean.getFellow());
                                }
                                if (bean.getSchool()!=null && bean.getSchool().size() != 0){
                                    groupData.add("我的校友");
                                    childData.add(bean.getSchool());
                                }
                                if (bean.getProfession()!=null && bean.getProfession().size() != 0){
                                    groupData.add("我的同行");
                                    childData.add(bean.getProfession());
                                }
                                if (bean.getFamilyName()!=null && bean.getFamilyName().size() != 0){
                                    groupData.add("同姓氏");
                                    childData.add(bean.getFamilyName());
                                }
                                if (bean.getHomeList()!=null && bean.getHomeList().size() != 0){
                                    groupData.add("同生活圈");
                                    childData.add(bean.getHomeList());
                                }
                                if (bean.getGzList()!=null && bean.getGzList().size() != 0){
                                    groupData.add("同工作圈");
                                    childData.add(bean.getGzList());
                                }
                                if (bean.getHobby()!=null && bean.getHobby().size() != 0){
                                    groupData.add("共同爱好");
                                    childData.add(bean.getHobby());
                                }
                                if (bean.getSkill()!=null && bean.getSkill().size() != 0){
                                    groupData.add("共同技能");
                                    childData.add(bean.getSkill());
                                }
                                // The adapter is built only after all groups are collected. It
                                // receives the same list objects that the child-click handler
                                // reads later.
                                adapter = new MyCricleAdapter(groupData,childData,getActivity());
                                exlist_lol.setAdapter(adapter);
                                // Every group is expanded, from 0 up to the adapter's group count,
                                // so all members are visible without tapping.
                                for (int i = 0; i <adapter.getGroupCount(); i++) {
                                    exlist_lol.expandGroup(i);  //group 全部展开
                                }
                                exlist_lol.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                    @Override
                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                        Intent intent = new Intent(getActivity(), OneFragmentActivity.class);
                                        intent.putExtra("index", 2);
                                        // The child is looked up with the same group and child
                                        // indices the list reports. Its userId is passed as
                                        // sessionId, together with index 2, to
                                        // OneFragmentActivity.
                                        intent.putExtra("sessionId", childData.get(groupPosition).get(childPosition).getUserId());
                                        getActivity().startActivity(intent);
                                        // Returning true marks the click as handled.
                                        return true;
                                    }
                                });
                            }else {
                                //未找到就啥都没有
                                ToastUtil.showShortToast(getActivity(),"没找到结果！");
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
                    // The toast reads resources, which requires an attached fragment, so it is
                    // skipped when the fragment is no longer added.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map));


        } else {
            ToastUtil.showLongToast(getActivity(), "请先登录");
        }
    }
}
