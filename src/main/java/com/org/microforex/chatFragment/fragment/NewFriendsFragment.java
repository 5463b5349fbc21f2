/*
 * Lists the stored system messages in a recycler view with pull refresh and load-more turned off.
 * It loads pages of ten once when the view is created, then prepends each new message that the
 * system message observer delivers. loadMessages and onIncomingMessage both feed the shared items
 * list and refill the adapter from it, while itemIds and loadOffset record which messages were
 * seen and how far paging has gone. Senders missing from the user-info cache are fetched remotely,
 * and the list is redrawn when they arrive. The adapter reports accept or decline results back
 * through handler, a long press deletes one message, and the header button clears them all.
 */
package com.org.microforex.chatFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.activity.ContactsPhoneActivity;
import com.org.microforex.chatFragment.adapter.NewFriendsAdapter;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewFriendsFragment extends Fragment implements View.OnClickListener, NewFriendsAdapter.MyItemClickListener {
    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTextView;
    private LinearLayout publishButton;
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private NewFriendsAdapter adapter;
    private TextView tipsContent;
    private TextView tipsButton;
    private RelativeLayout emptyViewContainer;
    /**
     * Page size passed to querySystemMessagesBlock, and also the cap on valid messages collected
     * by one loadMessages call.
     */
    private static final int LOAD_MESSAGE_COUNT = 10;

    /**
     * Because this is false, the merge branch in onIncomingMessage never runs.
     */
    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;

    View rootView = null;
    /**
     * Ids of every message loadMessages has accepted; duplicateFilter checks it to drop a message
     * already seen in an earlier page.
     */
    private Set<Long> itemIds = new HashSet<Long>();
    /**
     * Backing list shared by loadMessages and onIncomingMessage; the adapter is refilled from it
     * rather than kept in sync item by item.
     */
    private List<SystemMessage> items = new ArrayList<SystemMessage>();
    /**
     * The adapter is given this handler in initUI, and each message carries the adapter position
     * in what and the outcome in arg1. An arg1 of -1 marks the message expired, 0 declined and 1
     * passed, and any other value leaves the status unchanged but still redraws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            int result = msg.arg1;
            PrintlnUtils.print("position       " + position + "     arg1      " + result);
            // The position is used as given here, whereas onItemLongClick subtracts one before the
            // same lookup.
            SystemMessage message = adapter.getItemObjectByID(position);
            switch (result) {
                case -1:
                    message.setStatus(SystemMessageStatus.expired);
                    break;
                case 0:
                    message.setStatus(SystemMessageStatus.declined);
                    break;
                case 1:
                    message.setStatus(SystemMessageStatus.passed);
                    break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    };
    Dialog deleteMsg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview_with_header_new, container, false);
        initUI(rootView);
        // initUI must run first because loadMessages writes to emptyViewContainer and adapter.
        loadMessages();
        // Registered after the initial load; onDestroy unregisters it.
        registerSystemObserver(true);
        return rootView;
    }

    private enum LoadState {
        TO_LOAD_MORE,
        LOAD_COMPLETED
    }

    /**
     * Forwards every system message the SDK delivers to onIncomingMessage.
     */
    Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {

        @Override
        public void onEvent(SystemMessage systemMessage) {
            onIncomingMessage(systemMessage);
        }
    };
    /**
     * Count of stored messages already consumed, used as the query offset for the next page;
     * onIncomingMessage bumps it because a newly stored message shifts the older ones down by one.
     */
    private int loadOffset = 0;

    /**
     * Queries pages of ten from loadOffset until a page comes back short or ten valid messages are
     * collected, skipping ids already seen. When the cap is hit in mid-page, loadOffset is rewound
     * to the page start plus the valid messages taken from that page. For example, with offset 10
     * and a full page whose third valid message reaches the cap, the offset becomes 20 - 10 + 3 =
     * 13.
     */
    public void loadMessages() {
        LoadState state = LoadState.TO_LOAD_MORE;

        int validMessageCount = 0;
        List<String> messageFromAccounts = new ArrayList<String>(LOAD_MESSAGE_COUNT);
        do {
            List<SystemMessage> temps = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
            loadOffset += temps.size();
            if (temps.size() < LOAD_MESSAGE_COUNT) {
                state = LoadState.LOAD_COMPLETED;
            } else {
                state = LoadState.TO_LOAD_MORE;
            }

            int tempValidCount = 0;
            for (SystemMessage m : temps) {
                if (duplicateFilter(m) || addFriendVerifyFilter(m)) {
                    continue;
                }

                items.add(m);
                tempValidCount++;

                // Senders are gathered without repeats, so several messages from one account
                // trigger a single lookup.
                if (!messageFromAccounts.contains(m.getFromAccount())) {
                    messageFromAccounts.add(m.getFromAccount());
                }

                ++validMessageCount;
                if (validMessageCount >= LOAD_MESSAGE_COUNT) {
                    state = LoadState.LOAD_COMPLETED;
                    loadOffset -= temps.size();
                    loadOffset += tempValidCount;
                    break;
                }
            }
        } while (state == LoadState.TO_LOAD_MORE);
        // Runs once after all pages, so the unknown senders are requested in a single batch.
        collectAndRequestUnknownUserInfo(messageFromAccounts);

        if (items.size() == 0) {
            emptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            emptyViewContainer.setVisibility(View.GONE);
            // items holds everything collected so far, so the whole list is handed to the adapter
            // at once.
            adapter.addMoreItem(items);
        }
    }

    /**
     * Narrows the sender list to accounts the user-info cache lacks, and makes no remote call when
     * all are known.
     */
    private void collectAndRequestUnknownUserInfo(List<String> messageFromAccounts) {
        List<String> unknownAccounts = new ArrayList<String>();
        for (String account : messageFromAccounts) {
            if (!NimUserInfoCache.getInstance().hasUser(account)) {
                unknownAccounts.add(account);
            }
        }

        if (!unknownAccounts.isEmpty()) {
            requestUnknownUser(unknownAccounts);
        }
    }

    /**
     * The fetch completes asynchronously. The adapter null check covers a result that arrives
     * after onDestroy has cleared it, and a redraw happens only when at least one user came back.
     */
    private void requestUnknownUser(List<String> accounts) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && users != null && !users.isEmpty() && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns true for an id already recorded; otherwise it records the id, so the first
     * occurrence passes and later copies are dropped.
     */
    private boolean duplicateFilter(SystemMessage msg) {
        if (itemIds.contains(msg.getMessageId())) {
            return true;
        } else {
            itemIds.add(msg.getMessageId());
            return false;
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // The clicked position is reduced by one to find the message, while removeItem below
        // receives the original position.
        final SystemMessage teamBean = adapter.getItemObjectByID(position - 1);
        deleteMsg = LoadingUtils.createDialogOneButton(getActivity(), "删除系统消息", R.mipmap.complaints, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsg.dismiss();
                // The message is deleted from SDK storage before it leaves the list, so it does
                // not come back on a later query.
                NIMClient.getService(SystemMessageService.class).deleteSystemMessage(teamBean.getMessageId());
                adapter.removeItem(teamBean, position);
                Toast.makeText(getActivity(), R.string.delete_success,
                        Toast.LENGTH_SHORT).show();
            }
        });
        deleteMsg.show();
    }

    /**
     * Sets up the header with its right-side clear button, a vertical list, and the empty view
     * that loadMessages shows when nothing was collected.
     */
    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("清空");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("新朋友");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(this);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets handler so that status changes come back through handleMessage.
        adapter = new NewFriendsAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        emptyViewContainer = (RelativeLayout) view.findViewById(R.id.no_data_empty_view);
        tipsContent = (TextView) view.findViewById(R.id.tip_content);
        tipsContent.setText("还没有新旁友主动添加你，\n去邀请朋友加入和你一起玩转旁人吧!");
        tipsButton = (TextView) view.findViewById(R.id.add_friends_button);
        tipsButton.setText("添加好友");
        tipsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button:
                // Clears every stored system message and the unread count, then empties both the
                // local list and the adapter.
                NIMClient.getService(SystemMessageService.class).clearSystemMessages();
                NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
                items.clear();
                adapter.clearData();
                Toast.makeText(getActivity(), R.string.clear_all_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.add_friends_button:
                Intent addFriendsIntent = new Intent(getActivity(), ContactsPhoneActivity.class);
                getActivity().startActivity(addFriendsIntent);
                // The current activity is finished after the contacts screen starts, so going back
                // does not return here.
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is reset both here and in onStop, which covers messages that arrived
        // while the screen was shown.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
        StatService.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Passing true registers systemMessageObserver with the SDK, and passing false removes it.
     */
    private void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    /**
     * Prepends the message, rebuilds the adapter from items and hides the empty view. Incoming
     * messages skip duplicateFilter, and only this sender is checked against the user-info cache.
     */
    private void onIncomingMessage(SystemMessage message) {
        if (MERGE_ADD_FRIEND_VERIFY && addFriendVerifyFilter(message)) {
            // Would drop an earlier add-friend verify request from the same sender, so that only
            // the newest one stays in items.
            SystemMessage del = null;
            for (SystemMessage m : items) {
                if (m.getFromAccount().equals(message.getFromAccount()) && m.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachData = (AddFriendNotify) m.getAttachObject();
                    if (attachData != null && attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        del = m;
                        break;
                    }
                }
            }
            if (del != null) {
                items.remove(del);
            }
        }

        ++loadOffset;
        items.add(0, message);
        adapter.clearData();
        adapter.addMoreItem(items);
        emptyViewContainer.setVisibility(View.GONE);

        List<String> messageFromAccounts = new ArrayList<String>(1);
        messageFromAccounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(messageFromAccounts);
    }

    private Set<String> addFriendVerifyRequestAccounts = new HashSet<String>();

    /**
     * Always returns false, so no message is treated as an add-friend verify request in either
     * loadMessages or onIncomingMessage.
     */
    private boolean addFriendVerifyFilter(SystemMessage msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the adapter is nulled, so an incoming message cannot
        // reach a null adapter.
        registerSystemObserver(false);
        rootView = null;
        adapter.clearData();
        adapter = null;
        super.onDestroy();
    }
}
