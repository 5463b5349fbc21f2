/*
 * Backs a picture-picker grid whose list normally ends with the placeholder string add_icon, which
 * is drawn as an add button. The list is capped at maxSize entries, 6 unless a constructor sets
 * another value. addMoreItem inserts pictures at the front and addLastItem inserts them before the
 * placeholder. Each removes the last entry once the size passes the cap, which drops the add
 * button when the grid is full. getUploadImage turns entries into upload paths, and clicks are
 * reported through MyItemClickListener with the holder's position.
 */
package com.org.microforex.releaseFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GridViewImageProAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinkedList<String> datas = new LinkedList<String>();
    private Context context;
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;
    private int maxSize = 6;//图片最大数目

    /**
     * Only the value black switches rows to the black item layout; null or any other value uses
     * the default layout.
     */
    private String colorView;

    public GridViewImageProAdapter(Context context) {
        this.context = context;
        datas.add("add_icon");
        mInflater = LayoutInflater.from(context);
    }

    public GridViewImageProAdapter(Context context, int maxSize) {
        this.context = context;
        datas.add("add_icon");
        this.maxSize = maxSize;
        mInflater = LayoutInflater.from(context);

    }

    public GridViewImageProAdapter(Context context, String viewIndex) {
        this.context = context;
        this.colorView = viewIndex;
        datas.add("add_icon");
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

    /**
     * Each entry is pushed to the front in turn, so new items appear reversed ahead of the old
     * ones: adding [a, b] to [add_icon] gives [b, a, add_icon]. At most one tail entry is removed
     * per call.
     */
    public void addMoreItem(List<String> list) {
        for(int i=0;i<list.size();i++){
            datas.addFirst(list.get(i));
        }
        if(datas.size()>maxSize){
            datas.removeLast();
        }

        notifyDataSetChanged();
    }


    public void addLastItem(List<String> list) {
        // The placeholder is taken off so the new pictures go before it, and it is re-added below.
        // With five pictures and one new one, the list becomes seven entries including the
        // placeholder, so removeLast drops the placeholder and leaves six pictures with no add
        // button.
        if(datas.getLast().equals("add_icon")){
            datas.removeLast();//删除最后一个，再添加
        }
        for(int i=0;i<list.size();i++){
            datas.addLast(list.get(i));
        }

        datas.add("add_icon");//再新加一个图标
        if(datas.size()>maxSize){
            datas.removeLast();
        }


       notifyDataSetChanged();
    }

    public LinkedList<String> getDatas() {
        return datas;
    }

    public List<String> getUploadImage() {
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).equals("add_icon")) {
                if (datas.get(i).startsWith("file")) {
                    pathlist.add(datas.get(i).split("://")[1]);
                } else {
                    pathlist.add(datas.get(i));
                }
            }
        }
        return pathlist;
    }

    /**
     * Resets the list to just the placeholder without notifying the view.
     */
    public void clearData(){
        datas.clear();
        datas.add("add_icon");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(!TextUtils.isEmpty(colorView)&&colorView.equals("black")){
            view = mInflater.inflate(R.layout.gridview_image_black_item, parent,
                    false);
        }else{
            view = mInflater.inflate(R.layout.gridview_image_item, parent,
                    false);
        }
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,
                mItemClickListener);
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!datas.get(position).equals("add_icon")){
            FrescoUtils.showImage(context,datas.get(position),((ItemViewHolder)holder).imageView);
        }else{
            // The placeholder row shows the local add_images resource instead of loading a URL.
            FrescoUtils.showLocalImage(context, R.mipmap.add_images, ((ItemViewHolder) holder).imageView, (int)50,(int)500);
        }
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
         * The listener is captured when the holder is created, so setOnItemClickListener must be
         * called before rows are built for clicks to reach it.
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
