/*
 * Holds the reason strings in a list along with the index of the ticked row, which every bind
 * compares with its position to set the CheckBox. A row tap only records its position and redraws,
 * so the tick moves to that row and is never cleared by tapping it again.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.org.microforex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaint reasons, one per row. Tapping a row ticks it and unticks the one ticked before, so
 * at most one reason is chosen. addData and cleanData do not notify the list.
 */
public class ComplaintsAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas = new ArrayList<>();
    /**
     * -1 means no reason is chosen.
     */
    private int selectedIndex = -1;

    public ComplaintsAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<String> list) {
        datas.addAll(list);
    }

    public void cleanData() {
        datas.clear();
        // The index is reset along with the data, since it would otherwise point at a row of the
        // new list.
        selectedIndex = -1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_complaints, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.complaint_text)).setText(datas.get(position));
        ((CheckBox) convertView.findViewById(R.id.complaint_check)).setChecked(position == selectedIndex);
        // A new listener is set on every bind, so a recycled row acts for the position it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
