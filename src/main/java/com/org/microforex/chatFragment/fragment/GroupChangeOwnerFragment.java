/*
 * Lists the members of a team and transfers ownership to the member the user picks. Each onResume
 * queries the member list, gives the TeamMember objects to the adapter, and then fetches user info
 * in pages of 150 accounts. Each page's success callback starts the next page. The pagingRound
 * counter tags each chain, so results from an older chain are dropped when a newer query restarts
 * it. Tapping a non-owner row stores its account in currentSelectItemID, and the confirm button
 * passes that account to TeamService.transferTeam.
 */
package com.org.microforex.chatFragment.fragment;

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

import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.chatFragment.adapter.GroupChangeOwnerAdapter;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChangeOwnerFragment extends Fragment implements View.OnClickListener, GroupChangeOwnerAdapter.MyItemClickListener {
    View rootView = null;

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightTextView;
    private GroupChangeOwnerAdapter adapter;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private String sessionID;

    /**
     * Stays null until a non-owner row is tapped; the confirm handler refuses to send while it is
     * empty. It is not cleared when onResume reloads the list.
     */
    private String currentSelectItemID;

    /**
     * The 1-based number of the next 150-account page whose user info will be fetched. It is reset
     * to 1 for each new member list.
     */
    private int currentIndex=1;

    /**
     * A generation counter that is raised each time a member list arrives. In-flight page fetches
     * compare it with the value they captured.
     */
    private int pagingRound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.recyclerview_with_header_new, container, false);
        sessionID = getArguments().getString("sessionid");
        PrintlnUtils.print("转让群组 群ID "+sessionID);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Positions reported to the listener are one higher than adapter indexes, so tapping
        // position 1 reads member 0. The owner row falls into the empty branch, which leaves the
        // current selection unchanged, so the owner can never be chosen.
        TeamMember teamBean = adapter.getTeamMemberObject(postion-1);
        if(teamBean.getType()==TeamMemberType.Owner){

        }else{
            currentSelectItemID = teamBean.getAccount();
            adapter.refreshItemState(postion-1);
        }
    }

    /**
     * onCreateView assigns the rootView field before calling this method, so the field and the
     * view parameter are the same object, and mixing them in findViewById makes no difference.
     */
    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("确定");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);

        middleTitle.setText("转让群组");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(this);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GroupChangeOwnerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Scroll-driven refreshing and paging are turned off because all pages are loaded by the
        // notifyAdapter chain started in onResume.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                if(!TextUtils.isEmpty(currentSelectItemID)){
                    NIMClient.getService(TeamService.class).transferTeam(sessionID,currentSelectItemID, true).setCallback(new RequestCallback<List<TeamMember>>() {
                        @Override
                        public void onSuccess(List<TeamMember> teamMembers) {
                            // getActivity() is null once the fragment is detached, so finish()
                            // would throw. The catch absorbs that exception inside the callback;
                            // the failure callbacks wrap their toasts the same way.
                            try {
                                ToastUtil.showShortToast(getActivity(),"群组转让成功！");
                                getActivity().finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                            try {
                                ToastUtil.showShortToast(getActivity(),"群组转让失败！");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            try {
                                ToastUtil.showShortToast(getActivity(),"群组转让失败！");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else{
                    ToastUtil.showShortToast(getActivity(),"请选择转让用户！");
                }
                break;
        }

    }

    /**
     * Holds the account ids in member-list order. It is rebuilt from scratch on each successful
     * query, and notifyAdapter slices it into pages.
     */
    List<String> groupAccounts;


    @Override
    public void onResume() {
        super.onResume();
        // The query runs on every resume, so returning to this screen reloads the whole list and
        // restarts paging.
        NIMClient.getService(TeamService.class).queryMemberList(sessionID).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // The adapter receives the full TeamMember list, which onItemClick reads for the
                // owner check. User info is added separately, page by page from page 1.
                if (adapter == null) return;
                // Raising the round before clearing the adapter invalidates any older chain. For
                // example, if round 1's page fetch is still in flight when round 2 starts, its
                // callback sees 1 != 2 and discards its result instead of appending stale users.
                pagingRound++;
                adapter.clearData();
                currentIndex = 1;
                adapter.addNoSpeakUserInfo(teamMembers);
                groupAccounts = new ArrayList<>();
                for(int i = 0;i<teamMembers.size();i++){
                    groupAccounts.add(teamMembers.get(i).getAccount());
                }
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
        StatService.onResume(this);
    }

    /**
     * Fetches the slice from (currentIndex - 1) * 150 to min(currentIndex * 150, size). With 320
     * accounts, page 1 is 0..150, page 2 is 150..300 and page 3 is 300..320. An empty member list
     * produces subList(0, 0), an empty page.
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
        // The round is captured when the request is made, so the callback can tell whether a newer
        // member list has replaced the one this page belongs to.
        final int round = pagingRound;
        // 根据用户帐号列表，获取用户信息列表
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                // 获取用户信息列表
                if (adapter == null || round != pagingRound) return;
                adapter.addMoreItem(nimUserInfos);
                //更新数据
                currentIndex++;
                // After advancing, the chain continues only while the next page would start inside
                // the list. With 320 accounts, page 3 succeeds, currentIndex becomes 4, and 450 >=
                // 320 stops the chain. A failed page stops the chain too, because onFailed does
                // nothing, so the later pages wait for the next resume.
                if((currentIndex - 1)*150<groupAccounts.size()){
                    PrintlnUtils.print("..................... 添加管理员 下一页     "+currentIndex);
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
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Nulling the adapter makes late callbacks hit their adapter == null checks and return.
        // The image loader's memory cache is also emptied.
        rootView = null;
        adapter.clearData();
        adapter = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
