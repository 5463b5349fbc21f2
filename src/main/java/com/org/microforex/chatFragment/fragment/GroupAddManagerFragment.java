/*
 * Lets the user promote ordinary members of a team to manager, or demote an existing manager, for
 * the team id passed as the "sessionid" argument. On each resume it reloads the member list
 * through TeamService, then fetches user info for the member accounts in slices of 150. Each slice
 * is requested only after the previous one succeeds. Separately, it looks up the current user's
 * own membership. Item clicks branch on the tapped member's type, and the header's right button
 * sends the selected accounts to addManagers, closing the activity on success. A generation
 * counter, plus nulling adapter in onDestroy, makes late callbacks return without touching the
 * list.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.chatFragment.adapter.GroupAddManagerAdapter;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupAddManagerFragment extends Fragment implements View.OnClickListener ,GroupAddManagerAdapter.MyItemClickListener{
    private LinearLayout backButton;      // 返回按钮
    private TextView middleTitle;         // 中间标题
    private LinearLayout publishButton;   //右边button
    private TextView rightTextView;


    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private GroupAddManagerAdapter adapter;
    private String sessionID ; //群id
    View rootView=null;
    /**
     * Null until the queryTeamMember callback from onResume arrives; demotion is only offered once
     * this reports Owner.
     */
    private TeamMember myselfBean; //自己的的群信息

    /**
     * Account ids of all members in the order queryMemberList returned them; notifyAdapter cuts
     * its slices from this list.
     */
    private List<String> groupAccounts = new ArrayList<>();
    Dialog dialog=null;
    /**
     * 1-based number of the next slice to fetch; slice n covers indexes (n-1)*150 up to n*150.
     */
    private int currentIndex = 1; //每次显示150个成员
    /**
     * Bumped on every member-list refresh; a user-info callback whose captured value no longer
     * matches is dropped.
     */
    private int loadGeneration = 0; //当前加载批次


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        // Every team and user service call in this fragment uses this id, so the argument must be
        // present.
        sessionID= getArguments().getString("sessionid");
        PrintlnUtils.print("添加管理员 群ID "+sessionID);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int postion) {
        // One is subtracted from the reported position to index the adapter's members; an owner
        // row falls through with no action.
        final TeamMember teamBean = adapter.getTeamMemberObject(postion-1);
        if (teamBean.getType()==TeamMemberType.Owner){
            //群主 不做任何处理
        }else if (teamBean.getType()==TeamMemberType.Manager){  // 管理员
            // Requires both a loaded own membership and Owner rank; when someone else taps a
            // manager row, nothing happens.
            if (myselfBean!=null && myselfBean.getType()==TeamMemberType.Owner){ //自己 是群主的权限
                dialog= LoadingUtils.createDialogTwoButton(getActivity(),"警告","该用户目前已经是管理员了，你是要取消该用户管理员身份吗？", "取消", "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog field is assigned before show(), so it is already set
                                // by the time either button can be pressed.
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                List<String> list = new ArrayList<String>();
                                list.add(teamBean.getAccount());
                                NIMClient.getService(TeamService.class).removeManagers(sessionID,list).setCallback(new RequestCallback<List<TeamMember>>(){
                                    @Override
                                    public void onSuccess(List<TeamMember> teamMembers) {
                                        // Reloads the whole list so the demoted member's row
                                        // reflects the new type.
                                        UpdataListData();
                                        ToastUtil.showShortToast(getActivity(),"撤销该管理员身份成功！");
                                    }
                                    @Override
                                    public void onFailed(int code) {
                                        ToastUtil.showShortToast(getActivity(),"撤销该管理员身份失败！");
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        ToastUtil.showShortToast(getActivity(),"撤销该管理员身份失败！");
                                    }
                                });
                            }
                        });
                dialog.show();
            }
        }else{    //普通成员
            // Ordinary members go to the adapter's selection by account and member index; the
            // selection is read back with getHasSelect on confirm.
            adapter.selectUser(teamBean.getAccount(),postion-1);
        }
    }

    /**
     * Header views are found through the rootView field and the list through the parameter;
     * onCreateView passes rootView itself, so both refer to the same view.
     */
    private void initUI(View view) {
        backButton  = (LinearLayout)rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        rightTextView=(TextView)rootView.findViewById(R.id.right_text);
        rightTextView.setText("确定");
        publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("添加管理员");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(this);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupAddManagerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh and load-more are both off; rows arrive only through the slice chain
        // that UpdataListData starts.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button: //确定 添加管理员
                List<String> accounts=adapter.getHasSelect();
                // A null or empty selection stops here with a prompt and makes no service call.
                if (accounts==null || accounts.size()==0){
                    ToastUtil.showShortToast(getActivity(),"请选择管理员用户！");
                    return;
                }
                NIMClient.getService(TeamService.class).addManagers(sessionID,accounts).setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        // The request can finish after the fragment has left its activity;
                        // returning then avoids calling finish on null.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showShortToast(getActivity(),"添加管理员成功！");
                        getActivity().finish();
                    }
                    @Override
                    public void onFailed(int code) {
                       ToastUtil.showShortToast(getActivity(),"添加管理员失败！");
                    }
                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast(getActivity(),"添加管理员失败！");
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member list is fetched again on every resume, not only the first, so changes made
        // elsewhere show when returning to this screen.
        UpdataListData();
        //获取自己在本群的群信息
        NIMClient.getService(TeamService.class).queryTeamMember(sessionID, PreferenceUtils.read(getActivity(), "userID", "")).setCallback(new RequestCallbackWrapper<TeamMember>() {
                    @Override
                    public void onResult(int code, TeamMember teamMember, Throwable throwable) {
                        myselfBean = teamMember;
                    }
                }
        );
        StatService.onResume(GroupAddManagerFragment.this);
    }

    /**
     * On success the adapter is cleared and given the member objects, the account list is rebuilt,
     * paging restarts at slice 1 and the generation is bumped before the first slice is requested.
     * Because of that bump, a chain still running from an earlier refresh stops at its next
     * callback.
     */
    public void UpdataListData(){
        NIMClient.getService(TeamService.class).queryMemberList(sessionID).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // onDestroy nulls adapter, so a response that arrives after destruction returns
                // here.
                if (adapter == null) return;
                adapter.clearData();
                adapter.addNoSpeakUserInfo(teamMembers); //相当于刷新列表
                groupAccounts.clear();
                currentIndex = 1;
                loadGeneration++;
                for (int i=0;i<teamMembers.size();i++){
                    groupAccounts.add(teamMembers.get(i).getAccount());
                }
                PrintlnUtils.print("群的人数   ：   "+groupAccounts.size());
                notifyAdapter();
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showShortToast(getActivity(),"获取群成员失败！");
            }
            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showShortToast(getActivity(),"获取群成员失败！");
            }
        });
    }

    /**
     * Takes the current slice and ends it early when fewer than 150 accounts remain. With 320
     * accounts, slice 1 is 0–150, slice 2 is 150–300 and slice 3 is 300–320. With no members,
     * slice 1 is the empty range 0–0 and is still requested.
     */
    public void notifyAdapter(){
        List<String> listTemp= new ArrayList<>();
        if (currentIndex*150>=groupAccounts.size()){
            listTemp.addAll(groupAccounts.subList((currentIndex-1)*150,groupAccounts.size()));
        }else{
            listTemp.addAll(groupAccounts.subList((currentIndex-1)*150,currentIndex*150));
        }
        notifyAdapterLimit(listTemp);
    }

    public void notifyAdapterLimit(List<String> list){
        // Captured at request time so the callback can tell whether a newer refresh has started
        // since.
        final int generation = loadGeneration;
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                if (adapter == null || generation != loadGeneration) return;
                // Appends after the rows already shown, then advances. With 320 accounts, after
                // slice 3 currentIndex becomes 4, and 3*150=450 is not below 320, so the chain
                // ends.
                adapter.addMoreItem(nimUserInfos);
                currentIndex++;
                if ((currentIndex-1)*150< groupAccounts.size()){
                    notifyAdapter();
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(GroupAddManagerFragment.this);
    }

    @Override
    public void onDestroy() {
        // Nulling adapter is what the early returns in the service callbacks test for.
        rootView=null;
        adapter.clearData();
        adapter=null;
        // Clears the shared ImageLoader memory cache, which also affects other screens that use
        // it.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
