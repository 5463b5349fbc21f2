/*
 * Shows the user's sign-up and appointment entries in a RecyclerView, with one inflated row layout
 * per entry. onBindViewHolder chooses a two-line type label and an optional route or place line
 * from the pair yhType and type. It formats the time, message, nickname, publish time and gift
 * icon, then styles the middle and right buttons from applyStatus. Entries come in through
 * addMoreItem and are dropped by clearData. Each ItemViewHolder saves the middle button's starting
 * background and text colors so that a reused holder can get back its default look after showing a
 * rejected entry.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.chatFragment.bean.MySignUpAppointmentBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MySignUpAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Backing list owned by the adapter. addMoreItem appends to it, clearData empties it, and
     * every position the RecyclerView asks about indexes into it.
     */
    private List<MySignUpAppointmentBean.YhlistBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    /**
     * VIPClickListener reassigns this each time it builds a dialog, so that dialog's own button
     * callbacks can reach it to dismiss it.
     */
    private Dialog chatingDialog = null;
    public MySignUpAppointmentAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    public MySignUpAppointmentBean.YhlistBean getItemBean(int position) {
        return datas.get(position);
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }
    /**
     * Clears without notifying the RecyclerView. The next addMoreItem then finds datas.size()
     * equal to newDatas.size() and calls notifyDataSetChanged, which brings the view back in step.
     */
    public void clearData() {
        datas.clear();
    }
    /**
     * If the list held only the new batch (first page, or after clearData), the whole view is
     * refreshed. Otherwise only the new range is inserted: with 10 rows present and 5 added, size
     * becomes 15 and the range starts at 15 - 5 = 10 with count 5.
     */
    public void addMoreItem(List<MySignUpAppointmentBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        if(datas.size() == newDatas.size()){
            notifyDataSetChanged();
        }else {
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it to the parent, which the RecyclerView does itself.
        View view = mInflater.inflate(R.layout.chat_fragment_my_sign_up_appointment_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MySignUpAppointmentBean.YhlistBean bean = datas.get(position);
        // Any yhType or type not matched below sets none of typeTag, lineWay or middleBut's
        // listener, so those views keep whatever the holder showed last.
        switch (bean.getYhType()){
            case 1:
                switch (bean.getType()){
                    case 3:
                        ((ItemViewHolder)holder).typeTag.setText("拼车\n交友");
                        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
                        break;
                    case 5:
                        ((ItemViewHolder)holder).typeTag.setText("同行\n交友");
                        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
                        break;
                }
                // The route line appears only when a start point exists, and reads start then end.
                if(TextUtils.isEmpty(bean.getStart())){
                    ((ItemViewHolder)holder).lineWay.setVisibility(View.GONE);
                }else {
                    ((ItemViewHolder)holder).lineWay.setVisibility(View.VISIBLE);
                    ((ItemViewHolder)holder).lineWay.setText("线路 ："+bean.getStart()+"至"+bean.getEnd());
                }
                break;
            case 2:
                switch (bean.getType()){
                    // This combination never shows a route or place, so lineWay is hidden on every
                    // bind.
                    case 3:
                        ((ItemViewHolder)holder).lineWay.setVisibility(View.GONE);
                        ((ItemViewHolder)holder).typeTag.setText("友情\n邀约");
                        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
                        break;
                    case 5:
                        // classify 1 selects one label; every other classify value selects the
                        // other.
                        if(bean.getClassify() == 1){
                            ((ItemViewHolder)holder).typeTag.setText("活动\n荟萃");
                        }else {
                            ((ItemViewHolder)holder).typeTag.setText("兴趣\n聚会");
                        }
                        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
                        if(TextUtils.isEmpty(bean.getAddress())){
                            ((ItemViewHolder)holder).lineWay.setVisibility(View.GONE);
                        }else {
                            ((ItemViewHolder)holder).lineWay.setVisibility(View.VISIBLE);
                            ((ItemViewHolder)holder).lineWay.setText("地点："+bean.getAddress());
                        }
                        break;
                    case 6:
                        ((ItemViewHolder)holder).typeTag.setText("校园\n交友");
                        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
                        if(TextUtils.isEmpty(bean.getAddress())){
                            ((ItemViewHolder)holder).lineWay.setVisibility(View.GONE);
                        }else {
                            ((ItemViewHolder)holder).lineWay.setVisibility(View.VISIBLE);
                            ((ItemViewHolder)holder).lineWay.setText("地点："+bean.getAddress());
                        }
                        break;
                }
                break;
        }
        FrescoUtils.showRoundCornorImage(context, ((ItemViewHolder)holder).userHeader, bean.getHeadurl());
        ((ItemViewHolder) holder).title.setText(bean.getTopic());
        // A value starting with "20" is taken as a full date with a four-digit year, and
        // substring(5) drops the year and its separator so the text begins at the month. Other
        // non-null values are shown as they are.
        if (bean.getDatetime() != null && bean.getDatetime().startsWith("20")) {
            ((ItemViewHolder) holder).timeText.setText("时间："+bean.getDatetime().substring(5));
        } else {
            ((ItemViewHolder) holder).timeText.setText("时间："+bean.getDatetime());
        }
        if(TextUtils.isEmpty(bean.getDescribe())){
            ((ItemViewHolder) holder).desc.setText("寄语：");
        }else {
            ((ItemViewHolder) holder).desc.setText("寄语："+bean.getDescribe());
        }
        ((ItemViewHolder) holder).name.setText("我是" + bean.getNickname());
        // A zero createTime counts as "no time" and clears the text.
        if (bean.getCreateTime() != 0) {
            ((ItemViewHolder) holder).publishtime.setText(DateUtils.getWeekHoursMinFromSeconds(bean.getCreateTime()));
        } else {
            ((ItemViewHolder) holder).publishtime.setText("");
        }
        // A null or empty gift URL hides the icon. Otherwise the image is stretched to fill the
        // view with FIT_XY.
        if (bean.getGiftUrl() == null || bean.getGiftUrl().equals("")) {
            ((ItemViewHolder) holder).giftIcon.setVisibility(View.GONE);
        } else {
            ((ItemViewHolder) holder).giftIcon.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context, ((ItemViewHolder) holder).giftIcon, bean.getGiftUrl(),ScalingUtils.ScaleType.FIT_XY);
        }
        //报名状态
            switch (bean.getApplyStatus()){
                // Only a rejected sign-up restyles the middle (chat) button; other statuses restore
                // its default look. NormalClickListener
                // also ignores status -1 on click.
                case -1://拒绝
                    ((ItemViewHolder)holder).middleBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).middleBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).rightBut.setText("已拒绝");
                    break;
                // Statuses 0 and 1 restore the background and text colors saved in the holder,
                // undoing a -1 restyle left on a reused holder.
                case 0://未回复
                    ((ItemViewHolder)holder).middleBut.setBackgroundDrawable(((ItemViewHolder)holder).middleButBg);
                    ((ItemViewHolder)holder).middleBut.setTextColor(((ItemViewHolder)holder).middleButTextColors);
                    ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).rightBut.setText("未回复");
                    break;
                case 1://通过
                    ((ItemViewHolder)holder).middleBut.setBackgroundDrawable(((ItemViewHolder)holder).middleButBg);
                    ((ItemViewHolder)holder).middleBut.setTextColor(((ItemViewHolder)holder).middleButTextColors);
                    ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                    ((ItemViewHolder)holder).rightBut.setText("已通过");
                    break;
            }


        ((ItemViewHolder) holder).leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReleaseDetailsActivity.class);
                intent.putExtra("index", 9);//详情界面
                intent.putExtra("msgID", bean.getUserId());
                intent.putExtra("requestType", 3);
                context.startActivity(intent);
            }
        });
        // Stores the bound position as the row view's tag, for any code that reads it from the
        // view.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Caches the row's child views and the middle button's default styling, and sends whole-row
     * clicks to the listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView userHeader;
        TextView typeTag;
        TextView title;
        TextView timeText;
        TextView lineWay;
        TextView desc;
        TextView name;
        TextView publishtime;
        SimpleDraweeView giftIcon;
        TextView leftBut;
        TextView middleBut;
        TextView rightBut;
        /**
         * Read in the constructor, before any bind changes the button, so it holds the layout's
         * own background.
         */
        Drawable middleButBg;
        ColorStateList middleButTextColors;
        /**
         * The listener is fixed when the holder is built, so calling setOnItemClickListener later
         * only reaches holders created after that call.
         */
        private MyItemClickListener mListener;
        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            // The whole row view is the click target, and onClick reports the holder's position.
            convertView.setOnClickListener(this);
            typeTag = (TextView) convertView.findViewById(R.id.from_type);
            userHeader=(SimpleDraweeView) convertView.findViewById(R.id.user_header);
            title=(TextView) convertView.findViewById(R.id.title);
            timeText = (TextView)convertView.findViewById(R.id.time);
            lineWay = (TextView)convertView.findViewById(R.id.line_way);
            desc = (TextView)convertView.findViewById(R.id.desc);
            name=(TextView) convertView.findViewById(R.id.user_name);
            publishtime=(TextView) convertView.findViewById(R.id.publish_time);
            giftIcon=(SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
            leftBut = (TextView)convertView.findViewById(R.id.send_but);
            middleBut = (TextView)convertView.findViewById(R.id.chat_but);
            middleButBg = middleBut.getBackground();
            middleButTextColors = middleBut.getTextColors();
            rightBut = (TextView)convertView.findViewById(R.id.state_but);
            AutoUtils.autoSize(convertView);
        }
        @Override
        public void onClick(View v) {
            // With no listener set, a row click does nothing.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Chat click guarded by VIP status. It stores the target userId and the apply status captured
     * at bind time.
     */
    class VIPClickListener implements View.OnClickListener {
         String userId;
          int applyStatue;
        public VIPClickListener(String id,int status) {
            this.userId = id;
            this.applyStatue = status;
        }
        @Override
        public void onClick(View v) {
            // Chat opens only when the stored vipGrade is 1, vipEndDate in milliseconds is later
            // than now, and the status is not -1. Anyone failing the VIP check gets a two-button
            // dialog instead.
            if(PreferenceUtils.read(context, "vipGrade",0) == 1&&PreferenceUtils.read(context, "vipEndDate",(long) 0)> System.currentTimeMillis()) {
         if(applyStatue != -1){
             SessionHelper.startP2PSession(context, userId, null);
         }
            }else {
                // The first button only dismisses the dialog. The second dismisses it and opens
                // OneFragmentActivity with index 61.
                chatingDialog = LoadingUtils.createDialogTwoButton(context, "温馨提示", "待对方通过您的报名后才能直接聊天，或者注册VIP用户获取聊天权限！", "取消", "VIP充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatingDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatingDialog.dismiss();
                        Intent chongZhi = new Intent(context, OneFragmentActivity.class);
                        chongZhi.putExtra("index", 61);
                        context.startActivity(chongZhi);
                    }
                });
                chatingDialog.show();
            }
        }
    }
    /**
     * Chat click used by every bound row. userId and status are fixed when the row is bound, so a
     * status change shows up only after a rebind.
     */
    class NormalClickListener implements View.OnClickListener {
        String userId;
        int applyStatue;
        public NormalClickListener(String id,int status) {
            this.userId = id;
            this.applyStatue = status;
        }
        @Override
        public void onClick(View v) {
        // A status of -1 makes the click do nothing. Every other status starts a peer-to-peer
        // session with the stored userId.
        if(applyStatue != -1){
            SessionHelper.startP2PSession(context, userId, null);
        }
        }
    }
}
