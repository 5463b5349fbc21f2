/*
 * Shows a list of appointment applications with their reply status in a RecyclerView, without
 * sending any status to a server. addMoreItem appends beans to datas, and onBindViewHolder draws
 * each row and labels the right button from the bean's applyStatus. The left button opens
 * ReleaseDetailsActivity for the bean's userId, and the middle button opens a one-to-one chat
 * unless the application was rejected. ItemViewHolder keeps the middle button's layout colour and
 * background so a recycled row can be reset before status styling.
 */
package com.org.microforex.chatFragment.adapter;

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
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.chatFragment.bean.MyAppointmentOtherBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are drawn from this list by adapter position, and the click listeners capture the bean
     * bound to their row.
     */
    private List<MyAppointmentOtherBean.YhlistBean> datas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private MyItemClickListener mItemClickListener;

    public MyAppointmentOtherAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    public MyAppointmentOtherBean.YhlistBean getItemBean(int position) {
        return datas.get(position);
    }

    /**
     * onCreateViewHolder passes the listener to each holder's constructor, so only holders created
     * after this call receive it.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Empties the list without notifying the RecyclerView; a following addMoreItem finds the list
     * new and refreshes everything.
     */
    public void clearData() {
        datas.clear();
    }

    public void addMoreItem(List<MyAppointmentOtherBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        // Equal sizes mean the list was empty before the call, so the whole set is refreshed;
        // otherwise the new range starting at the old size is inserted, e.g. 10 existing plus 5
        // new gives positions 10 to 14.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_fragment_my_appointment_other_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyAppointmentOtherBean.YhlistBean bean = datas.get(position);
        //1.友情邀约  2.校园邀约
        int  userType= PreferenceUtils.readSecurity(context, "accountType", 1);
        // The tag follows the account type stored in preferences rather than the bean, so every
        // row shows the same label; any value but 2 gives the first one.
        if(userType!=2){
            ((ItemViewHolder)holder).typeTag.setText("友情\n邀约");
        }else{
            ((ItemViewHolder)holder).typeTag.setText("校园\n交友");
        }
        FrescoUtils.showRoundCornorImage(context,((ItemViewHolder)holder).userHeader,bean.getHeadurl());
        ((ItemViewHolder)holder).title.setText(bean.getTopic());
        // The datetime is read without an empty check; a value starting with 20 loses its first
        // five characters, so yyyy-MM-dd HH:mm is shown as MM-dd HH:mm.
        if(bean.getDatetime().startsWith("20")){
            ((ItemViewHolder)holder).timeText.setText("时间："+bean.getDatetime().substring(5));
        }else{
            ((ItemViewHolder)holder).timeText.setText("时间："+bean.getDatetime());
        }
        // The route row appears only when start is non-empty, and end is appended as it is, giving
        // 线路 ：start至end.
        if(TextUtils.isEmpty(bean.getStart())){
            ((ItemViewHolder)holder).lineWay.setVisibility(View.GONE);
        }else{
            ((ItemViewHolder)holder).lineWay.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).lineWay.setText("线路 ："+bean.getStart()+"至"+bean.getEnd());
        }
        if(TextUtils.isEmpty(bean.getDescribe())){
            ((ItemViewHolder)holder).desc.setText("寄语：");
        }else{
            ((ItemViewHolder)holder).desc.setText("寄语："+bean.getDescribe());
        }
        ((ItemViewHolder)holder).name.setText("我是"+bean.getNickname());
        // A createTime of 0 skips formatting and clears publishtime's text.
        if(bean.getCreateTime()!=0)
            ((ItemViewHolder)holder).publishtime.setText(DateUtils.getWeekHoursMinFromSeconds(bean.getCreateTime()));
        else
            ((ItemViewHolder)holder).publishtime.setText("");

        // A null or empty gift URL hides the icon; otherwise it is shown and drawn stretched to
        // the view with FIT_XY.
        if(bean.getGiftUrl()!=null&&!bean.getGiftUrl().equals("")){
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context,((ItemViewHolder)holder).giftIcon,bean.getGiftUrl(),ScalingUtils.ScaleType.FIT_XY);
        }else{
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.GONE);
        }

        ((ItemViewHolder)holder).middleBut.setTextColor(((ItemViewHolder)holder).middleTextColors);
        ((ItemViewHolder)holder).middleBut.setBackgroundDrawable(((ItemViewHolder)holder).middleBg);
        // Every listed status sets the right button's text, colour and background, so that button
        // needs no reset above; only -1 also greys the middle button, which is why the middle
        // button is reset first. 0 and 2 share the 未回复 look.
        switch (bean.getApplyStatus()){
            case -1://已拒绝
                ((ItemViewHolder)holder).middleBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).middleBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).rightBut.setText("已拒绝");
                break;
            case 0://未回复
            case 2:
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).rightBut.setText("未回复");
                break;
            case 1://已同意
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                ((ItemViewHolder)holder).rightBut.setText("已通过");
                break;
        }

        ((ItemViewHolder)holder).leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen with the bean's userId passed as msgID, alongside fixed
                // index and requestType extras.
                Intent intent=new Intent(context, ReleaseDetailsActivity.class);
                intent.putExtra("index", 9);
                intent.putExtra("msgID", bean.getUserId());
                intent.putExtra("requestType", 3);
                context.startActivity(intent);
            }
        });

        ((ItemViewHolder)holder).middleBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when clicked, so a rejected application opens no chat.
                if(bean.getApplyStatus()!=-1)
                    SessionHelper.startP2PSession(context,bean.getUserId(),null);
            }
        });

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the middle button's inflated colours and background, which onBindViewHolder restores
     * on every bind; a click on the whole row goes to the listener passed at creation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView typeTag,lineWay,desc;
        SimpleDraweeView userHeader;
        TextView title;
        TextView timeText;
        TextView name;
        TextView publishtime;
        TextView leftBut;
        TextView middleBut;
        TextView rightBut;
        SimpleDraweeView giftIcon;
        ColorStateList middleTextColors;
        Drawable middleBg;
        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            typeTag = convertView.findViewById(R.id.from_type);
            userHeader = convertView.findViewById(R.id.user_header);
            title = convertView.findViewById(R.id.title);
            timeText = convertView.findViewById(R.id.time);
            lineWay=convertView.findViewById(R.id.line_way);
            desc=convertView.findViewById(R.id.desc);
            name = convertView.findViewById(R.id.user_name);
            publishtime = convertView.findViewById(R.id.publish_time);
            giftIcon=convertView.findViewById(R.id.gift_icon);
            leftBut = convertView.findViewById(R.id.send_but);
            middleBut=convertView.findViewById(R.id.chat_but);
            middleTextColors = middleBut.getTextColors();
            middleBg = middleBut.getBackground();
            rightBut = convertView.findViewById(R.id.state_but);
            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    public static interface MyItemClickListener {
        public void onItemClick(View convertView, int position);
    }
}
