/*
 * Lists team members with avatar and name and lets the user pick one non-owner row by checkbox,
 * for handing over group ownership. Two lists are matched by index: datas supplies the profiles
 * shown and the row count, and teamMembers supplies the membership record whose type marks the
 * owner. stateMap holds a checked flag per row index. addMoreItem resets every flag to false, and
 * refreshItemState, typically driven from a row tap reported through MyItemClickListener, checks
 * one index and unchecks the rest. Membership records must cover every shown index before rows are
 * bound.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupChangeOwnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row source and count; the profile at index i must belong to the member at teamMembers index
     * i.
     */
    private List<NimUserInfo> datas = new ArrayList<>();
    private List<TeamMember> teamMembers = new ArrayList<>();
    /**
     * Checked flag per row index; onBindViewHolder reads it for every non-owner row, so each shown
     * index needs an entry here.
     */
    private HashMap<Integer, Boolean> stateMap = new HashMap<>();
    private MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;

    public GroupChangeOwnerAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public TeamMember getTeamMemberObject(int position) {
        return teamMembers.get(position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Appends membership records without notifying, so they should be in place before addMoreItem
     * triggers the rebind that reads them.
     */
    public void addNoSpeakUserInfo(List<TeamMember> list) {
        teamMembers.addAll(list);
    }

    public void addMoreItem(List<NimUserInfo> newDatas) {
        datas.addAll(newDatas);
        // Resets all rows, old and new, to unchecked; with 3 loaded rows and 2 added, keys 0 to 4
        // all become false.
        for (int i = 0; i < datas.size(); i++) {
            stateMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes position the only checked row: an owner row leaves stateMap untouched, otherwise every
     * flag is cleared and then position set, so a second pick replaces the first.
     */
    public void refreshItemState(int position) {
        TeamMember teamBean = teamMembers.get(position);
        if (teamBean.getType() != TeamMemberType.Owner) {
            for (int i = 0; i < datas.size(); i++) {
                stateMap.put(i, false);
            }
            stateMap.put(position, true);
        }
        notifyDataSetChanged();
    }

    /**
     * datas and teamMembers are emptied. stateMap keeps its entries.
     */
    public void clearData() {
        this.datas.clear();
        this.teamMembers.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_fragment_message_group_addmanager_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NimUserInfo bean = datas.get(position);
        final TeamMember teamBean = teamMembers.get(position);

        UniversalImageLoadTool.disPlay(bean.getAvatar(), ((ItemViewHolder) holder).headerImage);
        ((ItemViewHolder) holder).userName.setText(bean.getName());

        if (teamBean.getType() == TeamMemberType.Owner) {
            ((ItemViewHolder) holder).checkBox.setVisibility(View.GONE);
            ((ItemViewHolder) holder).userLevelIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).userLevelIcon.setImageResource(R.mipmap.group_manager);
        } else {
            ((ItemViewHolder) holder).userLevelIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            if (stateMap.get(position)) {
                ((ItemViewHolder) holder).checkBox.setChecked(true);
            } else {
                ((ItemViewHolder) holder).checkBox.setChecked(false);
            }
        }
        // Keeps the bound index on the row view for code that reads it from the view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundImageView headerImage;
        TextView userName;
        ImageView userLevelIcon;
        CheckBox checkBox;

        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            headerImage = (RoundImageView) convertView.findViewById(R.id.user_icon);
            checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
            userLevelIcon = (ImageView) convertView.findViewById(R.id.user_level_icon);
            userName = (TextView) convertView.findViewById(R.id.contactitem_nick);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the tapped row's adapter position; with no listener set, taps are
                // ignored.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
