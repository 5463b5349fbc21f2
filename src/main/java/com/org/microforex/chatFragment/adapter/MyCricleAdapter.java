/*
 * Feeds a two-level list in which each group row shows one title string and each child row shows a
 * user's round picture and nickname. The two lists are parallel, so group i uses groupData[i] and
 * childData[i]. Every count and lookup reads them directly, with no copy and no bounds guard, and
 * rows are redrawn only when the caller notifies the list.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.MyCricleGroupItemBean;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My circles: group i is titled groupData[i] and lists the users in childData[i]. Children are
 * selectable so the screen's child click opens the user's card.
 */
public class MyCricleAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groupData;
    /**
     * Must hold a non-null list at every index below groupData.size(), or getChildrenCount and
     * getChildView throw for that group.
     */
    private ArrayList<List<MyCricleGroupItemBean.ChildBean>> childData;
    private Context context;

    public MyCricleAdapter(ArrayList<String> groupData, ArrayList<List<MyCricleGroupItemBean.ChildBean>> childData, Context context) {
        this.groupData = groupData;
        this.childData = childData;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This is the child position alone, so ids repeat across groups: the first child of every
        // group has id 0. hasStableIds below tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_cricle_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_title)).setText(groupData.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_cricle_child, parent, false);
        }
        // Looked up again from both positions on each bind, since convertView may last have shown
        // another user.
        MyCricleGroupItemBean.ChildBean bean = childData.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(bean.getNickname());
        FrescoUtils.showCircleImage(context, (SimpleDraweeView) convertView.findViewById(R.id.child_header), bean.getHeadurl());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
