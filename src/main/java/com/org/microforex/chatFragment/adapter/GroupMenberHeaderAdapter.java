/*
 * Feeds an AdapterView with rows showing a circular Fresco avatar and the member name, taken in
 * order from a list of user profiles that only grows until cleaned. Rows are recycled through a
 * ViewHolder kept in the view's tag, so inflation, view lookup and AutoUtils scaling run once per
 * row view, and each later use only rebinds.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMenberHeaderAdapter extends BaseAdapter {

    private List<NimUserInfo> datas = new ArrayList<>();
    private Context context;

    public GroupMenberHeaderAdapter(Context context) {
        this.context = context;
    }

    public NimUserInfo getItemByID(int index) {
        return datas.get(index);
    }

    public void addData(List<NimUserInfo> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void cleanData() {
        // Does not notify, so the view keeps showing the old rows until addData or another notify
        // call.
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
        // Every item reports id 0, so ids give no way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null root, so the root's layout attributes are not turned into
            // layout params at this point.
            convertView = LayoutInflater.from(context).inflate(R.layout.goup_menber_header_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            AutoUtils.autoSize(convertView);
        } else {
            // A recycled view reuses the holder stored in its tag, and the lines below rebind it
            // to the new position.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NimUserInfo bean = datas.get(position);
        viewHolder.name.setText(bean.getName());
        FrescoUtils.showCircleImage(context,viewHolder.imageView, bean.getAvatar());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView imageView;
        TextView name;
    }
}
