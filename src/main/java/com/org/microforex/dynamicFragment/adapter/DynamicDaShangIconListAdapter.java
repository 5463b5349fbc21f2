/*
 * Shows a horizontal or grid strip of round avatars, one per DynamicDetailsBean.PlayBean, each
 * loaded through FrescoUtils into the user_icon view of a shared row layout. Rows come from the
 * datas list, which grows either by a bulk append that redraws everything or by a single insert at
 * the front. A tap on a row is passed to the registered DaShangListClickListener with the row's
 * adapter position. The listener is captured when a view holder is built, so it should be
 * registered before the list is first laid out.
 */
package com.org.microforex.dynamicFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.dynamicFragment.bean.DynamicDetailsBean;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDaShangIconListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater mInflater;
    /**
     * Live backing list; getDatas hands out this same list, so edits made through it reach the
     * screen only after a later notify call.
     */
    private List<DynamicDetailsBean.PlayBean> datas=new ArrayList<>();
    private DaShangListClickListener mItemClickListener;
    private Context context;
    public DynamicDaShangIconListAdapter(Context context)
    {
        datas.clear();
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }
    public interface DaShangListClickListener
    {
        void daShangOnItemClick(View view , int postion);
    }

    public List<DynamicDetailsBean.PlayBean> getDatas()
    {
        return datas;
    }

    public void setOnItemClickListener(DaShangListClickListener listener)
    {
        // Holders built before this call keep the listener they were created with.
        this.mItemClickListener = listener;
    }

    /*
    * 各类添加数据的方法
    * */
    public void AddDatas(List<DynamicDetailsBean.PlayBean> newDatas)
    {
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }
    public void AddData(DynamicDetailsBean.PlayBean newDatas)
    {
        // The newest entry goes to the top, so only position 0 is announced as inserted.
        datas.add(0,newDatas);
        notifyItemInserted(0);
    }

    public DynamicDetailsBean.PlayBean getItem(int position)
    {
        return datas.get(position);
    }

    public void clearData()
    {
        // Empties the list without any notify call; the caller has to refresh the view.
        datas.clear();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.dynamic_details_icon_list_item,parent,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DynamicDetailsBean.PlayBean bean=datas.get(position);
            FrescoUtils.showCircleImage(context,((ItemViewHolder) holder).image_photo,bean.getHeadurl());
            // Stores the bound position on the row view for code that reads it back from the view.
            holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        SimpleDraweeView image_photo;
        private DaShangListClickListener mListener;
        public ItemViewHolder(View convertView , DaShangListClickListener listener )
        {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            image_photo = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            // AutoUtils.autoSize rescales the inflated row's sizes once, when the holder is
            // created.
            AutoUtils.autoSize(convertView);
        }
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition is the adapter position, which here maps one to one onto datas.
                mListener.daShangOnItemClick(v , getPosition());
            }
        }
    }

}
