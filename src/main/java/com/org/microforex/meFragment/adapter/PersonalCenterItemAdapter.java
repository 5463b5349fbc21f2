/*
 * Shows one group's items as tiles in a RecyclerView. Each tile is either a rounded image from the
 * item's first image URL or, when there is none, a random coloured background with the item's
 * text. A click listener set through setOnItemClickListener is copied into each view holder as it
 * is created. The holder then reports clicks with the position it holds at that moment.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.PersonalCenterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PersonalCenterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;
    private LayoutInflater mInflater;
    private List<PersonalCenterBean.DataBean.ListBean> datas=new ArrayList<>();

    /**
     * Five background drawables; onBindViewHolder picks one with nextInt(5), which returns 0 to 4,
     * so the array length and that bound must match.
     */
    private int[] colorsArr=new int[]{R.drawable.cornor_default_color_bg1,
            R.drawable.cornor_default_color_bg2,
            R.drawable.cornor_default_color_bg3,
            R.drawable.cornor_default_color_bg4,
            R.drawable.cornor_default_color_bg5};

    /**
     * Read only in onCreateViewHolder, so holders created before setOnItemClickListener is called
     * keep the earlier value, possibly null.
     */
    private  MyItemClickListener mItemClickListener;



    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }



    /**
     * Copies newDatas into the adapter's own list; a null argument makes addAll throw.
     */
    public PersonalCenterItemAdapter(Context context, List<PersonalCenterBean.DataBean.ListBean> newDatas) {
        datas.clear();
        this.context=context;
        datas.addAll(newDatas);
        mInflater= LayoutInflater.from(context);

    }



    public  PersonalCenterBean.DataBean.ListBean getItem(int position) {
        return datas.get(position);
    }

    public void clearData() {
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.activity_personal_center_person_center_item_item, parent, false);


        ItemViewHolder itemViewHolder = new ItemViewHolder(view,mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null entries are allowed and are shown as a transparent image with the text hidden.
        if (datas.get(position)!=null){
            PersonalCenterBean.DataBean.ListBean bean = datas.get(position);

            // With an image URL the text overlay is hidden. Without one, the image controller is
            // cleared so a recycled tile drops its old picture, a random colour is drawn and the
            // content text is shown. The colour can change each time the tile is rebound.
            if (!TextUtils.isEmpty(bean.getFirstImgUrl())){

                FrescoUtils.showRoundCornorImage(context, ((ItemViewHolder) holder).image_photo, bean.getFirstImgUrl());
                ((ItemViewHolder) holder).noImage.setVisibility(View.GONE);
            }else {
                ((ItemViewHolder) holder).image_photo.setController(null);
                ((ItemViewHolder) holder).image_photo.setBackgroundResource(colorsArr[new Random().nextInt(5)]);
                ((ItemViewHolder) holder).noImage.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).noImage.setText(bean.getContent());
            }
        }else {
            FrescoUtils.showLocalRoundCornorImage(context, R.mipmap.transparent_bg,((ItemViewHolder) holder).image_photo, 100,false);
            ((ItemViewHolder) holder).noImage.setVisibility(View.GONE);
        }

        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * An inner, non-static class that listens for clicks on the whole row view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView image_photo;
        TextView noImage;

        private MyItemClickListener mListener;


        public ItemViewHolder(View convertView,MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            image_photo= (SimpleDraweeView) convertView.findViewById(R.id.bg_photo);
            noImage= (TextView) convertView.findViewById(R.id.content2);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the position at click time, not at bind time, and does nothing when no
                // listener was passed in.
                mListener.onItemClick(v, getPosition());
            }
        }
    }


    public interface MyItemClickListener {
       public void onItemClick(View view, int postion);
    }
}
