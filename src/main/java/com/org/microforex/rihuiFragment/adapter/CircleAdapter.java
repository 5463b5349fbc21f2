/*
 * Feeds a RecyclerView with plaza posts under one header row that shows a topic text and an
 * auto-advancing picture banner. Adapter position 0 is the header, and any position p above 0
 * binds datas entry p - 1, so the item count is the list size plus one. Binding the header with a
 * topic that has pictures rebuilds the banner's pages and dots, installs a new pager adapter and
 * restarts a single-thread timer. Each timer tick advances currentItem and posts to the handler,
 * which moves the pager on the adapter's own thread. Each post row fills name, avatar, badges, a
 * picture grid chosen by picture count, address and a like button; a click on that button sends a
 * POST request, and successful likes are kept in likedIds so later binds still show them as liked.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Posts in display order. Entry i appears at adapter position i + 1 because the header takes
     * position 0.
     */
    private List<SquareBean.PlazaListBean> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;
    /**
     * Topic for the header row. It stays null until the two-argument addMoreItem sets it, and
     * while it is null the header binds nothing.
     */
    private SquareBean.TopicBean topicBean;
    /**
     * Ids of posts liked successfully through this adapter. Binding and the like click check it
     * next to the post's own like flag, so a post keeps its liked icon and its liked-click
     * behaviour after rebinding even though its bean is not changed.
     */
    private Set<String> likedIds = new HashSet<>();


    /*************************************banner广告**********************************/
    private LinearLayout dotContainer;//小点的容器
    /**
     * Banner pages, one inflated view per picture URL, shared by the pager adapter, the page
     * listener and the scroll task. It stays null until the first initImageView call.
     */
    private List<View> imageViews;
    /**
     * Dot indicators in the same order as imageViews; the page listener indexes into it with the
     * page position.
     */
    private List<View> dots;
    /**
     * Holds only the page most recently inflated by initImageView's loop; each page is also stored
     * in imageViews.
     */
    private View ItemImageView;
    /**
     * Taken from the header holder at bind time; initImageView and the handler work on this pager.
     */
    private ViewPager viewPager;
    /**
     * Timer that fires ScrollTask. It is shut down and replaced each time the banner is rebuilt,
     * and shut down by clearData.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;//记录当前viewPager 到第几张
    /*************************************banner广告**********************************/
    private Handler handler = new Handler() {
        // The handler belongs to the thread that built the adapter, so the pager is only moved
        // there; the timer thread only changes currentItem and sends an empty message.
        public void handleMessage(Message msg) {
            System.out.println("当前切换的对象    ：    " + currentItem);
            viewPager.setCurrentItem(currentItem);
        }

        ;
    };


    /**
     * The inflater taken from this context inflates both row layouts and every banner page.
     */
    public CircleAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 删除Item项
     *
     * @param position
     */
    public void deleteItem(int position) {
        // The position indexes datas directly; a value outside the list throws from List.remove
        // before any notification is sent.
        datas.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * The index is into datas, not an adapter position; the post at adapter position p is
     * getItemObject(p - 1).
     */
    public SquareBean.PlazaListBean getItemObject(int position) {
        return datas.get(position);
    }


    /**
     * Holders copy the listener when they are created, so a listener set after rows exist reaches
     * only holders created later.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * 新增Item项
     */
    public void addMoreItem(List<SquareBean.PlazaListBean> newDatas) {

        // The new posts go to the end. The size check tells whether the list was empty before:
        // with 0 old and 5 new items the size is 5, equal to the new count, so everything
        // including the header is refreshed.
        datas.addAll(newDatas);
        if (datas.size() == newDatas.size()) {
            //要先判断有多少数据是新来的
            notifyDataSetChanged();
        } else {
            // getItemCount() includes the header, so this start is the adapter position of the
            // first appended item. With 10 old and 5 new items: 16 - 5 = 11, and the inserted
            // adapter positions 11 to 15 hold datas 10 to 14.
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }

    /**
     * Replaces the header topic and appends the posts, then refreshes every row so the header
     * binds again with the new topic, which rebuilds the banner when the topic has pictures.
     */
    public void addMoreItem(List<SquareBean.PlazaListBean> newDatas, SquareBean.TopicBean topicBean) {

        this.topicBean = topicBean;

        datas.addAll(newDatas);
        notifyDataSetChanged();
    }


    /**
     * The list's observers are not notified here. A following addMoreItem call sees an empty list
     * and falls into its full-refresh branch.
     */
    public void clearData() {

        if (datas != null) {
            datas.clear();
        }


        // imageViews is only non-null once initImageView has run, and by then viewPager and the
        // timer were both set, so they are used only inside this check.
        if (imageViews != null) {
            imageViews.clear();
            // The banner's pager and timer read these pages: the pager is told, and the timer
            // stops until a header bind with pictures starts a new one.
            viewPager.getAdapter().notifyDataSetChanged();
            scheduledExecutorService.shutdown();
        }

        // The dots are emptied as well, so the dot list and the page list stay the same length.
        if (dots != null) {
            dots.clear();
        }


    }


    /**
     * View-type ids for the header and the post rows; the adapter only compares them with each
     * other.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_NORMAL = 100001;


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and getItemCount adds one row for it, so an empty list
        // still shows the header.
        if (position == 0) {
            return BASE_ITEM_TYPE_HEADER;
        } else {
            return BASE_ITEM_TYPE_NORMAL;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Each view type gets its own layout and holder, and both holders receive the current
        // click listener.
        if (viewType == BASE_ITEM_TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.social_emotion_index_list_new_header, parent, false);
            holder = new ItemViewHeaderHolder(view, mItemClickListener);
        } else {
            View view = mInflater.inflate(R.layout.circle_list_item, parent, false);
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHeaderHolder) {

            ItemViewHeaderHolder headerItemHolder = (ItemViewHeaderHolder) holder;
            // The holder's dot container and pager are copied into the adapter fields first,
            // because initImageView builds the banner through those fields.
            if (topicBean != null) {
                dotContainer = headerItemHolder.dotContainer;
                viewPager = headerItemHolder.viewPager;
                // A topic without pictures leaves any earlier banner pages, dots and timer as they
                // were.
                if (topicBean.getImgUrl() != null && topicBean.getImgUrl().size() != 0) {
                    //有数据才更新
                    initImageView(topicBean.getImgUrl());
                }

                headerItemHolder.headerText.setText(topicBean.getContent());


            }

        } else {

            // Subtracting one skips the header: adapter position 1 binds datas entry 0.
            final SquareBean.PlazaListBean bean = datas.get(position - 1);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;


            //复用前先清掉头像点击和vip标识，再根据具体情况进行赋值
            ((ItemViewHolder) holder).imageView.setOnClickListener(null);
            itemHolder.vipIcon.setVisibility(View.GONE);


            //匿名的处理
            if (bean.getIfAnonymity() == 1) {
                if (TextUtils.isEmpty(bean.getAnonymity())) {
                    itemHolder.userName.setText("匿名");
                } else {
                    itemHolder.userName.setText(bean.getAnonymity());
                }

                if (bean.getSex().equals("男")) {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/mengmiannan.png");

                } else {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/mengmiannv.png");

                }

            } else {
                //不是匿名的时候，跳转到个人
                itemHolder.userName.setText(bean.getNickname());

                // A null or empty avatar URL falls back to the default avatar image.
                if (!TextUtils.isEmpty(bean.getHeadurl())) {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, bean.getHeadurl());
                } else {
                    FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://cdn.example/system/default_user_header.png");
                }
                //如果不是匿名，那么点击用户头像后直接跳入个人详情界面
                ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is checked again at click time on the same bean.
                        if (bean.getIfAnonymity() != 1) {
                            //点击头像进入个人中心
                            Intent personIntent = new Intent(context, OneFragmentActivity.class);
                            // The profile screen receives page index 2 and the poster's user id
                            // under the key sessionId.
                            personIntent.putExtra("index", 2);
                            personIntent.putExtra("sessionId", bean.getUserId());
                            context.startActivity(personIntent);
                        }

                    }
                });



                //vip

                switch (bean.getVipStatus()) {
                    // Status values other than -1, 0 and 1 match no case and leave the badge
                    // hidden by the reset at the top of the bind.
                    case 0:
                    case -1:
                        //未包月
                        itemHolder.vipIcon.setVisibility(View.GONE);
                        break;

                    case 1:
                        //是vip
                        itemHolder.vipIcon.setVisibility(View.VISIBLE);
                        itemHolder.vipIcon.setImageResource(R.mipmap.vip);
                        break;

                }

            }

            // Only 1 counts as video-verified, and only 1 below counts as ID-verified; every other
            // value shows the unverified icon.
            if (bean.getVideoAuth() == 1) {
                //直拍
                itemHolder.videoIcon.setImageResource(R.mipmap.video_authentication);
            } else {
                itemHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);

            }


            if (bean.getIdCardAuth() == 1) {
                //身份证认证
                itemHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);
            } else {
                itemHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);
            }

            // The background is set on every bind, whatever sex is shown.
            itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

            if (bean.getSex().equals("男")) {
                itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);
            } else {
                //女性
                itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
            }


            // A null or empty age shows a placeholder text instead.
            if (bean.getAge() != null && !bean.getAge().equals("")) {
                itemHolder.ageText.setText(bean.getAge());
            } else {
                itemHolder.ageText.setText("保密");
            }


            itemHolder.contentText.setText(bean.getContent());
            /************************图片处理*******************************/
            if (bean.getImgUrl() == null || bean.getImgUrl().size() == 0) {
                //没有图片  移除图片框
                itemHolder.imageContainer.setVisibility(View.GONE);

            } else {//有图片
                // All five grids are hidden first and then at most one is shown, because a
                // recycled holder may still show the grid of its previous post. For example, 3
                // pictures show only levelThree.
                itemHolder.imageContainer.setVisibility(View.VISIBLE);
                itemHolder.levelOne.setVisibility(View.GONE);
                itemHolder.levelTwo.setVisibility(View.GONE);
                itemHolder.levelThree.setVisibility(View.GONE);
                itemHolder.levelFour.setVisibility(View.GONE);
                itemHolder.levelFiveSix.setVisibility(View.GONE);
                switch (bean.getImgUrl().size()) {

                    case 1:
                        itemHolder.levelOne.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelOneImageOne);
                        // The gallery needs an ArrayList in the Intent, so the picture list is
                        // cast; each cell's listener gets its own index and the whole list.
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

                    // Five and six pictures share one grid; with five the sixth cell is hidden.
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
                        itemHolder.levelFiveSix.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFiveSixImageOne);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFiveSixImageTwo);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFiveSixImageThree);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFiveSixImageFour);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(4), itemHolder.levelFiveSixImageFive);
                        FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(5), itemHolder.levelFiveSixImageSix);

                        // The sixth cell is shown again because a recycled holder may have hidden
                        // it for a five-picture post.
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
                }
            }

            /************************图片处理*******************************/

            if (TextUtils.isEmpty(bean.getPostAddress())) {
                //隐藏地址框
                itemHolder.addressContainer.setVisibility(View.GONE);
            } else {
                // The address box is shown only for a non-empty address.
                itemHolder.addressContainer.setVisibility(View.VISIBLE);
                itemHolder.addressText.setText(bean.getPostAddress());
            }


            // Only 0 counts as not liked, unless the post was liked here since. Every other value
            // shows the liked icon.
            itemHolder.likeButtonIcon.setTag(bean.get_id());
            if (bean.getIfLike() == 0 && !likedIds.contains(bean.get_id())) {
                itemHolder.likeButtonIcon.setImageResource(R.mipmap.support);

            } else {
                itemHolder.likeButtonIcon.setImageResource(R.mipmap.supported);
            }


            // A new listener is set on every bind so the click uses this row's bean and icon, not
            // those of the post the holder showed before.
            itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.getIfLike() == 0 && !likedIds.contains(bean.get_id())) {
                        // The icon view is passed so a successful request can switch the icon to
                        // liked without rebinding, while it still shows this post.
                        startNetZanTask(bean.get_id(),itemHolder.likeButtonIcon);
                    } else {
                        // An already liked post sends no request and only shows a toast.
                        ToastUtil.showShortToast(context,"已点赞！");
                    }
                }
            });


            // The tag holds the adapter position at bind time, including the header offset.
            holder.itemView.setTag(position);

        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return datas.size() + 1;
    }

    /**
     * Looks up every view of a post row once, so binding only sets values. A row click reports the
     * adapter position, so the post in datas entry i reports i + 1.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
        SimpleDraweeView imageView;
        ImageView vipIcon;
        TextView userName;
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        ImageView videoIcon;
        ImageView IDIcon;
        TextView userCurrentCity;
        TextView contentText;
        RelativeLayout addressContainer;
        TextView addressText;
        LinearLayout likeButton;
        ImageView likeButtonIcon;
        LinearLayout imageContainer;


        RelativeLayout levelOne;
        SimpleDraweeView levelOneImageOne;

        RelativeLayout levelTwo;
        SimpleDraweeView levelTwoImageOne;
        SimpleDraweeView levelTwoImageTwo;

        RelativeLayout levelThree;
        SimpleDraweeView levelThreeImageOne;
        SimpleDraweeView levelThreeImageTwo;
        SimpleDraweeView levelThreeImageThree;


        RelativeLayout levelFour;
        SimpleDraweeView levelFourImageOne;
        SimpleDraweeView levelFourImageTwo;
        SimpleDraweeView levelFourImageThree;
        SimpleDraweeView levelFourImageFour;


        RelativeLayout levelFiveSix;
        SimpleDraweeView levelFiveSixImageOne;
        SimpleDraweeView levelFiveSixImageTwo;
        SimpleDraweeView levelFiveSixImageThree;
        SimpleDraweeView levelFiveSixImageFour;
        SimpleDraweeView levelFiveSixImageFive;
        SimpleDraweeView levelFiveSixImageSix;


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
            userCurrentCity = (TextView) convertView.findViewById(R.id.user_current_city);
            contentText = (TextView) convertView.findViewById(R.id.content_textview);
            addressContainer = (RelativeLayout) convertView.findViewById(R.id.address_linear);
            addressText = (TextView) convertView.findViewById(R.id.publish_address);
            likeButton = (LinearLayout) convertView.findViewById(R.id.like_image);
            likeButtonIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            imageContainer = (LinearLayout) convertView.findViewById(R.id.image_parent_container);
            levelOne = (RelativeLayout) convertView.findViewById(R.id.level1);
            levelOneImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level11);
            levelTwo = (RelativeLayout) convertView.findViewById(R.id.level2);
            levelTwoImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level21);
            levelTwoImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level22);
            levelThree = (RelativeLayout) convertView.findViewById(R.id.level3);
            levelThreeImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level31);
            levelThreeImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level32);
            levelThreeImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level33);
            levelFour = (RelativeLayout) convertView.findViewById(R.id.level4);
            levelFourImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level41);
            levelFourImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level42);
            levelFourImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level43);
            levelFourImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level44);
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

            // Without a listener, row clicks do nothing.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    //顶部的 item holder

    public static class ItemViewHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;

        /**
         * These views are copied into the adapter's banner fields when the header is bound.
         */
        private LinearLayout dotContainer;
        private ViewPager viewPager;
        private TextView headerText;

        public ItemViewHeaderHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            dotContainer = (LinearLayout) convertView.findViewById(R.id.container_view);
            viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
            headerText = (TextView) convertView.findViewById(R.id.bottom_title);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }


    /**
     * Receives the clicked row view and its adapter position; the header reports 0.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }


    /**
     * 网络请求部分
     */


    /**
     * 发表点赞话题网络请求
     */
    public void startNetZanTask(final String ID, final ImageView imageView) {
        // The token comes from preferences; when it is missing or empty, the user is sent to the
        // login screen and no request is made.
        String TOKEN = PreferenceUtils.read(context, "token", "");

        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<>();
            // The post id goes in the request body as targetId, and the token is appended to the
            // URL.
            map.put("targetId", ID);


            // Volley delivers both callbacks on the main thread, so they can touch views and show
            // toasts directly.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.ZanSquareURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());

                    try {
                        // errcode 0 means the like was stored, 40001 opens the login screen with
                        // the timeout flag, and any other code shows the server's errmsg.
                        if (resp.getInt("errcode") == 0) {
                            //点赞成功
                            Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();

                            // The id is recorded first so any later bind shows the post as liked.
                            // The holder may have been rebound to another post while the request
                            // ran; the tag, set to the post id at bind, decides whether this icon
                            // still belongs to the post.
                            likedIds.add(ID);
                            if (imageView.getTag() != null && imageView.getTag().equals(ID)) {
                                imageView.setImageResource(R.mipmap.supported);
                            }

                        } else if (resp.getInt("errcode") == 40001) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.putExtra("timeout", true);
                            context.startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(context, resp.getString("errmsg"));
                        }

                    } catch (Exception e) {
                        // A reply without errcode throws a JSONException, which is only printed:
                        // no toast appears and likedIds is unchanged.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network or HTTP failure likedIds stays unchanged, so another tap sends
                    // the request again.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));

        } else {
            // Without a token the login screen opens with the same timeout flag as an expired
            // session.
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        }

    }


    /******************************ViewPager的实现*********************************/


    /**
     * 实现轮播告诉viewPager
     *
     * @param bitmapUrlList
     */
    public void initImageView(List<String> bitmapUrlList) {

        // The same lists are reused across rebuilds, so the pager adapter, the page listener and
        // the scroll task keep reading the current pages.
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<>();
        }

        if (dots != null) {
            dots.clear();
        } else {
            dots = new ArrayList<>();
        }

        //把所有的都删除
        dotContainer.removeAllViewsInLayout();

        // The old timer is stopped before a new one starts, so only one timer advances the pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        // One page and one dot are made for each URL, so both lists end with the same length as
        // the URL list.
        for (int i = 0; i < bitmapUrlList.size(); i++) {

            // Pages are inflated without a parent; the pager adapter adds them to the pager when
            // they are shown.
            ItemImageView = mInflater.inflate(R.layout.viewpager_image_item, null);
            FrescoUtils.showDynamicImage(context, bitmapUrlList.get(i), (SimpleDraweeView) ItemImageView.findViewById(R.id.image_bg));
            imageViews.add(ItemImageView);

            View view = new View(context);
            /**第一张图提为选中状态*/
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focused);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            // The dot size and margins are plain pixel values, 30 by 30 with 5 on each side.
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(30, 30);
            params.setMargins(5, 0, 5, 0);
            dotContainer.addView(view, params);
            dots.add(view);


        }


        /********************************轮播器的实现****************************************/
        viewPager.setAdapter(new MyAdapter());
        // The new listener starts with oldPosition 0, matching the dot marked as focused in the
        // loop.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 5 seconds after the rebuild and the next ones every 20 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 20, TimeUnit.SECONDS);
        System.out.println("当前imageViews：*********************************        " + imageViews.size());
        System.out.println("当前dots： *********************************          " + imageViews.size());
    }


    /**
     * Serves the views in imageViews as pages; page count follows that list, and a tap on any page
     * opens OneFragmentActivity with index 94.
     */
    private class MyAdapter extends PagerAdapter {
        public int getCount() {
            return imageViews.size();
        }

        /**
         * The same view object is added to the pager and returned as the page key.
         */
        public Object instantiateItem(View container, int position) {

            imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailsIntent = new Intent(context, OneFragmentActivity.class);
                    detailsIntent.putExtra("index", 94);
                    context.startActivity(detailsIntent);
                }
            });

            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }


        public void destroyItem(View container, int position, Object
                object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * The page view itself is the key, so identity comparison is enough.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * No pager state is saved or restored.
         */
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }

        public void finishUpdate(View arg0) {
        }

    }


    /**
     * Keeps the dots and currentItem in step with the visible page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        //上一个选中的页面
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            // Swipes also update currentItem, so the timer continues from the page the user chose.
            currentItem = position;
            // The previous dot is unfocused before the new one is focused; when both are the same
            // page it ends focused.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }


    /**
     * Runs on the timer thread and only computes the next page index, then wakes the handler,
     * which moves the pager.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (TopicDetailsAdapter.class) {
                System.out.println("currentItem:*-************************************************ " + currentItem);
                // The index wraps around the page count: with 3 pages, page 2 is followed by page
                // 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries no data; the handler reads currentItem when it runs.
                handler.obtainMessage().sendToTarget();
            }
        }

    }


    /*****************************图片适配的监听类*********************************/
    class ImageClickListener implements View.OnClickListener {

        private int index;
        ArrayList<String> list;

        /**
         * Stores the tapped picture's index and the post's full picture list for the gallery.
         */
        public ImageClickListener(int index, ArrayList<String> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // The gallery receives the whole list, the tapped index and false for ifNeedEdit.
            Intent priview = new Intent(context, PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", list);
            priview.putExtra("currentIndex", index);
            priview.putExtra("ifNeedEdit", false);
            context.startActivity(priview);
        }
    }


}
