/*
 * Feeds a grid of gifts, showing each gift's image, title, coin price and charm bonus. Callers
 * fill the grid with addData and empty it with cleanData. Neither method notifies the view, so the
 * caller must call notifyDataSetChanged afterwards. getView reuses recycled rows through a
 * ViewHolder stored in the view's tag.
 */
package com.org.microforex.releaseFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GridViewGiftListAdapter extends BaseAdapter {
    static class ViewHolder {
        SimpleDraweeView imageView;
        TextView name;
        TextView money;
        TextView meilizhi;
    }

    private Context context;
    /**
     * getDatas returns this list itself, so edits made through that reference change what the grid
     * shows.
     */
    private List<GiftBean.Gift> datas = new ArrayList<>();

    public GridViewGiftListAdapter(Context context) {
        this.context = context;
    }

    public List<GiftBean.Gift> getDatas() {
        return datas;
    }

    public void cleanData(){
        this.datas.clear();
    }

    public void addData(List<GiftBean.Gift> set) {
        this.datas.addAll(set);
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
        // Every row reports id 0, so item ids cannot tell gifts apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the item's root layout params are dropped; AutoUtils
            // then scales the new row once, and recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.release_fragment_committed_gift_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_url);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.meilizhi = (TextView) convertView.findViewById(R.id.meilizhi);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GiftBean.Gift bean= datas.get(position);

        FrescoUtils.showImage(context,bean.getImgurl(),viewHolder.imageView);
        viewHolder.name.setText(bean.getTitle());
        // Price and charm value get fixed label prefixes; for example, a charm value of 5 shows as
        // 魅力: +5.
        viewHolder.money.setText("金币:"+bean.getPrice());
        viewHolder.meilizhi.setText("魅力: +"+bean.getCharmValue());
        return convertView;
    }
}
