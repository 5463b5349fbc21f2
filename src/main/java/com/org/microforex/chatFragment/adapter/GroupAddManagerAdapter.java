/*
 * Lists team members in a RecyclerView so some can be picked, keeping user info and team member
 * records in two lists matched by position. Owners and managers get a level icon and no checkbox;
 * other members get a checkbox whose state comes from listState. Row clicks go to the
 * MyItemClickListener with the position; selectUser toggles an account in hasSelect and flips that
 * position's state, and getHasSelect returns the chosen accounts. addNoSpeakUserInfo must add the
 * members before addMoreItem adds the matching user info, because binding reads both lists at the
 * same position.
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
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupAddManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;

    private List<NimUserInfo> datas=new ArrayList<>();
    /**
     * Aligned with datas by position: entry i describes the same person as datas.get(i).
     */
    private List<TeamMember> teamMembers=new ArrayList<>();
    /**
     * Accounts currently chosen, each at most once.
     */
    private List<String> hasSelect=new ArrayList<>();
    /**
     * Checked state per position; addMoreItem adds a false entry for each new position.
     */
    private HashMap<Integer,Boolean> listState=new HashMap<>();

    public void addMoreItem(List<NimUserInfo> newDatas) {
        // With 10 users already held and 5 added, positions 10 to 14 start unchecked.
        int currentIndex=datas.size();
        datas.addAll(newDatas);
        for (int i=currentIndex;i<datas.size();i++) {
            listState.put(i, false);
        }
        PrintlnUtils.print( "总人数   ：    "+datas.size());
        notifyDataSetChanged();
    }

    public void selectUser(String account,int position){
        // Toggles the account in the list; listState is flipped separately at the given position.
        if (hasSelect.contains(account))
            hasSelect.remove(account);
        else
            hasSelect.add(account);

        // The position must already be in listState through addMoreItem, or get returns null and
        // unboxing it throws.
        listState.put(position,!listState.get(position));
        notifyDataSetChanged();
    }

    public List<String> getHasSelect(){
        // Returns the live list, so later selections change what the caller holds.
        return hasSelect;
    }

    /**
     * Holders keep the listener they were created with, so it must be set before rows are created.
     */
    public void setOnItemClickListener(MyItemClickListener listener){this.mItemClickListener=listener;}

    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener{
        public void onItemClick(View view,int postion);
    }

    public TeamMember getTeamMemberObject(int postion){
        return teamMembers.get(postion);
    }

    public NimUserInfo getItemObject(int postion){
        return datas.get(postion);
    }

    public void addNoSpeakUserInfo(List<TeamMember> list){
        // Does not refresh the view; addMoreItem, which does, should follow.
        teamMembers.addAll(list);
    }

    /**
     * hasSelect and listState are cleared here as well. addMoreItem sets listState to false for each
     * re-added position.
     */
    public void clearData(){
        // No refresh here; the next addMoreItem or an explicit notify redraws the list.
        datas.clear();
        teamMembers.clear();
        hasSelect.clear();
        listState.clear();
    }

    public GroupAddManagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // attaches it itself.
        View view = mInflater.inflate(R.layout.chat_fragment_message_group_addmanager_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NimUserInfo bean =datas.get(position);
        // Needs a team member at this position, so teamMembers must be at least as long as datas.
        TeamMember teamBean=teamMembers.get(position);

        UniversalImageLoadTool.disPlay(bean.getAvatar(),((ItemViewHolder)holder).headerImage);
        ((ItemViewHolder)holder).userName.setText(bean.getName());

        // Owners and managers cannot be picked here: their checkbox is hidden and a level icon
        // shows instead.
        if (teamBean.getType()== TeamMemberType.Owner){
            ((ItemViewHolder)holder).checkBox.setVisibility(View.GONE);
            ((ItemViewHolder)holder).userLevelIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).userLevelIcon.setImageResource(R.mipmap.group_manager);
        }else if (teamBean.getType()==TeamMemberType.Manager){
            ((ItemViewHolder)holder).checkBox.setVisibility(View.GONE);
            ((ItemViewHolder)holder).userLevelIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).userLevelIcon.setImageResource(R.mipmap.administrator);
        }else {
            ((ItemViewHolder)holder).userLevelIcon.setVisibility(View.GONE);
            ((ItemViewHolder)holder).checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set in both cases so a recycled holder never keeps another row's
            // state.
            if (listState.get(position)){
                PrintlnUtils.print( "进来了，刷新吧......................    "+position+"     "+listState.get(position));
                ((ItemViewHolder)holder).checkBox.setChecked(true);
            }else
                ((ItemViewHolder)holder).checkBox.setChecked(false);
        }

        // The tag records the position this holder was last bound to.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RoundImageView headerImage;
        TextView userName;
        CheckBox checkBox;
        ImageView userLevelIcon;
        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView,MyItemClickListener listener) {
            super(convertView);
            mListener=listener;
            convertView.setOnClickListener(this);
            headerImage= (RoundImageView) convertView.findViewById(R.id.user_icon);
            checkBox= (CheckBox) convertView.findViewById(R.id.item_cb);
            userLevelIcon= (ImageView) convertView.findViewById(R.id.user_level_icon);
            userName= (TextView) convertView.findViewById(R.id.contactitem_nick);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v){
            if (mListener!=null){
                // getPosition gives the holder's position at click time, so it follows inserts
                // made since binding.
                mListener.onItemClick(v,getPosition());
            }
        }
    }
}
