/*
 * Feeds a RecyclerView with one header row followed by a list of square posts, where row n (n ≥ 1)
 * shows datas[n-1]. The header shows topicBean's text and an auto-scrolling picture banner that
 * initImageView builds from a ViewPager, a row of dot views and a single-thread scheduled
 * executor. Every 20 seconds ScrollTask advances currentItem and posts an empty message to a
 * Handler, which moves the pager; MyPageChangeListener keeps currentItem and the dots in step with
 * manual swipes. Post rows bind name, avatar, badges, a picture grid sized by picture count, the
 * address and a like button that sends a Volley request through startNetZanTask. The banner fields
 * are shared between header binding, clearData, MyAdapter, the listener and the timer, and
 * initImageView needs viewPager and dotContainer, which only a header bind with a non-null
 * topicBean sets.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.bean.SquareBean;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

//广场  adapter

public class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, load images, read the stored token, show toasts and start every
     * activity opened from this list.
     */
    private Context context;
    /**
     * Posts in display order. The field is initialised here and never reassigned, so it is never
     * null; adapter positions are always one higher than indexes in it.
     */
    private List<SquareBean.PlazaListBean> datas = new ArrayList<SquareBean.PlazaListBean>();
    private LayoutInflater mInflater;
    /**
     * Handed to each holder when it is created, so it must be set before rows are created; holders
     * made earlier keep the listener, possibly null, that they were given.
     */
    private MyItemClickListener mItemClickListener;
    /**
     * Header content; null until the two-argument addMoreItem runs, and while it is null a header
     * bind changes nothing.
     */
    private SquareBean.TopicBean topicBean;
    /**
     * View type of the single header row, returned only for position 0.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    /**
     * View type of every post row, that is, every position from 1 on.
     */
    private static final int BASE_ITEM_TYPE_NORMAL = 100001;


    /**
     * Receives taps on a whole row. The position passed is the adapter position, so the header is
     * 0 and the post in datas[i] reports i + 1.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    /**
     * Only stores the context and its inflater; rows appear once data is added through
     * addMoreItem.
     */
    public SquareAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    // 删除一项
    public void deleteItem(int position) {
        // position is the index into datas; its row is at position + 1 because of the header. It
        // must be within datas, or remove throws IndexOutOfBoundsException.
        datas.remove(position);
        // 通知演示删除动画
        notifyItemRemoved(position + 1);
    }

    /**
     * Takes an index into datas, not an adapter position: a tap reported at row 3 by
     * MyItemClickListener is the post getItemObject(2).
     */
    public SquareBean.PlazaListBean getItemObject(int position) {

        return datas.get(position);
    }

    /**
     * Only holders created after this call get the new listener.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    //    刷新
    public void addMoreItem(List<SquareBean.PlazaListBean> newDatas) {
        // newDatas must not be null, since ArrayList.addAll throws NullPointerException on a null
        // collection.
        datas.addAll(newDatas);

        // Equal sizes after addAll mean datas was empty before, so the whole list is refreshed.
        // Otherwise only the new tail is signalled: with 10 old and 5 new posts, getItemCount() is
        // 16, so positions 11 to 15 are inserted, and they show datas[10] to datas[14].
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }

    }

    //    加载
    public void addMoreItem(List<SquareBean.PlazaListBean> newDatas, SquareBean.TopicBean topicBean) {
        //如果有头部，先添加头部
        this.topicBean = topicBean;
        // topicBean is replaced even when the new one is null, and the posts are appended rather
        // than swapped in, so callers clear first when they reload.
        datas.addAll(newDatas);
        // A full refresh rebinds the header too, which rebuilds the banner when the topic has
        // pictures.
        notifyDataSetChanged();
    }

    //    清除数据源
    public void clearData() {
        // datas is never null here; the check only guards against it.
        if (datas != null)
            datas.clear();
        if (imageViews != null) {
            imageViews.clear();
            // The banner's pager and timer read these pages: the pager is told, and the timer
            // stops until a header bind with pictures starts a new one.
            viewPager.getAdapter().notifyDataSetChanged();
            // Shutting down a scheduled executor stops its periodic ScrollTask, so nothing
            // advances currentItem over the now-empty page list.
            scheduledExecutorService.shutdown();
        }
        if (dots != null)
            dots.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists even when datas is empty and topicBean is null, because getItemCount
        // always counts it.
        if (position == 0) {

            return BASE_ITEM_TYPE_HEADER;
        }
        return BASE_ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // The layout follows the type from getItemViewType, so position 0 always gets the header
        // layout and holder.
        if (viewType == BASE_ITEM_TYPE_HEADER) {
            view = mInflater.inflate(R.layout.social_emotion_index_list_new_header, parent, false);
            holder = new ItemViewHeaderHolder(view, mItemClickListener);
            return holder;
        } else {
            view = mInflater.inflate(R.layout.social_emotion_index_list_new_shangwu_item, parent, false);
            holder = new ItemViewHolder(view, mItemClickListener);
            return holder;


        }


    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Header binding stores this holder's pager and dot row in the shared fields before
        // initImageView runs, since that method reads them.
        if (holder instanceof ItemViewHeaderHolder) {
            ItemViewHeaderHolder headerItemHolder = (ItemViewHeaderHolder) holder;
            if (topicBean != null) {
                dotContainer = headerItemHolder.dotContainer;
                viewPager = headerItemHolder.viewPager;
                // Each header bind with pictures clears and rebuilds every banner page and dot and
                // restarts the timer; a topic without pictures leaves any earlier banner as it
                // was.
                if (topicBean.getImgUrl() != null && topicBean.getImgUrl().size() != 0) {
                    initImageView(topicBean.getImgUrl());
                }
                headerItemHolder.headerText.setText(topicBean.getContent());
            }

        } else {
            // Adapter positions are one past datas indexes because of the header: position 1 shows
            // datas[0].
            final SquareBean.PlazaListBean bean = datas.get(position - 1);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ((ItemViewHolder) holder).imageView.setOnClickListener(null);
            // Reset for reused holders; anonymous rows skip the VIP switch, so their badge stays
            // hidden.
            itemHolder.vipIcon.setVisibility(View.GONE);
            // A value of 1 marks the post as anonymous: the name falls back to "匿名" and the avatar
            // becomes a fixed mask image chosen by sex.
            if (bean.getIfAnonymity() == 1) {
                //  匿名
                if (TextUtils.isEmpty(bean.getAnonymity())) {
                    itemHolder.userName.setText("匿名");
                } else {
                    itemHolder.userName.setText(bean.getAnonymity());

                }
                // getSex() must not be null here. Any value other than "男" gets the female mask
                // image.
                if (bean.getSex().equals("男")) {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/mengmiannan.png");
                } else {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/mengmiannv.png");
                }
            } else {
                //        头像
                itemHolder.userName.setText(bean.getNickname());

                if (!TextUtils.isEmpty(bean.getHeadurl())) {


                    FrescoUtils.showCircleImage(context, itemHolder.imageView, bean.getHeadurl());
                } else {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/default_user_header.png");
                }
                ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is captured when the row is bound, and this check repeats the
                        // anonymity test at tap time before opening the poster's page with their
                        // user id.
                        if (bean.getIfAnonymity() != 1) {
                            Intent personIntent = new Intent(context, OneFragmentActivity.class);
                            personIntent.putExtra("index", 2);
                            personIntent.putExtra("sessionId", bean.getUserId());
                            context.startActivity(personIntent);
                        }


                    }
                });

                // -1 and 0 hide the badge and 1 shows it; any other status leaves it hidden from
                // the reset above.
                switch (bean.getVipStatus()) {
                    case -1://不是会员
                    case 0://会员过期
                        itemHolder.vipIcon.setVisibility(View.GONE);

                        break;
                    case 1:
                        itemHolder.vipIcon.setVisibility(View.VISIBLE);
                        itemHolder.vipIcon.setImageResource(R.mipmap.vip);
                        break;
                }
            }

            // This icon is hidden on every post row.
            itemHolder.whereFrom.setVisibility(View.GONE);
//        标签按钮行认证 图标
            if (bean.getVideoAuth() == 1) {
                itemHolder.videoIcon.setImageResource(R.mipmap.video_authentication);
            } else {
                itemHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);
            }
            if (bean.getIdCardAuth() == 1) {
                itemHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);
            } else {
                itemHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);
            }
            // Both sexes get the same background; only the icon differs.
            itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
            if (bean.getSex().equals("男")) {
                itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);

            } else {//女性
                itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
            }
            // A null or empty age shows "保密" instead.
            if (bean.getAge() != null && !bean.getAge().equals("")) {

                itemHolder.ageText.setText(bean.getAge());

            } else {
                itemHolder.ageText.setText("保密");
            }
            itemHolder.contentText.setText(bean.getContent());

            // All five grid layouts are hidden first so that a reused holder shows only the one
            // matching this post's picture count.
            if (bean.getImgUrl() != null && bean.getImgUrl().size() != 0) {
                itemHolder.imageContainer.setVisibility(View.VISIBLE);
                itemHolder.levelOne.setVisibility(View.GONE);
                itemHolder.levelTwo.setVisibility(View.GONE);
                itemHolder.levelThree.setVisibility(View.GONE);
                itemHolder.levelFour.setVisibility(View.GONE);
                itemHolder.levelFiveSix.setVisibility(View.GONE);

                // The count picks the layout: with 3 URLs, levelThree is shown, its views load
                // URLs 0 to 2, and tapping the second opens the gallery at index 1. getImgUrl()
                // must return an ArrayList for the casts below.
                switch (bean.getImgUrl().size()) {
                    case 1:
                        itemHolder.levelOne.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelOneImageOne);
                        itemHolder.levelOneImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));

                        break;
                    case 2:
                        itemHolder.levelTwo.setVisibility(View.VISIBLE);

                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelTwoImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelTwoImageTwo);
                        itemHolder.levelTwoImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelTwoImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean.getImgUrl()));
                        break;
                    case 3:
                        itemHolder.levelThree.setVisibility(View.VISIBLE);

                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelThreeImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelThreeImageTwo);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelThreeImageThree);
                        itemHolder.levelThreeImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelThreeImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelThreeImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) bean.getImgUrl()));
                        break;
                    case 4:
                        itemHolder.levelFour.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFourImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFourImageTwo);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFourImageThree);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFourImageFour);
                        itemHolder.levelFourImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFourImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFourImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFourImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) bean.getImgUrl()));

                        break;
                    // Five and six pictures share one layout; here the sixth view is hidden.
                    case 5:
                        itemHolder.levelFiveSix.setVisibility(View.VISIBLE);

                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFiveSixImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFiveSixImageTwo);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFiveSixImageThree);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFiveSixImageFour);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(4), itemHolder.levelFiveSixImageFive);
                        itemHolder.levelFiveSixImageSix.setVisibility(View.GONE);
                        itemHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>) bean.getImgUrl()));
                        break;
                    case 6:
                        // The sixth view is made visible again because a reused holder may have
                        // hidden it for a five-picture post.
                        itemHolder.levelFiveSix.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFiveSixImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFiveSixImageTwo);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFiveSixImageThree);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFiveSixImageFour);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(4), itemHolder.levelFiveSixImageFive);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(5), itemHolder.levelFiveSixImageSix);
                        itemHolder.levelFiveSixImageSix.setVisibility(View.VISIBLE);
                        itemHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>) bean.getImgUrl()));
                        itemHolder.levelFiveSixImageSix.setOnClickListener(new ImageClickListener(5, (ArrayList<String>) bean.getImgUrl()));
                        break;

                    // More than six pictures hides the whole picture area.
                    default:
                        itemHolder.imageContainer.setVisibility(View.GONE);
                        break;
                }
            } else {
                itemHolder.imageContainer.setVisibility(View.GONE);

            }
//      位置显示
            if (TextUtils.isEmpty(bean.getPostAddress())) {
                itemHolder.addressContainer.setVisibility(View.GONE);

            } else {
                itemHolder.addressContainer.setVisibility(View.VISIBLE);
                itemHolder.addressText.setText(bean.getPostAddress());

            }
            itemHolder.goWay.setText(bean.getTag());
            // 0 means not yet liked and picks the plain icon; any other value shows the liked
            // icon.
            if (bean.getIfLike() == 0) {//没赞过

                itemHolder.likeButtonIcon.setImageResource(R.mipmap.support);
            } else {
                itemHolder.likeButtonIcon.setImageResource(R.mipmap.supported);
            }

            // A new listener is set on every bind, capturing this row's bean and its icon view.
            itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The liked state is read from the bean when the button is clicked. A
                    // successful request changes the icon and marks the bean as liked.
                    if (bean.getIfLike() == 0) {//没赞过
                        startNetZanTask(bean, itemHolder.likeButtonIcon);
                    } else {
                        ToastUtil.showShortToast(context, "已点赞！");
                    }


                }
            });
            holder.itemView.setTag(position);

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still has a count of 1.
        return datas.size() + 1;
    }

    /**
     * Holds the views of one post row, found once when the row is created; the whole row forwards
     * taps to MyItemClickListener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView imageView;//头像
        ImageView vipIcon;//头像v标识
        TextView userName;//头像下面名字
        LinearLayout sexBackground;//男女背景修改
        ImageView sexIcon;//男女ICON
        TextView ageText;//年龄
        ImageView videoIcon;//认证视频
        ImageView IDIcon;//身份证ic
        TextView goWay;//到那干嘛
        SimpleDraweeView whereFrom;//标签
        TextView contentText;//内容

        RelativeLayout addressContainer;//地址容器
        TextView addressText;//地址
        LinearLayout imageContainer;//图片容器
        //        一张图
        RelativeLayout levelOne;
        SimpleDraweeView levelOneImageOne;
        //两张图
        RelativeLayout levelTwo;
        SimpleDraweeView levelTwoImageOne;
        SimpleDraweeView levelTwoImageTwo;

        //        三张图
        RelativeLayout levelThree;
        SimpleDraweeView levelThreeImageOne;
        SimpleDraweeView levelThreeImageTwo;
        SimpleDraweeView levelThreeImageThree;

        //        四张图
        RelativeLayout levelFour;
        SimpleDraweeView levelFourImageOne;
        SimpleDraweeView levelFourImageTwo;
        SimpleDraweeView levelFourImageThree;
        SimpleDraweeView levelFourImageFour;

        //        五六张图
        RelativeLayout levelFiveSix;
        SimpleDraweeView levelFiveSixImageOne;
        SimpleDraweeView levelFiveSixImageTwo;
        SimpleDraweeView levelFiveSixImageThree;
        SimpleDraweeView levelFiveSixImageFour;
        SimpleDraweeView levelFiveSixImageFive;
        SimpleDraweeView levelFiveSixImageSix;

        LinearLayout likeButton;//点赞
        ImageView likeButtonIcon;//点赞

        private MyItemClickListener mListener;

        /**
         * Registers this holder as the row's click handler before looking up the child views.
         */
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
            goWay = (TextView) convertView.findViewById(R.id.list_go_way);
            whereFrom = (SimpleDraweeView) convertView.findViewById(R.id.where_from_icon);
