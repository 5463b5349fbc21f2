/*
 * Backs a grid of label strings with a list that callers fill, empty or trim, and getView shows
 * each string in a recycled cell. Only removeData refreshes the grid by itself. After addData or
 * cleanData the caller must call notifyDataSetChanged, or the grid keeps showing old cells and its
 * count no longer matches.
 */
package com.org.microforex.releaseFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of text labels. addData does not refresh the grid (callers notify); removeData does.
 */
public class GridViewLableAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView textView;
    }

    private Context context;
    private List<String> datas = new ArrayList<String>();

    public GridViewLableAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list gives an empty grid.
     */
    public GridViewLableAdapter(Context context, List<String> list) {
        this.context = context;
        if (list != null) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not show here.
            datas.addAll(list);
        }
    }

    public String getItemDatas(int position) {
        return datas.get(position);
    }

    public boolean isHasStr(String str) {
        // Uses List.contains, which compares with equals: a null argument matches a null label,
        // and the comparison is case-sensitive.
        return datas.contains(str);
    }

    public void addData(String str) {
        // Duplicates and null are both accepted, so check isHasStr first to keep labels unique.
        datas.add(str);
    }

    public void removeData(int position) {
        // remove(int) drops the label by index and shifts later labels down one; an index outside
        // 0..size-1 throws.
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void cleanData() {
        // No refresh here either, so the grid keeps showing the old labels until the caller
        // notifies it.
        datas.clear();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_lable_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(datas.get(position));
        return convertView;
    }
}
