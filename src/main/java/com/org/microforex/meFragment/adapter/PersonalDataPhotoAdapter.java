/*
 * Shows a list of photo URL strings in a RecyclerView, one image per row passed through
 * FrescoUtils.showRoundCornorImage, and reports row taps to a listener. The adapter keeps its own
 * list: the constructor and AddDatas copy entries into it, and onBindViewHolder and getItem read
 * from it by position. Each holder takes the listener when onCreateViewHolder makes it, so call
 * setOnItemClickListener before the first rows are inflated, or the holders made earlier will
 * ignore taps.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 个人数据
 * 相册
 */

public class PersonalDataPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Adapter-owned list; callers' entries are added to it with addAll, so the caller's own list
     * object is not the one shown here.
     */
    private List<String> datas = new ArrayList<String>();
    private Context context;
    //构造函数，参数为上下文对象
    public PersonalDataPhotoAdapter(Context context) {
        this.datas.clear();
        this.context=context;
        this.mInflater = LayoutInflater.from(context);

    }
    //构造函数，参数为上下文对象和RecycleView所显示项的图片地址List
    public PersonalDataPhotoAdapter(Context context,List<String> datas) {
        this.datas.clear();
        // A null list argument makes addAll throw NullPointerException.
        this.datas.addAll(datas);
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
    }
    /**
     * Returns the live backing list, so edits made through it change what is shown without any
     * notify call.
     */
    public List<String> getDatas() {
        return datas;
    }

    //提供RecycleView项点击事件方法的setOnItemClickListener函数
    public void setOnItemClickListener(MyItemClickListener li) {
        this.mItemClickListener = li;
    }

    //追加数据并刷新列表
    public void AddDatas(List<String> datas) {
        // Appends after existing entries and keeps duplicates, then redraws every row rather than
        // just the new ones.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    //提供调用项详细内容的getItem方法
    public String getItem(int position) {
        return datas.get(position);
    }

    /**
     * 清楚列表
     */
    public void clearData() {
        // Does not notify the RecyclerView; the view keeps its old rows until a notify call or
        // AddDatas follows.
        datas.clear();
    }
    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gridview_image_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String bean = datas.get(position);
        FrescoUtils.showRoundCornorImage(context,((ItemViewHolder) holder).image_photo,bean);

        holder.itemView.setTag(position);

    }


    //重写getItemCount抽象方法，返回RecyclerView项个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //内部类，绑定控件和点击监听
    public  class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private MyItemClickListener mListener;
        SimpleDraweeView image_photo;
        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // The whole row is the tap target and forwards to onClick below.
            convertView.setOnClickListener(this);
            image_photo=(SimpleDraweeView)convertView.findViewById(R.id.gridview_image_item);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // Sends the holder's position at tap time; callers can pass it to getItem to get
                // the tapped URL.
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    //自定义借口，用于RecycleView项点击事件
    public  interface MyItemClickListener {
        public void onItemClick(View view,int postion);
    }
}