//      内容
            contentText = (TextView) convertView.findViewById(R.id.content_textview);
//          地址
            addressContainer = (RelativeLayout) convertView.findViewById(R.id.address_linear);

            addressText = (TextView) convertView.findViewById(R.id.publish_address);
            //点赞按钮
            likeButton = (LinearLayout) convertView.findViewById(R.id.like_image);
            likeButtonIcon = (ImageView) convertView.findViewById(R.id.like_icon);

            //        图片
            imageContainer = (LinearLayout) convertView.findViewById(R.id.image_parent_container);
            levelOne = (RelativeLayout) convertView.findViewById(R.id.level1);
            levelOneImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level11);
            levelTwo = (RelativeLayout) convertView.findViewById(R.id.level2);
            levelTwoImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level21);
            levelTwoImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level22);
//        三张图
            levelThree = (RelativeLayout) convertView.findViewById(R.id.level3);
            levelThreeImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level31);
            levelThreeImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level32);
            levelThreeImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level33);

//        四张图
            levelFour = (RelativeLayout) convertView.findViewById(R.id.level4);
            levelFourImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level41);
            levelFourImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level42);
            levelFourImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level43);
            levelFourImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level44);
//        五六张图

            levelFiveSix = (RelativeLayout) convertView.findViewById(R.id.level56);
            levelFiveSixImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level61);
            levelFiveSixImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level62);
            levelFiveSixImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level63);
            levelFiveSixImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level64);
            levelFiveSixImageFive = (SimpleDraweeView) convertView.findViewById(R.id.level65);
            levelFiveSixImageSix = (SimpleDraweeView) convertView.findViewById(R.id.level66);

            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition() is the adapter position, so it includes the header offset.
                mListener.onItemClick(v, getPosition());

            }
        }
    }

    /**
     * Sends a like for the bean's post. With no stored token it opens the login screen instead. On
     * errcode 0 it marks the bean liked and swaps the icon, on 40001 it opens login with the
     * timeout flag, and any other code shows the server's errmsg.
     */
    public void startNetZanTask(final SquareBean.PlazaListBean bean, final ImageView imageView) {
        String TOKEN = PreferenceUtils.read(context, "token", "");
        // Both null and empty token count as logged out.
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("targetId", bean.get_id());
            // The token goes at the end of the URL and the post id is sent in the body as
            // targetId.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.ZanTopicDetailsURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        // A reply without errcode throws JSONException, which the catch below only
                        // prints, so the user sees nothing.
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
                            // Setting the flag makes later taps show the already-liked toast
                            // without another request, and later binds show the liked icon.
                            bean.setIfLike(1);
                            imageView.setImageResource(R.mipmap.supported);
                        } else if (resp.getInt("errcode") == 40001) {
                            //token 过期，重新登录

                            Intent loginIntent = new Intent(context,
                                    LoginActivity.class);
                            loginIntent.putExtra("timeout", true);
                            context.startActivity(loginIntent);


                        } else {
                            ToastUtil.showLongToast(context, resp.getString("errmsg"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or HTTP failures show only the generic network error text and leave
                    // the like state unchanged.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));


                }
            }, map));

        } else {
            Intent loginIntent = new Intent(context,
                    LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);

        }
    }

    /**
     * Loop temporary in initImageView; after a build it refers only to the last page inflated.
     */
    private View ItemImageView;
    /**
     * Banner pages, null until the first initImageView. MyAdapter and ScrollTask read this same
     * list, so clearing it empties the pager.
     */
    private List<View> imageViews;
    /**
     * Dot indicators, parallel to imageViews: dots[i] marks page i.
     */
    private List<View> dots;
    private LinearLayout dotContainer;
    private ViewPager viewPager;
    /**
     * The page the banner should show. ScrollTask writes it on the executor thread,
     * MyPageChangeListener writes it on swipes, and the handler reads it.
     */
    private int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created with no Looper, so it is bound to the thread that constructs the adapter, which must
     * have a Looper. ScrollTask's messages are handled there, where the ViewPager is moved.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            System.out.println("当前切换的对象    ：    " + currentItem);
            viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
        }
    };

    /**
     * Needs dotContainer and viewPager from a header bind. It empties the page and dot lists,
     * removes the old dots and stops the old timer, then builds one page and one dot per URL,
     * installs a new pager adapter and listener, and starts a new timer.
     */
    public void initImageView(List<String> bitmapUrlList) {
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<View>();

        }
        if (dots != null) {
            dots.clear();
        } else {
            dots = new ArrayList<View>();

        }
        // Old dots are removed without a layout pass; the addView calls below request one.
        dotContainer.removeAllViewsInLayout();
        if (scheduledExecutorService != null) {

            // The old timer is stopped so that two timers never advance currentItem at the same
            // time.
            scheduledExecutorService.shutdown();
        }
        for (int i = 0; i < bitmapUrlList.size(); i++) {
            ItemImageView = mInflater.inflate(R.layout.viewpager_image_item, null);
            FrescoUtils.showDynamicImage(context, bitmapUrlList.get(i), (SimpleDraweeView) ItemImageView.findViewById(R.id.image_bg));

            imageViews.add(ItemImageView);
            View view = new View(context);
            // Only the first dot starts focused, to match the new listener's starting oldPosition
            // of 0.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focused);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);

            }
            // Sizes are in pixels: each dot is 30×30 with 5 pixels on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            layoutParams.setMargins(5, 0, 5, 0);
            dotContainer.addView(view, layoutParams);
            dots.add(view);

        }

        // A new pager adapter is made on each build; it reads imageViews each time it is asked, so
        // no copy is held.
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // The first switch comes after 5 seconds, then one every 20 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 20,
                TimeUnit.SECONDS);
        System.out.println("当前imageViews：*********************************        " + imageViews.size() + "");
        System.out.println("当前dots： *********************************          " + imageViews.size() + "");

    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * The live size of imageViews, which clearData empties before it notifies this adapter.
         */
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Every banner page opens the same screen, index 94, whichever picture is tapped.
            imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailsIntent = new Intent(context, OneFragmentActivity.class);
                    detailsIntent.putExtra("index", 94);

                    context.startActivity(detailsIntent);


                }
            });
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        /**
         * No pager state is saved or restored.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }


    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements
            ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot focused in initImageView; a new listener is made for each
         * banner build.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Keeps the auto-scroll in step with swipes: after a manual swipe to page 2 of 4, the
            // next tick goes to page 3.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    /**
     * 执行轮播图切换任务
     *
     */
    private class ScrollTask implements Runnable {

        /**
         * Runs on the executor thread and changes only the counter, holding the
         * TopicDetailsAdapter class lock while it does.
         */
        public void run() {
            synchronized (TopicDetailsAdapter.class) {
                System.out.println("currentItem:*-************************************************ " + currentItem);
                // Wraps after the last page: with 4 pages, 3 becomes 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries no data; the handler reads currentItem when it runs and
                // moves the ViewPager on the handler's thread.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }


    /**
     * Holds the header's text, pager and dot row, which onBindViewHolder copies into the adapter's
     * banner fields.
     */
    public static class ItemViewHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView headerText;
        private LinearLayout dotContainer;
        private ViewPager viewPager;

        private MyItemClickListener mListener;

        public ItemViewHeaderHolder(View itemView, MyItemClickListener listener) {
            super(itemView);

            mListener = listener;
            itemView.setOnClickListener(this);

            dotContainer = (LinearLayout) itemView.findViewById(R.id.container_view);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
            headerText = (TextView) itemView.findViewById(R.id.bottom_title);
            AutoUtils.autoSize(itemView);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The header always reports adapter position 0.
                mListener.onItemClick(v, getPosition());

            }
        }
    }

    /**
     * Opens the photo gallery on one picture of a post; each grid view gets its own index with the
     * same full URL list.
     */
    class ImageClickListener implements View.OnClickListener {
        private int index;
        ArrayList<String> list;

        public ImageClickListener(int index, ArrayList<String> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // The gallery gets the full list, the index to start at and a flag turning editing
            // off.
            Intent priview = new Intent(context, PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", list);
            priview.putExtra("currentIndex", index);
            priview.putExtra("ifNeedEdit", false);
            context.startActivity(priview);
        }
    }
}
