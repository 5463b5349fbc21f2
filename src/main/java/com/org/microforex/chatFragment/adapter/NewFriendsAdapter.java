/*
 * Shows IM system messages in a RecyclerView and lets the user answer friend requests that are
 * still open. onBindViewHolder fills the name, picture and content, decides from the status and
 * the attachment whether the two answer buttons show, and binds them to answer for that row's
 * message. answer sends the reply to the IM's FriendService. When the asynchronous result comes
 * back, sendResult finds the message's current index and posts it to the screen's handler. Rows
 * change only through the methods here, and each of them redraws the whole list.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages of the new-friends screen. A friend request not yet answered shows 同意 and
 * 拒绝; the answer goes to the IM and then to the screen's handler as a Message whose what is the
 * row's index here and whose arg1 is 1 passed, 0 declined or -1 expired (the request could no
 * longer be answered). Answered requests show their state; other notices show only their text.
 * Names and pictures come from NimUserInfoCache, falling back to the account.
 */
public class NewFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The IM's answer when the network is down; the request stays unanswered.
     */
    private static final int CODE_NETWORK_ERROR = 408;

    /**
     * Starts empty and grows through addMoreItem; the indexes posted to the handler are indexes
     * into this list.
     */
    private List<SystemMessage> datas = new ArrayList<>();
    private Context context;
    private Handler handler;
    /**
     * Read when a holder is created, so set it before the list first lays out rows; holders made
     * earlier keep a null listener and ignore long presses.
     */
    private MyItemClickListener mItemClickListener;

    public NewFriendsAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public SystemMessage getItemObjectByID(int position) {
        return datas.get(position);
    }

    public void addMoreItem(List<SystemMessage> newDatas) {
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * Removes the message; position is where the list view showed it, and the whole list is
     * redrawn.
     */
    public void removeItem(SystemMessage message, int position) {
        // Removal goes by equality of the message, taking the first matching entry.
        datas.remove(message);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_friends, parent, false);
        return new ItemViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the two click listeners below capture this bind's message.
        final SystemMessage message = datas.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The cache may not hold this account yet; the row then shows the raw account and the
        // default avatar.
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(message.getFromAccount());
        if (userInfo != null) {
            itemHolder.name.setText(userInfo.getName());
            FrescoUtils.showCircleImage(context, itemHolder.userHeader, userInfo.getAvatar());
        } else {
            itemHolder.name.setText(message.getFromAccount());
            FrescoUtils.showCircleImageRes(context, itemHolder.userHeader, R.mipmap.avatar_def);
        }
        itemHolder.content.setText(message.getContent());

        // Both conditions are needed: an unanswered notice of another type, or an add-friend
        // notice that is not a verify request, gets no buttons.
        boolean canAnswer = message.getStatus() == SystemMessageStatus.init && isFriendRequest(message);
        itemHolder.agreeButton.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
        itemHolder.refuseButton.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
        // Made visible first because a recycled holder may have hidden it on an earlier bind; the
        // default branch hides it again for init and any other state.
        itemHolder.status.setVisibility(View.VISIBLE);
        switch (message.getStatus()) {
            case passed:
                itemHolder.status.setText(R.string.new_friends_passed);
                break;
            case declined:
                itemHolder.status.setText(R.string.new_friends_declined);
                break;
            case expired:
                itemHolder.status.setText(R.string.new_friends_expired);
                break;
            default:
                itemHolder.status.setVisibility(View.GONE);
                break;
        }

        // Set on every bind, replacing the listeners tied to the message this holder showed
        // before; when canAnswer is false the buttons are hidden, not unbound.
        itemHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(message, true);
            }
        });
        itemHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(message, false);
            }
        });
    }

    private boolean isFriendRequest(SystemMessage message) {
        if (message.getType() != SystemMessageType.AddFriend) {
            return false;
        }
        // A null attachment counts as no request.
        AddFriendNotify notify = (AddFriendNotify) message.getAttachObject();
        return notify != null && notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
    }

    private void answer(final SystemMessage message, final boolean agree) {
        // Returns at once and the callback runs later, by which time the row may have moved or
        // gone; sendResult allows for that.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        sendResult(message, agree ? 1 : 0);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Nothing goes to the handler, so the row keeps its buttons and the user
                        // can try again.
                        if (code == CODE_NETWORK_ERROR) {
                            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            sendResult(message, -1);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // As in the network case, only a toast is shown and the handler hears
                        // nothing.
                        Toast.makeText(context, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The row is looked up again here, since rows may have moved while the IM answered.
     */
    private void sendResult(SystemMessage message, int result) {
        // indexOf compares with equals, and a message removed in the meantime gives -1, so its
        // result is dropped. Example: answering row 3 while row 0 is removed posts what = 2.
        int index = datas.indexOf(message);
        if (index < 0) {
            return;
        }
        // obtainMessage takes a Message from the shared pool with its target already set to this
        // handler.
        Message msg = handler.obtainMessage();
        msg.what = index;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        SimpleDraweeView userHeader;
        TextView name;
        TextView content;
        TextView agreeButton;
        TextView refuseButton;
        TextView status;
        private MyItemClickListener mListener;

        public ItemViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            userHeader = (SimpleDraweeView) itemView.findViewById(R.id.friend_header);
            name = (TextView) itemView.findViewById(R.id.friend_name);
            content = (TextView) itemView.findViewById(R.id.friend_content);
            agreeButton = (TextView) itemView.findViewById(R.id.agree_button);
            refuseButton = (TextView) itemView.findViewById(R.id.refuse_button);
            status = (TextView) itemView.findViewById(R.id.status_text);
            this.mListener = listener;
            itemView.setOnLongClickListener(this);
        }

        /**
         * Passes the list view's position (its header included), as the screen expects.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press even when there is no listener, so no
            // ordinary click follows it.
            return true;
        }
    }
}
