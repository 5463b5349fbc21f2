/*
 * Lists group members with avatar, name and a switch that mutes or unmutes that member in the team
 * named by sessionID through the NIM TeamService. datas and teamMembers are parallel lists matched
 * by index: the first gives display fields and the row count, the second the member's mute flag.
 * Each successful mute call made here is stored in muteStates by account and overrides the member
 * record on later binds, so a row shows the change without reloading teamMembers. Every successful
 * call triggers a full rebind, and that rebind resets each switch from these two sources.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;
import com.org.microforex.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMenberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NimUserInfo> datas = new ArrayList<>();
    private List<TeamMember> teamMembers = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private String sessionID;
    /**
     * Account to mute flag, filled only by successful calls in this adapter and emptied by
     * clearData.
     */
    private Map<String, Boolean> muteStates = new HashMap<>();

    public GroupMenberAdapter(Context context, String sessionID) {
        this.context = context;
        this.sessionID = sessionID;
        this.mInflater = LayoutInflater.from(context);
    }

    public NimUserInfo getItemObject(int position) {
        return datas.get(position);
    }

    /**
     * Appends records without notifying; one must exist at every index datas covers before the
     * next bind.
     */
    public void addNoSpeakUserInfo(List<TeamMember> list) {
        teamMembers.addAll(list);
    }

    public void addMoreItem(List<NimUserInfo> newDatas) {
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * Empties all three sources without notifying, so the view changes only when a later
     * addMoreItem calls notifyDataSetChanged.
     */
    public void clearData() {
        this.datas.clear();
        this.teamMembers.clear();
        this.muteStates.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.group_menber_list_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NimUserInfo bean = datas.get(position);
        TeamMember teamBean = teamMembers.get(position);

        UniversalImageLoadTool.disPlay(bean.getAvatar(), ((ItemViewHolder) holder).headerImage);
        ((ItemViewHolder) holder).userName.setText(bean.getName());

        // The local result wins: after muting account a here, muteStates holds a=true and the
        // switch shows on even while teamBean.isMute() still returns false.
        boolean muted = muteStates.containsKey(bean.getAccount()) ? muteStates.get(bean.getAccount()) : teamBean.isMute();
        if (muted) {
            ((ItemViewHolder) holder).buttonSwitch.toggleSwitch(true);
        } else {
            ((ItemViewHolder) holder).buttonSwitch.toggleSwitch(false);
        }


        ((ItemViewHolder) holder).buttonSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            // A fresh listener replaces the old one on each bind, so a recycled switch acts on the
            // member now bound; bean is captured for use in the callbacks.
            @Override
            public void toggleToOn(SwitchView view) {

                // The switch is turned on only in onSuccess. onFailed and onException just show a
                // toast.
                NIMClient.getService(TeamService.class).muteTeamMember(sessionID, bean.getAccount(), true).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Stores the confirmed state and rebinds every row so the switch matches
                        // it; the toast names the member.
                        muteStates.put(bean.getAccount(), true);
                        notifyDataSetChanged();
                        ToastUtil.showShortToast(context, bean.getName() + "已被禁言");
                    }

                    @Override
                    public void onFailed(int i) {
                        // muteStates is left as it was, so the next rebind shows the last
                        // confirmed state.
                        ToastUtil.showShortToast(context, "禁言失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast(context, "禁言失败");
                    }
                });

            }

            @Override
            public void toggleToOff(SwitchView view) {

                // Same flow with false; success stores false, which then overrides a record that
                // says the member is muted.
                NIMClient.getService(TeamService.class).muteTeamMember(sessionID, bean.getAccount(), false).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        muteStates.put(bean.getAccount(), false);
                        notifyDataSetChanged();
                        ToastUtil.showShortToast(context, bean.getName() + "禁言解除");
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.showShortToast(context, "解除禁言失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast(context, "解除禁言失败");
                    }
                });

            }
        });


        // Keeps the bound index on the row view for code that reads it from the view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundImageView headerImage;
        TextView userName;
        SwitchView buttonSwitch;

        public ItemViewHolder(View convertView) {
            super(convertView);
            headerImage = (RoundImageView) convertView.findViewById(R.id.user_icon);
            userName = (TextView) convertView.findViewById(R.id.user_name);
            buttonSwitch = (SwitchView) convertView.findViewById(R.id.v_switch);
            AutoUtils.autoSize(convertView);

        }

    }

}
