/*
 * Feeds a RecyclerView with rows built from SchoolGoodsListBean.YhlistBean entries held in one
 * list, which addMoreItem grows and deleteItem and clearData shrink. onCreateViewHolder inflates a
 * row and passes it the current click listener; ItemViewHolder caches the row's child views and
 * reports taps on the whole row. onBindViewHolder fills each row from its entry. It shows either
 * an anonymous identity with a placeholder avatar chosen by sex, or the user's nickname, avatar,
 * VIP badge and a tap-to-profile action. It then sets the verification badges, optional first
 * image, source icon, sex, age, title, classes and genre label. Because holders are recycled,
 * binding sets or resets every visibility and listener it touches.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.bean.SchoolGoodsListBean;
import com.org.microforex.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only backing store; every position passed to the adapter methods indexes into this list.
     */
    private List<SchoolGoodsListBean.YhlistBean> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;

    public SchoolGoodsListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }


    public SchoolGoodsListBean.YhlistBean getItemObject(int position) {
        return datas.get(position);
    }



    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;

    }

    /**
     * The position must be in range. notifyItemRemoved lets RecyclerView shift the later rows
     * instead of rebinding everything.
     */
    public void deleteItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public void addMoreItem(List<SchoolGoodsListBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);

        // The sizes are equal only when the list was empty before addAll, which triggers a full
        // refresh. Otherwise only the new tail is inserted: with 10 rows plus 5 new, that is
        // positions 10 to 14.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();

        }
        else {
            notifyItemRangeInserted(getItemCount()-newDatas.size(), newDatas.size());

        }
    }



    /**
     * Sends no notification. A following addMoreItem then finds the sizes equal and calls
     * notifyDataSetChanged, which refreshes the whole view.
     */
    public void clearData() {
        datas.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = mInflater.inflate(
                R.layout.index_fragment_yueche_item, parent, false);
        // The listener is copied into the holder now, so setOnItemClickListener only affects
        // holders created after it is called.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view,
                mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {



        final SchoolGoodsListBean.YhlistBean bean = datas.get(position);

        final ItemViewHolder itemHolder = (ItemViewHolder)holder;
        ((ItemViewHolder) holder).imageView.setOnClickListener(null);
        // The badge is hidden by default and shown again only for a named row whose VIP status is
        // 1.
        itemHolder.vipIcon.setVisibility(View.GONE);
        // When the anonymity flag is 1, the alias replaces the nickname. The placeholder text is
        // used if the alias is empty, and the avatar is a fixed image picked by the sex field.
        if (bean.getIfAnonymity() == 1) {
            //匿名
            if (TextUtils.isEmpty(bean.getAnonymity())) {
                itemHolder.userName.setText("匿名");

            }
            else {
                itemHolder.userName.setText(bean.getAnonymity());

            }

            if (bean.getSex().equals("男")) {
                FrescoUtils.showCircleImage(context,itemHolder.imageView,"http://cdn.example/system/mengmiannan.png");

            }else {
                FrescoUtils.showCircleImage(context,itemHolder.imageView,"http://cdn.example/system/mengmiannv.png");

            }
        }else{
            itemHolder.userName.setText(bean.getNickname());
            if (!TextUtils.isEmpty(bean.getHeadurl())) {
                FrescoUtils.showCircleImage(context,itemHolder.imageView,bean.getHeadurl());
            }else{
                FrescoUtils.showCircleImage(context,itemHolder.imageView,"http://cdn.example/system/default_user_header.png");
            }
            ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIfAnonymity() != 1) {
                        Intent personIntent = new Intent(context,OneFragmentActivity.class);
                        personIntent.putExtra("index",2);
                        personIntent.putExtra("sessionId",bean.getUserId());
                        context.startActivity(personIntent);
                    }
                }
            });
            switch (bean.getVipStatus()) {
                case 1://有效
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                    itemHolder.vipIcon.setImageResource(R.mipmap.vip);
                    break;
                default://过期
                    itemHolder.vipIcon.setVisibility(View.GONE);
                    break;
            }

        }
        itemHolder.publishTime.setVisibility(View.GONE);
        itemHolder.publishTime.setText(bean.getFormatCreateTime());

        itemHolder.firstImageContiner.setVisibility(View.VISIBLE);


        if (!TextUtils.isEmpty(bean.getFirstImage())) {
            itemHolder.firstImageContiner.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context,bean.getFirstImage(),itemHolder.firstImage);

        }else{
            itemHolder.firstImageContiner.setVisibility(View.GONE);

        }



        // The icon is made visible first because a recycled holder may have hidden it. It is
        // hidden again when getLabelByIndex returns -1 for the entry's source value.
        itemHolder.whereFrom.setVisibility(View.VISIBLE);
        if (StaticMethodUtils.getLabelByIndex(bean.getFrom()) == -1) {
            itemHolder.whereFrom.setVisibility(View.GONE);
        } else {
            FrescoUtils.showLocalImage(context,StaticMethodUtils.getLabelByIndex(bean.getFrom()),itemHolder.whereFrom,80,100);

        }
        if (bean.getVideoAuth() == 1) {
            //视频认证
            itemHolder.videoIcon.setImageResource(R.mipmap.video_authentication);

        }else{
            itemHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);

        }

        if (bean.getIdCardAuth() == 1) {
            //身份证认证
            itemHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);

        }else{
            itemHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);

        }
        itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        if (bean.getSex().equals("男")) {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);


        }
        else {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);

        }


        // A null or empty age shows the fixed placeholder text instead of a blank.
        if (bean.getAge() == null || bean.getAge().equals("")) {
            itemHolder.ageText.setText("保密");

        }else{
            itemHolder.ageText.setText(bean.getAge());

        }

        itemHolder.topic.setText(bean.getGoodsName());

        itemHolder.yuehuiTime.setText(bean.getClasses());
        // recycled holders may have hidden this label for another genre
        itemHolder.driverTips.setVisibility(View.VISIBLE);
        switch (bean.getGenre()) {
            case 1:
                itemHolder.luxian.setText(bean.getDescribe());
                itemHolder.driverTips.setText("卖家");
                break;
            case 2:
                itemHolder.luxian.setText(bean.getDescribe());
                itemHolder.driverTips.setText("买家");


                break;
            default:
                ((ItemViewHolder) holder).driverTips.setVisibility(View.GONE);
                break;
        }

        // Stores the bound position as the row's tag, so code holding only the row view can
        // recover its index.
        holder.itemView.setTag(position);



    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    /**
     * Being static, the holder keeps no reference to the adapter. It reaches its listener only
     * through the constructor argument.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView imageView;
        ImageView vipIcon;
        TextView userName;
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        ImageView videoIcon;
        ImageView IDIcon;
        TextView publishTime;
        SimpleDraweeView whereFrom;
        LinearLayout firstImageContiner;
        SimpleDraweeView firstImage;
        TextView driverTips;
        TextView topic;
        TextView yuehuiTime;
        TextView luxian;


        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
            userName = (TextView) convertView.findViewById(R.id.user_nick_name);
            sexBackground = (LinearLayout) convertView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
            ageText = (TextView) convertView.findViewById(R.id.age_range);
            videoIcon = (ImageView) convertView.findViewById(R.id.video_img);
            IDIcon = (ImageView) convertView.findViewById(R.id.id_card);
            publishTime = (TextView) convertView.findViewById(R.id.time_text);
            whereFrom = (SimpleDraweeView) convertView.findViewById(R.id.where_from_icon);
            firstImageContiner = (LinearLayout) convertView.findViewById(R.id.first_image_container);
            firstImage = (SimpleDraweeView) convertView.findViewById(R.id.first_image);
            driverTips = (TextView) convertView.findViewById(R.id.driver_passager);
            topic = (TextView) convertView.findViewById(R.id.topic_text);
            yuehuiTime = (TextView) convertView.findViewById(R.id.yuehui_time);
            luxian = (TextView) convertView.findViewById(R.id.yue_address);
            // Applies the AutoUtils sizing to the inflated row once, when the holder is created.
            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            // With no listener set when the holder was created, row taps do nothing. Otherwise the
            // holder's current adapter position is reported.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

}
