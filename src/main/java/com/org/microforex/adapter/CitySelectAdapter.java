/*
 * Shows an array of region strings in a list. Each new row is inflated once, given its ViewHolder
 * and auto-sized; recycled rows are reused through their tag.
 */
package com.org.microforex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;

/**
 * Region list of CitySelectActivity. Items are "name#level#center"; a row shows the name and
 * getItem returns the whole item.
 */
public class CitySelectAdapter extends BaseAdapter {
    /**
     * Keeps the row's TextView on the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
    }

    private Context context;
    private String[] datas;

    public CitySelectAdapter(Context context, String[] datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Empties the list, for the screen's onDestroy.
     */
    public void cleanData() {
        // Nothing is notified here, so the list keeps showing its old rows until it next asks the
        // adapter for its count.
        datas = new String[0];
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_select_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
            // Only freshly inflated rows are scaled, so a recycled row is never scaled twice.
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the text before the first '#' is shown, e.g. "A#city#1,2" gives "A"; an item with
        // no '#' is shown whole.
        viewHolder.textView.setText(datas[position].split("#")[0]);
        return convertView;
    }
}
