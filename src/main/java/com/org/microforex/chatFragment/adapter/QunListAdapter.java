/*
 * Lists teams in an AdapterView, showing each team's name and a circular icon, or a default avatar
 * when the team has no icon. getView reuses convertView and keeps its ViewHolder in the view tag.
 * addData and cleanData change the list without notifying, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.team.model.Team;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 */

public class QunListAdapter extends BaseAdapter {
    private List<Team> datas= new ArrayList<>();
    Context context;

    /**
     * The caller's list replaces the default one and is the same object, so addData and cleanData
     * also change the caller's list.
     */
    public QunListAdapter(Context context, List<Team> datas){
        this.datas=datas;
        this.context=context;
    }

    public void addData(List<Team> list){
        datas.addAll(list);
    }
    public void addData(Team bean){
        datas.add(bean);
    }

    public void cleanData(){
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The child views are looked up and sized only when a new row is inflated. Reused rows get
        // the cached holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_fragment_qun_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView=(SimpleDraweeView) convertView.findViewById(R.id.index_item_image);
            viewHolder.name=(TextView) convertView.findViewById(R.id.name_textview);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Team bean=datas.get(position);
        viewHolder.name.setText(bean.getName());
        // A null or empty icon URL falls back to the bundled default avatar resource.
        if (TextUtils.isEmpty(bean.getIcon()))
            FrescoUtils.showCircleImageRes(context,viewHolder.imageView, R.mipmap.avatar_def);
        else
            FrescoUtils.showCircleImage(context,viewHolder.imageView, bean.getIcon());

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView imageView;
        TextView name;
    }
}
