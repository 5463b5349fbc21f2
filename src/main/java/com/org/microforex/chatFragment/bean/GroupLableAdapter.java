package com.org.microforex.chatFragment.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.microforex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of a team's labels. The labels travel as one '#'-joined string: addDatas takes the pieces
 * of it and getDatas joins them back. Nothing here notifies the grid; callers do.
 */
public class GroupLableAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas = new ArrayList<>();

    public GroupLableAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(String[] lables) {
        datas.addAll(Arrays.asList(lables));
    }

    public void addData(String lable) {
        datas.add(lable);
    }

    /**
     * The labels joined with '#', in grid order; an empty grid gives "".
     */
    public String getDatas() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                builder.append("#");
            }
            builder.append(datas.get(i));
        }
        return builder.toString();
    }

    public void cleanData() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_lable, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lable_text)).setText(datas.get(position));
        return convertView;
    }
}
