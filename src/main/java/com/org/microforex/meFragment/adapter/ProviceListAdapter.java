/*
 * Lists province beans by name in a RecyclerView and reports row taps to a listener. Unlike an
 * append-style adapter, addMoreItem replaces the list, so each call shows exactly the list passed
 * in. It inflates the same row layout as ProviceSchoolListAdapter, and each holder keeps the
 * listener it was given at creation.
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
import com.org.microforex.meFragment.bean.ProviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份listAdapter
 */
public class ProviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the latest list given to addMoreItem.
     */
    private List<ProviceBean.ProvinceListBean> datas=new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;

    //构造函数，参数为上下文对象
    public ProviceListAdapter(Context context) {
        // The context is used only to get the inflater and is not kept.
        this.mInflater = LayoutInflater.from(context);
    }


    //提供RecycleView项点击事件方法的setOnItemClickListener函数
    public void setOnItemClickListener(MyItemClickListener li) {
        this.mItemClickListener = li;
    }

    //提供调用项详细内容的getItem方法
    public ProviceBean.ProvinceListBean getItemObject(int position) {
        // Pair with the position from onItemClick to get the tapped province.
        return datas.get(position);
    }


    /**
     * 用新数据替换列表
     * @param newDatas
     */
    public void addMoreItem(List<ProviceBean.ProvinceListBean> newDatas) {
        // Clearing first makes this a replace: calling it twice with the same 5 provinces leaves 5
        // rows, not 10.
        this.datas.clear();
        datas.addAll(newDatas);
        notifyDataSetChanged();
   }


    /**
     * 清楚列表
     */
    public void clearData(){
        // Leaves notification to the caller; until then the view still shows the old rows.
        datas.clear();
    }

    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.school_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).name.setText(datas.get(position).getProname());
        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);

    }


    //重写getItemCount抽象方法，返回RecyclerView项个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //内部类，绑定控件和点击监听
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private MyItemClickListener mListener;

        TextView name;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // Taps anywhere in the row go to onClick; a holder made before a listener was set
            // ignores them.
            convertView.setOnClickListener(this);

            name=(TextView) convertView.findViewById(R.id.name);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // Sends the holder's position at tap time, for use with getItemObject.
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    //自定义借口，用于RecycleView项点击事件
    public  interface MyItemClickListener {
        public void onItemClick(View view,int postion);
    }
}
