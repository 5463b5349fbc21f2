/*
 * Displays a plain grid of image URLs with no add placeholder. Entries are only appended, one at a
 * time or as a list, and each append refreshes the whole view. Rows load their image through
 * Fresco, and a click reports the holder's position to the listener that was captured when that
 * holder was created.
 */
package com.org.microforex.releaseFragment.adapter;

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

public class GridViewImageProNoAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getDatas returns this list itself, so changes made from outside need a refresh by the
     * caller.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private Context context;
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;

    public GridViewImageProNoAddAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    public String getItemObject(int position) {
        return datas.get(position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void addMoreItem(List<String> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addMoreItem(String list) {
        datas.add(list);
        notifyDataSetChanged();
    }

    public ArrayList<String> getDatas() {
        return datas;
    }


    /**
     * Unlike the add methods, clearing does not notify the view, so the caller must refresh.
     */
    public void clearData(){
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gridview_image_item, parent,
                false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,
                mItemClickListener);
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrescoUtils.showImage(context,datas.get(position),((ItemViewHolder)holder).imageView);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        SimpleDraweeView imageView;

        /**
         * The listener is copied into the holder here, so it must be set on the adapter before
         * rows are created; holders made earlier keep the old listener, which may be null.
         */
        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.gridview_image_item);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
