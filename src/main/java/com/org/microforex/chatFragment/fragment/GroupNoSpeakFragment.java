/*
 * Shows a group's members. Each onResume queries the member list from the NIM TeamService, hands
 * the members to the adapter, and then fetches their user profiles in pages of 150 accounts. Pages
 * are requested one after another, with each success callback starting the next. The callbacks
 * share currentIndex, groupAccounts and loadGeneration. Pull-to-refresh and load-more are turned
 * off, so the list is filled only from onResume.
 */
package com.org.microforex.chatFragment.fragment;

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
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.chatFragment.adapter.GroupMenberAdapter;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class GroupNoSpeakFragment extends Fragment {
    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private GroupMenberAdapter adapter;
    View rootView = null;
    /**
     * Group ID taken from the "sessionid" argument; it is used for the member query and also
     * handed to the adapter.
     */
    private String sessionID;
    /**
     * Accounts of all members in query order; rebuilt on each member reload and sliced into pages
     * of 150 by notifyAdapter.
     */
    List<String> groupAccounts;
    /**
     * 1-based page of groupAccounts whose profiles are fetched next; page n covers indexes
     * (n-1)*150 up to, but not including, n*150.
     */
    private int currentIndex=1;
    /**
     * Each profile request captures this value, and a reply whose captured value no longer matches
     * is ignored.
     */
    private int loadGeneration = 0; //当前加载批次
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        // The fragment expects its arguments to carry the group ID under the key "sessionid".
        sessionID=getArguments().getString("sessionid");
        PrintlnUtils.print("禁言 群ID "+sessionID);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("群成员");
        publishButton.setVisibility(View.INVISIBLE);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupMenberAdapter(getActivity(), sessionID);
        recyclerView.setAdapter(adapter);
        // With both pull gestures off, the only reload path is the member query in onResume.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads members and restarts profile
        // paging at page 1.
        NIMClient.getService(TeamService.class).queryMemberList(sessionID).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // The adapter is set to null in onDestroy, so a reply arriving after destruction
                // is dropped here.
                if (adapter == null) {
                    return;
                }
                // Members go to the adapter first, cleared and from page 1. Their profiles then
                // follow page by page through notifyAdapter.
                adapter.clearData();
                currentIndex = 1;
                // Incremented before the first page request, so any profile reply still pending
                // from the previous load fails its generation check.
                loadGeneration++;
                adapter.addNoSpeakUserInfo(teamMembers);
                groupAccounts=new ArrayList<>();
                for (int m=0;m<teamMembers.size();m++){
                    groupAccounts.add(teamMembers.get(m).getAccount());
                }
                // Starts the profile chain at page 1; an empty member list still leads to one
                // request for the empty slice subList(0, 0).
                notifyAdapter();
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.showShortToast(getActivity(), "获取群成员失败！");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showShortToast(getActivity(), "获取群成员失败！");
            }
        });
        StatService.onResume(this);
    }

    // Fetches user info for the current page of 150 accounts
    public void notifyAdapter(){
        PrintlnUtils.print("当前页码    ：   "+currentIndex);
        List<String> listTemp = new ArrayList<>();
        if (currentIndex * 150 >= groupAccounts.size()) {
            listTemp.addAll(groupAccounts.subList((currentIndex - 1) * 150, groupAccounts.size()));
        } else {
            listTemp.addAll(groupAccounts.subList((currentIndex - 1) * 150, currentIndex * 150));
        }
        notifyAdapterLimit(listTemp);
    }
    public void notifyAdapterLimit(List<String> list) {
        // Captures the load batch at request time, so onSuccess can tell whether a newer member
        // reload has replaced it.
        final int generation = loadGeneration;
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                if (adapter == null || generation != loadGeneration) {
                    return;
                }
                adapter.addMoreItem(nimUserInfos);
                // The page advances only after its profiles arrive. With 320 accounts,
                // currentIndex becomes 4 after page 3, and since 3*150 = 450 is not below 320, the
                // chain stops.
                currentIndex++;
                if ((currentIndex - 1) * 150 < groupAccounts.size()) {
                    notifyAdapter();
                }
            }

            // On failure or exception the chain stops at this page; currentIndex is not advanced
            // and no later page is requested until the next resume.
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
        rootView = null;
        // The adapter is cleared and then nulled; the adapter null checks in both callbacks depend
        // on this.
        adapter.clearData();
        adapter = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
