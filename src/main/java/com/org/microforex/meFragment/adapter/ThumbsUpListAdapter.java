/*
 * Shows users who liked something, each row with a circular avatar, a nickname and a formatted
 * time. Tapping the avatar opens OneFragmentActivity with index 2 for that user; the rest of the
 * row has no click handling. addMoreItem appends pages, with a full redraw for the first page and
 * an inserted-range notice after that.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.ThumbsUpBean;
import com.org.microforex.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 * adapter
 */

public class ThumbsUpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Grows by appending in addMoreItem and is emptied only by clearData.
     */
    private List<ThumbsUpBean.LikeBean> datas=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Kept because the avatar click handler starts an activity from it.
     */
    private Context context;

    //构造函数，参数为上下文对象
    public ThumbsUpListAdapter(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);

    }

    //提供调用项详细内容的getItem方法
    public ThumbsUpBean.LikeBean getItemObject(int position) {
        return datas.get(position);
    }


    /**
     * 上拉加载
     * @param newDatas
     */
    public void addMoreItem(List<ThumbsUpBean.LikeBean> newDatas) {
        datas.addAll(newDatas);
        // True only when the list was empty before this call, so the first page gets a full
        // redraw.
        if (datas.size() == newDatas.size()){
            notifyDataSetChanged();
        }else {
            // Announces the appended rows as inserted. For example, 30 rows plus a page of 10
            // gives 40, so rows 30 to 39 are inserted.
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }


    /**
     * 清楚列表
     */
    public void clearData(){
        // Does not notify the view; the next addMoreItem then sees an empty list and redraws
        // fully.
        datas.clear();
    }
    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.me_fragment_thumbs_up_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the avatar listener can capture it; every bind sets a fresh listener,
        // so a recycled holder opens the profile of the bean bound now, not the one it showed
        // earlier.
        final ThumbsUpBean.LikeBean bean=datas.get(position);
        // The avatar comes from the bean's head URL through FrescoUtils.showCircleImage.
        FrescoUtils.showCircleImage(context,((ItemViewHolder)holder).imageView,bean.getHeadurl());
        ((ItemViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                // Index 2 is the same value that ReceiveGiftListAdapter passes when opening a
                // sender from a gift row.
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId",bean.getUserId());//userId
                context.startActivity(personIntent);
            }
        });
        ((ItemViewHolder)holder).userName.setText((bean.getNickname()));
        ((ItemViewHolder)holder).time.setText(DateUtils.getWeekHoursMinFromSeconds(bean.getCreateTime()));
        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);

    }


    //重写getItemCount抽象方法，返回RecyclerView项个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //内部类，绑定控件
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView userName,time;
        SimpleDraweeView imageView ;

        public ItemViewHolder(View convertView) {
            super(convertView);

            // Only the avatar gets a click listener; the name and time views stay passive.
            imageView=(SimpleDraweeView)convertView.findViewById(R.id.user_icon);

            userName=(TextView) convertView.findViewById(R.id.user_name);
            time=(TextView)convertView.findViewById(R.id.zan_time);

            AutoUtils.autoSize(convertView);
        }

    }

}
