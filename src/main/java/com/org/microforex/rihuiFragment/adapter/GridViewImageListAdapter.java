/*
 * Shows a RecyclerView grid of image URLs, loading each one through FrescoUtils.showImage into a
 * SimpleDraweeView. Both addMoreItem overloads append to the URL list and clearData empties it,
 * and each then refreshes the whole grid. getDatas returns the live list itself, so changes made
 * through it show only after a later notify. Taps on a cell go to the listener that was set before
 * that cell's holder was created.
 */
package com.org.microforex.rihuiFragment.adapter;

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

public class GridViewImageListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> datas = new ArrayList<>();
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;
    private Context context;

    public GridViewImageListAdapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    public String getItemObject(int position) {
        return  datas.get(position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int pos);
    }


    public void addMoreItem(List<String> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Appends a single URL and redraws the whole grid instead of announcing one insert.
     */
    public void addMoreItem(String list) {
        datas.add(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<String> getDatas(){
        return datas;
    }
    /**
     * Refreshes the whole grid after clearing.
     */
    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.gridview_image_small_item, parent, false);
        // The listener is read here, so it must be set before cells are created to reach them.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrescoUtils.showImage(context,datas.get(position),((ItemViewHolder) holder).imageView);
        // Tags the cell view with the position it was bound at.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView imageView;
        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {

            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView)convertView. findViewById(R.id.gridview_image_item);

            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Taps are dropped when no listener was given; the position comes from getPosition
                // at tap time.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
