package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Album grid: one picture per cell, by address (a server URL or a "file://" path). clearData
 * leaves notifying to the caller; addItem and deleteItem notify themselves.
 */
public class PhotoGalleryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> datas = new ArrayList<>();

    public PhotoGalleryAdapter(Context context) {
        this.context = context;
    }

    public void addItem(List<String> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
    }

    /**
     * The adapter's own list, an ArrayList, so it can go into an intent as it is.
     */
    public List<String> getAllDatas() {
        return datas;
    }

    public String getItemImageUrl(int position) {
        return datas.get(position);
    }

    public void deleteItem(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery, parent, false);
        }
        FrescoUtils.showImage(context, datas.get(position), (SimpleDraweeView) convertView);
        return convertView;
    }
}
