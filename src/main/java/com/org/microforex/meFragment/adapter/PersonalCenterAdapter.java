/*
 * Feeds a ListView in which each row is a titled group: a name on the left, an arrow that opens
 * the full group, and a horizontal RecyclerView of that group's items shown by
 * PersonalCenterItemAdapter. The sessionId given to the constructor is passed on as byUserId when
 * the arrow is tapped. Tapping an item opens it by its id. addData replaces the whole list, and
 * neither addData nor cleanData calls notifyDataSetChanged.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.meFragment.bean.PersonalCenterBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalCenterBean.DataBean> datas=new ArrayList<>();
    private String userID;
    public PersonalCenterAdapter(Context context,String sessionId){
        userID=sessionId;
        this.context=context;

    }

    public void addData(List<PersonalCenterBean.DataBean> dataBean) {
        datas.clear();
        datas.addAll(dataBean);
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
        ViewHolder viewHolder=null;
        if (convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_personal_center_person_center_item, null);
            viewHolder=new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.leftTitle= (TextView) convertView.findViewById(R.id.left_text);
            viewHolder.rightArrowt= (RelativeLayout) convertView.findViewById(R.id.right_arrow);
            viewHolder.rightListView= (RecyclerView) convertView.findViewById(R.id.recycler_view);
            AutoUtils.autoSize(convertView);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
          // A reused convertView may have shown another group, so the arrow listener, the layout
          // manager and the item adapter are all rebuilt for this bean on every call.
          final PersonalCenterBean.DataBean bean = datas.get(position);


        viewHolder.leftTitle.setText(bean.getName());
        viewHolder.rightArrowt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow tap passes the group name as tag, the profile's user id as byUserId,
                // and index 70.
                Intent listIntent=new Intent(context, OneFragmentActivity.class);
                listIntent.putExtra("tag",bean.getName());
                listIntent.putExtra("byUserId",userID);
                listIntent.putExtra("index", 70);
                context.startActivity(listIntent);
            }
        });
        RecycleViewLinearLayoutManager linearLayoutManager=new RecycleViewLinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecycleViewLinearLayoutManager.HORIZONTAL);

        viewHolder.rightListView.setLayoutManager(linearLayoutManager);
        // bean.getList() is copied into the child adapter; a null list makes its constructor
        // throw.
        final PersonalCenterItemAdapter itemAdapter = new PersonalCenterItemAdapter(context, bean.getList());
        viewHolder.rightListView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new PersonalCenterItemAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // getItem throws for an out-of-range position rather than returning null, so this
                // check only skips entries stored as null.
                if (itemAdapter.getItem(postion)!=null){
                    Intent itemClick=new Intent(context,OneFragmentActivity.class);
                    // Item taps open OneFragmentActivity with index 41 and the item's _id as
                    // msgID.
                    itemClick.putExtra("index",41);
                    itemClick.putExtra("msgID",itemAdapter.getItem(postion).get_id());
                    context.startActivity(itemClick);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder{
        TextView leftTitle;
        RelativeLayout rightArrowt;
        RecyclerView rightListView;

    }
}
