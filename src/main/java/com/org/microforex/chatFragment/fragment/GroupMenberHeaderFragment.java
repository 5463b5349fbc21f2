/*
 * Shows the members of a team in a grid. At view creation it queries the member list once and
 * collects the account ids. It then fetches user info in pages of 150, appending each page to the
 * adapter and starting the next page from the success callback. There is no generation check and
 * no reload on resume. Tapping a cell opens OneFragmentActivity with "index" 2 and that member's
 * account.
 */
package com.org.microforex.chatFragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.chatFragment.adapter.GroupMenberHeaderAdapter;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMenberHeaderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String sessionID;

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;

    private GridView gridView;
    private GroupMenberHeaderAdapter adapter;

    /**
     * Created here so that notifyAdapter always has a list to slice. It is only ever appended to,
     * by UpdataListData.
     */
    private List<String> groupAccounts = new ArrayList<>();

    private int currentIndex = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.goup_menber_header_list, null);
        sessionID = getArguments().getString("sessionid");
        initUI(rootView);
        // The fetch starts after initUI, so the adapter already exists when the callbacks add
        // pages to it.
        UpdataListData();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("成员列表");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        // Using INVISIBLE rather than GONE hides the right header button but keeps its space in
        // the header layout.
        publishButton.setVisibility(View.INVISIBLE);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new GroupMenberHeaderAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }

    public void UpdataListData(){
        // 调用群组
        NIMClient.getService(TeamService.class).queryMemberList(sessionID).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                for(int i = 0;i<teamMembers.size();i++){
                    groupAccounts.add(teamMembers.get(i).getAccount());
                }
                PrintlnUtils.print("群的人数   ：   "+groupAccounts.size());
                notifyAdapter();
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.showShortToast(getActivity(),"获取群成员失败！");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showShortToast(getActivity(),"获取群成员失败！");
            }
        });

    }

    /**
     * Uses the same slicing as the ownership list: start at (currentIndex - 1) * 150 and end at
     * the smaller of currentIndex * 150 and the size. With 200 members, page 1 is 0..150 and page
     * 2 is 150..200.
     */
    public void notifyAdapter() {
        PrintlnUtils.print("当前页码    ：   " + currentIndex);
        List<String> listTemp = new ArrayList<String>();
        if(currentIndex * 150>=groupAccounts.size()){
            listTemp.addAll(groupAccounts.subList((currentIndex - 1)*150, groupAccounts.size()));
        }else {
            listTemp.addAll(groupAccounts.subList((currentIndex - 1)*150, currentIndex*150));
        }
        notifyAdapterLimit(listTemp);
    }

    public void notifyAdapterLimit(List<String> list) {
        // 根据用户帐号列表，获取用户信息列表
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                // 获取用户信息列表
                adapter.addData(nimUserInfos);
                //更新数据
                currentIndex++;
                // Continues while the next page would start inside the list; with 200 members it
                // stops once currentIndex reaches 3. A failed fetch ends the chain silently,
                // because onFailed and onException are empty.
                if((currentIndex - 1)*150<groupAccounts.size()){
                    notifyAdapter();
                }

            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The GridView position is used directly as the adapter index, with no offset of the kind
        // the recycler lists apply.
        NimUserInfo bean = adapter.getItemByID(position);
        // 进入个人名片页，获取别人名片，和自己名片
        Intent groupMenberIntent = new Intent(getActivity(), OneFragmentActivity.class);
        groupMenberIntent.putExtra("index",2);
        // This extra carries a member's account rather than a team id, even though the team id
        // travels under the similar key "sessionid" elsewhere.
        groupMenberIntent.putExtra("sessionId",bean.getAccount());
        startActivity(groupMenberIntent);
    }
}
