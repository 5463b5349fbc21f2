/*
 * Shows received gifts in a RecyclerView, each row with an image, a title, the sender's nickname
 * and a formatted time, and wires three actions that all use the bean's user id. Tapping the
 * sender opens OneFragmentActivity with index 2, daXieButton starts a P2P session through
 * SessionHelper, and huiLiButton opens ReleaseDetailsActivity with index 9 and request type 3.
 * addMoreItem appends pages, redrawing everything only for the first page and announcing the
 * inserted range otherwise.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.meFragment.bean.ReceiveGiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收礼物
 * adapter
 */

public class ReceiveGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ReceiveGiftBean.GiftListBean> datas=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Kept because the click handlers start activities and sessions from it.
     */
    private Context context;

    //构造函数，参数为上下文对象
    public ReceiveGiftListAdapter(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);

    }

    //提供调用项详细内容的getItem方法
    public ReceiveGiftBean.GiftListBean getItemObject(int position) {
        return datas.get(position);
    }


    /**
     * 上拉加载
     * @param newDatas
     */
    public void addMoreItem(List<ReceiveGiftBean.GiftListBean> newDatas) {
        datas.addAll(newDatas);
        // True only when the list was empty before this call, so the first page gets a full
        // redraw.
        if (datas.size() == newDatas.size()){
            notifyDataSetChanged();
        }else {
            // Announces the appended rows as inserted. For example, 15 rows plus a page of 5
            // gives 20, so rows 15 to 19 are inserted.
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }


    /**
     * 清楚列表
     */
    public void clearData(){
        // Does not notify the view; the next addMoreItem then sees an empty list and redraws
        // fully.
        datas.clear();
    }
    //重写onCreateViewHolde抽象,填入RecycleView的每项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.me_fragment_receive_gift_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }
    //重写onBindViewHolder抽象方法，绑定数据到RecycleView的每项
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click handlers below can capture it; each bind installs new
        // listeners on the holder's views, replacing those from the row it showed before, so a tap
        // acts on the bean bound now.
        final  ReceiveGiftBean.GiftListBean bean=datas.get(position);
        // The gift image is scaled with FIT_XY to fill the view.
        FrescoUtils.showImage(context,((ItemViewHolder)holder).imageView,bean.getImgurl(), ScalingUtils.ScaleType.FIT_XY);
        ((ItemViewHolder)holder).giftName.setText(bean.getTitle());
        ((ItemViewHolder)holder).giftFrom.setText(bean.getNickname());
        ((ItemViewHolder)holder).giftRecive.setText(bean.getFormatCreateTime());

        ((ItemViewHolder)holder).giftFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                personIntent.putExtra("index", 2);
                // The sender's user id is passed under the key sessionId.
                personIntent.putExtra("sessionId",bean.getUserId());
                context.startActivity(personIntent);
            }
        });


        ((ItemViewHolder)holder).daXieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the P2P session with the sender's user id.
                SessionHelper.startP2PSession(context,bean.getUserId());
            }
        });

        ((ItemViewHolder)holder).huiLiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, ReleaseDetailsActivity.class);
                intent.putExtra("index",9);
                // The sender's user id is what goes under msgID here.
                intent.putExtra("msgID",bean.getUserId());
                intent.putExtra("requestType",3);
                context.startActivity(intent);
            }
        });
        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);

    }


    //重写getItemCount抽象方法，返回RecyclerView项个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //内部类，绑定控件
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView imageView;
        TextView giftName,giftFrom,giftRecive;
        /**
         * daXieButton and huiLiButton are TextViews used as buttons; their listeners are set in
         * onBindViewHolder, not here.
         */
        TextView  daXieButton;
        TextView  huiLiButton;
        public ItemViewHolder(View convertView) {
            super(convertView);
            imageView=(SimpleDraweeView)convertView.findViewById(R.id.gift_image);
            giftName=(TextView) convertView.findViewById(R.id.gift_name);
            giftFrom=(TextView)convertView.findViewById(R.id.gift_from);
            giftRecive=(TextView)convertView.findViewById(R.id.time_revice);
            daXieButton=(TextView) convertView.findViewById(R.id.daxie_button);
            huiLiButton=(TextView) convertView.findViewById(R.id.huili_button);
            AutoUtils.autoSize(convertView);
        }

    }

}
