/*
 * Binds FriendBean rows of round picture, name and check box. The constructor resets the shared
 * static tick map to false for each index of the list, and getView reads that map on every bind,
 * so a recycled row shows the tick of the position it now holds rather than the one it held
 * before.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.DelViewHolder;
import com.org.microforex.chatFragment.bean.FriendBean;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Member rows with a check box each. The ticks live in a static map keyed by row position, which
 * the screen updates when a row is tapped; a new adapter starts with every row unticked. Each
 * row's tag is its DelViewHolder.
 */
public class DeleteGroupMenberAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it, and building a second adapter wipes the first one's
     * ticks. Keys are positions, so a tick stays with the position, not the member, if the list
     * changes order.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private ArrayList<FriendBean> list;
    private Context context;

    public DeleteGroupMenberAdapter(ArrayList<FriendBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Cleared first so keys from a longer earlier list don't linger: after a 10-member list, a
        // 4-member one leaves only keys 0 to 3.
        isSelected.clear();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void clearData() {
        list.clear();
        isSelected.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delete_group_menber, parent, false);
            holder = new DelViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.menber_image);
            holder.name = (TextView) convertView.findViewById(R.id.menber_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.menber_check);
            convertView.setTag(holder);
        } else {
            holder = (DelViewHolder) convertView.getTag();
        }
        FriendBean bean = list.get(position);
        holder.name.setText(bean.getUserName());
        FrescoUtils.showCircleImage(context, holder.imageView, bean.getImageUrl());
        // A position with no entry, as after clearData, gets null from the map;
        // Boolean.TRUE.equals reads that as unticked instead of failing on unboxing.
        holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        return convertView;
    }
}
