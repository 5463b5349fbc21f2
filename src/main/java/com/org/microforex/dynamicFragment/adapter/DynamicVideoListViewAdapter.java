package com.org.microforex.dynamicFragment.adapter;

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
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频动态的adapter: video posts as cards of a two-column grid. With the banner shown, a post whose
 * classify is one of the category names carries that name as a banner over its cover (the hot
 * feed opens the category for such a post).
 */
public class DynamicVideoListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> categoryNames;
    private boolean isShowBanner = false;
    private List<DynamicBean.DynamicListBean> data = new ArrayList<>();
    private MyItemClickListener mItemClickListener;

    /**
     * categoryNames may be null when no banner is shown.
     */
    public DynamicVideoListViewAdapter(Context context, List<String> categoryNames) {
        this.context = context;
        this.categoryNames = categoryNames;
        mInflater = LayoutInflater.from(context);
    }

    public void setShowBanner(boolean showBanner) {
        isShowBanner = showBanner;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Set it before the first rows are created: each holder keeps the listener it was built with.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    public DynamicBean.DynamicListBean GetItemObject(int position) {
        return data.get(position);
    }

    public void addMoreItem(List<DynamicBean.DynamicListBean> newDatas) {
        data.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * Sends no notification: the caller adds the new page or notifies itself.
     */
    public void cleanData() {
        data.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dynamic_video_list_view_adapter_item, parent, false);
        return new ItemViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicBean.DynamicListBean bean = data.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The cover keeps the video's aspect ratio in a column half the screen wide; a post without
        // a size gets a square cover.
        ViewGroup.LayoutParams layoutParams = itemHolder.coverImage.getLayoutParams();
        int columnWidth = App.ScreenWidth / 2;
        if (bean.getWidth() > 0 && bean.getHeight() > 0) {
            layoutParams.height = (int) (columnWidth * bean.getHeight() / bean.getWidth());
        } else {
            layoutParams.height = columnWidth;
        }
        itemHolder.coverImage.setLayoutParams(layoutParams);
        FrescoUtils.showVideoImage(context, itemHolder.coverImage, bean.getVideoCoverUrl(), false);
        if (isShowBanner && categoryNames != null && categoryNames.contains(bean.getClassify())) {
            itemHolder.bannerText.setVisibility(View.VISIBLE);
            itemHolder.bannerText.setText(bean.getClassify());
        } else {
            itemHolder.bannerText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getContent())) {
            itemHolder.contentText.setVisibility(View.GONE);
        } else {
            itemHolder.contentText.setVisibility(View.VISIBLE);
            itemHolder.contentText.setText(bean.getContent());
        }
        FrescoUtils.showVideoUserHeaderImage(context, itemHolder.userHeader, bean.getHeadurl(), R.mipmap.add_images);
        itemHolder.userName.setText(bean.getNickname());
        itemHolder.likeCount.setText(bean.getLikeNum() + "");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Reports the row's layout position, which counts the XRecyclerView header: callers subtract 1.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        SimpleDraweeView coverImage;
        TextView bannerText;
        TextView contentText;
        SimpleDraweeView userHeader;
        TextView userName;
        TextView likeCount;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            coverImage = (SimpleDraweeView) convertView.findViewById(R.id.video_cover);
            bannerText = (TextView) convertView.findViewById(R.id.banner_text);
            contentText = (TextView) convertView.findViewById(R.id.content_text);
            userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            userName = (TextView) convertView.findViewById(R.id.user_name);
            likeCount = (TextView) convertView.findViewById(R.id.like_count);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
