/*
 * Shows a list of image addresses as rounded-corner images in a RecyclerView. The addresses are
 * copied in once at construction. Each row loads its address, or a local transparent placeholder
 * when the entry is null. Taps on a row go to the listener that was set before that row's holder
 * was created.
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

public class ShangJiaYouHuiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;

    /**
     * addAll copies the caller's entries into the adapter's own list, so later changes to the
     * passed list are not reflected here.
     */
    public ShangJiaYouHuiAdapter(Context context, List<String> newDatas) {
        datas.clear();
        this.context = context;
        datas.addAll(newDatas);
        this.mInflater = LayoutInflater.from(context);
    }



    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;

    }

    public String getItem(int position) {
        return datas.get(position);
    }



    /**
     * Sends no change notification, so the caller must notify the RecyclerView itself.
     */
    public void clearData() {
        datas.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.shang_jia_you_hui_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,
                mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only a null entry gets the placeholder. An empty string is still handed to the remote
        // loader.
        if (datas.get(position) != null) {
            FrescoUtils.showRoundCornorImage(context,((ItemViewHolder) holder).image_photo,datas.get(position));
        }else{
            FrescoUtils.showLocalRoundCornorImage(context,R.mipmap.transparent_bg,((ItemViewHolder) holder).image_photo,100,false);

        }
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    /**
     * Non-static, so each holder keeps a reference to its enclosing adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView image_photo;


        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            // The listener is fixed per holder, and a null one makes onClick a no-op.
            mListener = listener;
            convertView.setOnClickListener(this);
            image_photo = (SimpleDraweeView) convertView.findViewById(R.id.bg_photo);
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
