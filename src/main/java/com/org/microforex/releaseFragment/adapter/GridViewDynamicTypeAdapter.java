/*
 * Backs a grid of tag names with a list of DynamicTypeBean rows that only grows. Each addData call
 * appends and then refreshes, getView shows each row's value in a recycled cell, and isHasStr lets
 * callers check a name before they add it. Nothing here removes or clears rows.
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
import com.org.microforex.dynamicFragment.bean.DynamicTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user's own classify tags (rows of the local dynamictype table). Each add refreshes
 * the grid.
 */
public class GridViewDynamicTypeAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView textView;
    }

    private Context context;
    /**
     * Starts empty and is never replaced, so getCount is 0 until the first add.
     */
    private List<DynamicTypeBean> datas = new ArrayList<DynamicTypeBean>();

    public GridViewDynamicTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, because addAll would throw. Duplicates are kept, so callers
     * should check isHasStr first to avoid repeats.
     */
    public void addData(List<DynamicTypeBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(DynamicTypeBean bean) {
        datas.add(bean);
        notifyDataSetChanged();
    }

    public DynamicTypeBean getItemDatas(int position) {
        return datas.get(position);
    }

    /**
     * Whether a tag with this name is in the grid.
     */
    public boolean isHasStr(String str) {
        // A linear scan using exact, case-sensitive equals. Every row must have a non-null value,
        // because getValue() is the receiver of equals.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getValue().equals(str)) {
                return true;
            }
        }
        return false;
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
        // The position doubles as the id, so an item's id shifts if rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A cell is inflated and sized only when no recycled one is passed in; a recycled cell
        // takes its holder from the tag and skips both findViewById and autoSize.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_lable_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(datas.get(position).getValue());
        return convertView;
    }
}
