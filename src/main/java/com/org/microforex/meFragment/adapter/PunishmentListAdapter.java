/*
 * Shows report-handling entries in a RecyclerView, each row with a topic, a label chosen from the
 * type code, a report count and a process text. Pages arrive through addMoreItem, which redraws
 * everything for the first page and announces only the inserted range after that. Rows have no
 * click handling, and getItemObject reads a bean back by position.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.meFragment.bean.PunishmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报处理列表
 * adapter
 */

public class PunishmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Grows by appending in addMoreItem and is emptied only by clearData.
     */
    private List<PunishmentBean.InformListBean> datas=new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    //构造函数，参数为上下文对象
    public PunishmentListAdapter(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);

    }

    //提供调用项详细内容的getItem方法
    public PunishmentBean.InformListBean getItemObject(int position) {
        return datas.get(position);
    }


    /**
     * 上拉加载
     * @param newDatas
     */
    public void addMoreItem(List<PunishmentBean.InformListBean> newDatas) {
        datas.addAll(newDatas);
        // True only when the list was empty before this call, meaning a first page, or an empty
        // page added to an empty list; then the whole list is redrawn.
        if (datas.size() == newDatas.size()){
            notifyDataSetChanged();
        }else {
            // Announces the appended rows as inserted. For example, 20 rows plus a page of 10
            // gives 30, so rows 20 to 29 are inserted.
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }


    /**
     * 清楚列表
     */
    public void clearData(){
        // Does not notify the view; the next addMoreItem then sees an empty list and takes the
        // full-redraw branch.
        datas.clear();
    }
    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.me_fragment_punishment_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PunishmentBean.InformListBean bean=datas.get(position);
        ((ItemViewHolder)holder).topicName.setText(bean.getTopic());
        // Codes "1" to "4" each pick a fixed label; a null or any other code leaves typeMsg
        // untouched, so a recycled row keeps whatever label it showed before.
        if(bean.getType()!=null&&bean.getType().equals("1")){
            ((ItemViewHolder)holder).typeMsg.setText("同行");
        }else if(bean.getType()!=null&&bean.getType().equals("2")){
            ((ItemViewHolder)holder).typeMsg.setText("邀约");
        }else if(bean.getType()!=null&&bean.getType().equals("3")){
            ((ItemViewHolder)holder).typeMsg.setText("动态");
        }else if(bean.getType()!=null&&bean.getType().equals("4")){
            ((ItemViewHolder)holder).typeMsg.setText("用户");
        }
        ((ItemViewHolder)holder).count.setText("举报人数："+bean.getNumber());
        ((ItemViewHolder)holder).content.setText(bean.getProcess());
        holder.itemView.setTag(position);

    }


    //重写getItemCount抽象方法，返回RecyclerView项个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //内部类，绑定控件
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        /**
         * Found once per holder and reused each time the holder is rebound.
         */
        TextView topicName,typeMsg,count,content;

        public ItemViewHolder(View convertView) {
            super(convertView);


            topicName=(TextView) convertView.findViewById(R.id.topic);
            typeMsg=(TextView)convertView.findViewById(R.id.type_name);
            count=(TextView)convertView.findViewById(R.id.counts);
            content=(TextView)convertView.findViewById(R.id.content);
            AutoUtils.autoSize(convertView);
        }
    }

}
