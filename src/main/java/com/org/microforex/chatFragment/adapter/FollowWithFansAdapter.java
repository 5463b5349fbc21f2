/*
 * Shows followed users in a ListView, each row with a user name and an image loaded by
 * UniversalImageLoadTool. The attention and cancel buttons are found in each row but get no text
 * or listener here. addData appends and cleanData empties the rows without calling
 * notifyDataSetChanged, so the owner must refresh the list.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.FollowWithFansBean;
import com.org.microforex.utils.UniversalImageLoadTool;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的关注列表
 */

public class FollowWithFansAdapter extends BaseAdapter{

    private Context context;
    /**
     * Rows in insertion order; duplicates are kept.
     */
    private List<FollowWithFansBean> datas =new ArrayList<>();

    public FollowWithFansAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<FollowWithFansBean> list){
        datas.addAll(list);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder =null;
        // A fresh view is inflated and scaled once; a recycled view reuses the holder stored in
        // its tag.
        if (convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.chat_fragment_contact_follow_with_fans_item,null);

            viewHolder =new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView= (RoundImageView) convertView.findViewById(R.id.index_item_image);
            viewHolder.name= (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.attention= (TextView) convertView.findViewById(R.id.hudong_button);
            viewHolder.cancleAttention= (TextView) convertView.findViewById(R.id.cancel_button);
            AutoUtils.autoSize(convertView);
        } else
            viewHolder= (ViewHolder) convertView.getTag();

        FollowWithFansBean bean =datas.get(position);

        viewHolder.name.setText(bean.getUserName());
        // The image is loaded again on every bind, so a recycled row shows the current user's
        // image.
        UniversalImageLoadTool.disPlay(bean.getImageUrl(), viewHolder.imageView);
        return convertView;
    }

    static class ViewHolder{
        TextView name;
        RoundImageView imageView;
        TextView attention;
        TextView cancleAttention;
    }
}
