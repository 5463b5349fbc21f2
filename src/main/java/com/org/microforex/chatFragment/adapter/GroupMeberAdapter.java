/*
 * Shows group members as circular avatars loaded through Fresco from each profile's avatar URL,
 * and forwards row taps with their position to an optional listener. Items are only appended,
 * never removed. Each holder captures the listener when it is created, so the listener should be
 * set before rows are created.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMeberAdapter extends RecyclerView.Adapter<GroupMeberAdapter.MyViewHolder> {
    private List<NimUserInfo> datas = new ArrayList<>();
    private Context context;
    private GroupMeberAdapter.MyItemClickListener mItemClickListener;

    public GroupMeberAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(GroupMeberAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public NimUserInfo getItemBean(int position) {
        return datas.get(position);
    }

    public void addMoreItems(List<NimUserInfo> list) {
        datas.addAll(list);
        // Notifies only the appended range: with 5 existing and 3 new items the list holds 8, so
        // insertion starts at 8 - 3 = 5 with count 3.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener passed here is the one current now; a later setOnItemClickListener call
        // does not reach holders already created.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_fragment_message_group_information_menber_item, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        FrescoUtils.showCircleImage(context,holder.roundImageView, datas.get(position).getAvatar());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView roundImageView;

        private GroupMeberAdapter.MyItemClickListener mListener;

        public MyViewHolder(View view, GroupMeberAdapter.MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            view.setOnClickListener(this);
            roundImageView = (SimpleDraweeView) view.findViewById(R.id.user_header);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // A null listener leaves taps unhandled; otherwise the listener gets the holder's
                // current position, not the one it was first bound at.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
