/*
 * Shows space background image beans in a RecyclerView, loading each bean's image URL through
 * FrescoUtils, and reports row taps to a listener. Pages are appended with addMoreItem, and
 * getItemObject reads a bean back by the position the listener receives. Each holder captures the
 * listener when it is created, so setOnItemClickListener must run before rows are inflated to
 * reach them.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.PersonalSpaceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间背景图adapter
 */
public class PersonalSpaceBGAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled only by addMoreItem and emptied by clearData; onBindViewHolder and getItemObject
     * index into it.
     */
    private List<PersonalSpaceBean.SpaceBackBean> datas=new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private Context context;

    //构造函数，参数为上下文对象
    public PersonalSpaceBGAdapter(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);

    }

    //提供调用项详细内容的getItem方法
    public PersonalSpaceBean.SpaceBackBean getItemObject(int position) {
        // A position outside 0 to getItemCount()-1 throws IndexOutOfBoundsException.
        return datas.get(position);
    }


    //提供RecycleView项点击事件方法的setOnItemClickListener函数
    public void setOnItemClickListener(MyItemClickListener li) {
        this.mItemClickListener = li;
    }


    /**
     * 上拉加载
     * @param newDatas
     */
    public void addMoreItem(List<PersonalSpaceBean.SpaceBackBean> newDatas) {
        // Keeps existing rows and duplicates; a null list throws. Every row is redrawn, not only
        // the appended range.
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }


    /**
     * 清楚列表
     */
    public void clearData(){
        // Leaves notification to the caller, so rows and count can disagree until addMoreItem or a
        // notify call runs.
        datas.clear();
    }
    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.me_fragment_me_bg_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PersonalSpaceBean.SpaceBackBean bean=datas.get(position);
        // Each row asks FrescoUtils.showImage for the bean's image URL with the same fixed last
        // argument, 150.
        FrescoUtils.showImage(context, bean.getImgurl(), ((ItemViewHolder) holder).imageView,150);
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
        SimpleDraweeView imageView;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // Taps anywhere in the row reach onClick.
            convertView.setOnClickListener(this);
            imageView=(SimpleDraweeView) convertView.findViewById(R.id.bg_image);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {

            // With no listener set when the holder was made, taps do nothing.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    //自定义借口，用于RecycleView项点击事件
    public  interface MyItemClickListener {
        public void onItemClick(View view,int postion);
    }
}
