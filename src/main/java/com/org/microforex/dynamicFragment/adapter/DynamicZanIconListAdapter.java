/*
 * Keeps an in-memory list of likes and shows each one as a circular avatar in a RecyclerView row.
 * A page of likes is appended with AddDatas(List), and a single new like is inserted at index 0.
 * clearData empties the list without telling the view. Each holder stores the click listener that
 * was current when the holder was created, and it reports taps with the row's layout position.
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

/**
 * Shows the avatar of each LikeBean of a post in a RecyclerView, newest like first.
 */
public class DynamicZanIconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<DynamicDetailsBean.LikeBean> datas = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so a listener set after rows exist reaches only rows built
     * later.
     */
    private ZanListClickListener mItemClickListener;
    private Context context;

    public DynamicZanIconListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public interface ZanListClickListener {
        void zanOnItemClick(View view, int postion);
    }

    public void setOnItemClickListener(ZanListClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void AddDatas(List<DynamicDetailsBean.LikeBean> newDatas) {
        // Appends after the existing entries; call clearData first to replace the list instead of
        // extending it.
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * A new like goes to the top.
     */
    public void AddDatas(DynamicDetailsBean.LikeBean newData) {
        datas.add(0, newData);
        // Only position 0 is announced, so the existing rows shift down by one without being
        // rebound.
        notifyItemInserted(0);
    }

    public DynamicDetailsBean.LikeBean getItem(int position) {
        return datas.get(position);
    }

    /**
     * Sends no notification; AddDatas(List) refreshes every row afterwards.
     */
    public void clearData() {
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dynamic_details_icon_list_item, parent, false);
        return new ItemViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrescoUtils.showCircleImage(context, ((ItemViewHolder) holder).image_photo, datas.get(position).getHeadurl());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter instance that
     * created it.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image_photo;
        private ZanListClickListener mListener;

        public ItemViewHolder(View convertView, ZanListClickListener listener) {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            image_photo = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // This is the layout position at tap time, which can differ from the adapter index
                // while an insert is still pending layout.
                mListener.zanOnItemClick(v, getLayoutPosition());
            }
        }
    }
}
