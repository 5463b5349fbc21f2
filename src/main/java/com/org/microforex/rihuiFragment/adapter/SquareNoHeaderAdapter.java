/*
 * Shows a scrolling feed of posts from SquareBean.PlazaListBean objects in a RecyclerView, each
 * row with author, badges, text, up to six photos, place, tag and a like button. The caller fills
 * the list through addMoreItem, deleteItem and clearData, and onBindViewHolder then paints a
 * possibly recycled ItemViewHolder from one bean and wires its clicks. Avatar taps open a profile
 * screen, photo taps open PhotoGalleryActivity through ImageClickListener, row taps go to the
 * MyItemClickListener, and like taps call startNetZanTask. That request and later binds share
 * likedIds, so a like made here stays visible even though the bean's own ifLike value is never
 * changed.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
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

import org.json.JSONObject;

public class SquareNoHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row; positions passed to deleteItem, getItemObject and the click
     * listener index straight into it, so they must lie between 0 and size minus one.
     */
    private List<SquareBean.PlazaListBean> datas = new ArrayList<>();
    /**
     * Used to load images, inflate rows, show toasts and start the profile, gallery and login
     * screens.
     */
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Read only when a holder is built in onCreateViewHolder, so holders created before
     * setOnItemClickListener keep the earlier listener, possibly null.
     */
    private MyItemClickListener mItemClickListener;
    /**
     * Ids of posts liked successfully through startNetZanTask during this adapter's life;
     * clearData does not empty it, so a reloaded post with the same id still shows as liked.
     */
    private Set<String> likedIds = new HashSet<>();

    public SquareNoHeaderAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    //删除条目
    public void deleteItem(int position) {
        // Removes and animates a single row; a position outside the list throws
        // IndexOutOfBoundsException from List.remove.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Hands back the bean held in the list itself, so changes made to it show the next time that
     * row is bound.
     */
    public SquareBean.PlazaListBean getItemObject(int position) {
        return datas.get(position);
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        // To reach every row this must be set before rows are created, since each holder copies
        // the listener in its constructor.
        mItemClickListener = listener;
    }

    public void addMoreItem(List<SquareBean.PlazaListBean> newDatas) {
        datas.addAll(newDatas);
        // After addAll, equal sizes mean the list was empty before, so the whole view is
        // refreshed; otherwise only the new tail is announced. Example: 10 rows plus 5 new gives
        // size 15 and notifyItemRangeInserted(10, 5). Adding an empty list to an empty adapter
        // also takes the full-refresh branch.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }

    /**
     * Empties the list without any notify call, so the RecyclerView learns of it only from a later
     * notify, such as the full refresh addMoreItem makes when it finds the list empty.
     */
    public void clearData() {
        if (datas != null) {
            datas.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every row uses the same layout and an ItemViewHolder, which the
        // cast in onBindViewHolder relies on.
        View view = mInflater.inflate(R.layout.social_emotion_index_list_new_shangwu_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final SquareBean.PlazaListBean bean;
        bean = datas.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        ((ItemViewHolder) holder).imageView.setOnClickListener(null);

        // Together with the avatar listener cleared just before, this resets what a recycled
        // holder may still carry from a named user's row; only the named branch below sets them
        // again.
        itemHolder.vipIcon.setVisibility(View.GONE);

        // ifAnonymity of 1 shows the anonymous name, or a fixed default when it is empty, and a
        // stock avatar chosen by sex; any other value shows the real nickname, avatar, VIP badge
        // and a tappable avatar.
        if (bean.getIfAnonymity() == 1) {
            if (TextUtils.isEmpty(bean.getAnonymity())) {
                itemHolder.userName.setText("匿名");
            } else {
                itemHolder.userName.setText(bean.getAnonymity());
            }
            // Only the exact male string picks the male avatar; every other sex value, including
            // an empty one, gets the female image, and a null sex throws NullPointerException
            // here.
            if (bean.getSex().equals("男")) {
                //male
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://assets.example/system/mengmiannan.png");
            } else {
                //female
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://assets.example/system/mengmiannv.png");
            }
        } else {
            itemHolder.userName.setText(bean.getNickname());

            // A null or empty head URL falls back to a default avatar image.
            if (!TextUtils.isEmpty(bean.getHeadurl())) {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, bean.getHeadurl());
            } else {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://assets.example/system/default_user_header.png");
            }
            ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured bean is checked again at tap time; the profile screen gets
                    // index 2 and the author's user id as sessionId.
                    if (bean.getIfAnonymity() != 1) {
                        Intent personIntent = new Intent(context, OneFragmentActivity.class);
                        personIntent.putExtra("index", 2);
                        personIntent.putExtra("sessionId", bean.getUserId());
                        context.startActivity(personIntent);
                    }
                }
            });
            // Only status 1 shows the badge; -1, 0 and any unlisted value leave it hidden from the
            // reset above.
            switch (bean.getVipStatus()) {
                case -1:
                case 0:
                    itemHolder.vipIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                    itemHolder.vipIcon.setImageResource(R.mipmap.vip);
                    break;
            }
        }

        // The source icon is hidden on every row of this adapter.
        itemHolder.whereFrom.setVisibility(View.GONE);

        // Each badge has two images: 1 means verified, any other value shows the unverified image.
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

        // Every row gets the same gray-outlined background, whatever the sex.
        itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        if (bean.getSex().equals("男")) {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);
        } else {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
        }

        // A null or empty age shows the private placeholder text instead.
        if (bean.getAge() == null || bean.getAge().equals("")) {
            itemHolder.ageText.setText("保密");
        } else {
            itemHolder.ageText.setText(bean.getAge());
        }

        itemHolder.contentText.setText(bean.getContent());


        // Every grid group is hidden first so a recycled holder shows only the group matching this
        // post's photo count. Counts 1 to 4 each have their own group, while 5 and 6 share one
        // group of six cells. Null, empty or more than six photos hide the whole image area.
        if (bean.getImgUrl() != null && bean.getImgUrl().size() != 0) {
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
                    // Each cell opens the gallery at its own index over the full URL list; the
                    // cast needs getImgUrl to return an ArrayList.
                    itemHolder.levelOneImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean
                            .getImgUrl()));
                    break;
                case 2:
                    itemHolder.levelTwo.setVisibility(View.VISIBLE);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelTwoImageOne);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelTwoImageTwo);
                    itemHolder.levelTwoImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean
                            .getImgUrl()));
                    itemHolder.levelTwoImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean
                            .getImgUrl()));
                    break;
                case 3:
                    itemHolder.levelThree.setVisibility(View.VISIBLE);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelThreeImageOne);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelThreeImageTwo);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelThreeImageThree);
                    itemHolder.levelThreeImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean
                            .getImgUrl()));
                    itemHolder.levelThreeImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean
                            .getImgUrl()));
                    itemHolder.levelThreeImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>)
                            bean.getImgUrl()));
                    break;
                case 4:
                    itemHolder.levelFour.setVisibility(View.VISIBLE);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFourImageOne);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFourImageTwo);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFourImageThree);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFourImageFour);
                    itemHolder.levelFourImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) bean
                            .getImgUrl()));
                    itemHolder.levelFourImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) bean
                            .getImgUrl()));
                    itemHolder.levelFourImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFourImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) bean
                            .getImgUrl()));
                    break;
                case 5:
                    itemHolder.levelFiveSix.setVisibility(View.VISIBLE);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFiveSixImageOne);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFiveSixImageTwo);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFiveSixImageThree);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFiveSixImageFour);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(4), itemHolder.levelFiveSixImageFive);
                    // The shared group has six cells, so the sixth is hidden for five photos and
                    // made visible again in the six-photo case, since a recycled holder may come
                    // from either.
                    itemHolder.levelFiveSixImageSix.setVisibility(View.GONE);
                    itemHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>)
                            bean.getImgUrl()));
                    break;
                case 6:
                    itemHolder.levelFiveSix.setVisibility(View.VISIBLE);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(0), itemHolder.levelFiveSixImageOne);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(1), itemHolder.levelFiveSixImageTwo);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(2), itemHolder.levelFiveSixImageThree);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(3), itemHolder.levelFiveSixImageFour);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(4), itemHolder.levelFiveSixImageFive);
                    FrescoUtils.showDynamicImage(context, bean.getImgUrl().get(5), itemHolder.levelFiveSixImageSix);
                    itemHolder.levelFiveSixImageSix.setVisibility(View.VISIBLE);
                    itemHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>)
                            bean.getImgUrl()));
                    itemHolder.levelFiveSixImageSix.setOnClickListener(new ImageClickListener(5, (ArrayList<String>)
                            bean.getImgUrl()));
                    break;
                default:
                    itemHolder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            itemHolder.imageContainer.setVisibility(View.GONE);
        }

        // The address row appears only for a non-empty post address.
        if (TextUtils.isEmpty(bean.getPostAddress())) {
            itemHolder.addressContainer.setVisibility(View.GONE);
        } else {
            itemHolder.addressContainer.setVisibility(View.VISIBLE);
            itemHolder.addressText.setText(bean.getPostAddress());
        }

        itemHolder.goWay.setText(bean.getTag());

        // 0 means not yet liked, unless the post was liked here since. Otherwise the row shows the
        // liked icon, and a tap then only shows a toast.
        itemHolder.likeButtonIcon.setTag(bean.get_id());
        if (bean.getIfLike() == 0 && !likedIds.contains(bean.get_id())) {
            itemHolder.likeButtonIcon.setImageResource(R.mipmap.support);
        } else {
            itemHolder.likeButtonIcon.setImageResource(R.mipmap.supported);
        }
        // The listener captures this bean and holder; its test repeats the bind-time one, so a
        // like that succeeded after this bind is not sent a second time.
        itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getIfLike() == 0 && !likedIds.contains(bean.get_id())) {
                    // The icon view is passed in, so a successful response updates the icon only
                    // while it still shows this post.
                    startNetZanTask(bean.get_id(), itemHolder.likeButtonIcon);
                } else {
                    ToastUtil.showShortToast(context, "已点赞！");
                }
            }
        });


        // Stores the bound position on the row view; ItemViewHolder's click handler reads the
        // holder's position, not this tag.
        holder.itemView.setTag(position);
    }

    /**
     * Opens PhotoGalleryActivity on the whole list at the given index with editing turned off; a
     * new instance is made for each photo cell on every bind.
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
            Intent priview = new Intent(context, PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", list);
            priview.putExtra("currentIndex", index);
            priview.putExtra("ifNeedEdit", false);
            context.startActivity(priview);
        }
    }


    @Override
    public int getItemCount() {
        // There is no header row, so list index and adapter position are the same.
        return datas.size();
    }

    /**
     * Finds every row view once at creation so each bind only sets values. Taps on the whole row
     * go to the listener given at construction, together with the holder's position.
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
        TextView goWay;
        SimpleDraweeView whereFrom;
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
            // Child views with their own click listeners, such as the avatar, like button and
            // photos, take their taps themselves, so those do not reach this handler.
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
            // The shared five-and-six group's container id is level56, while its six cells use
            // level61 to level66.
            levelFiveSix = (RelativeLayout) convertView.findViewById(R.id.level56);
            levelFiveSixImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level61);
            levelFiveSixImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level62);
            levelFiveSixImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level63);
            levelFiveSixImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level64);
            levelFiveSixImageFive = (SimpleDraweeView) convertView.findViewById(R.id.level65);
            levelFiveSixImageSix = (SimpleDraweeView) convertView.findViewById(R.id.level66);
            // Runs once per holder, after all lookups, on the whole inflated row rather than on
            // each bind.
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // With a null listener a row tap does nothing.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holds a ViewPager, a container for dots and a bottom title, forwarding whole-row taps to its
     * listener in the same way as ItemViewHolder.
     */
    public static class ItemViewHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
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
     * Receives the tapped row view and the holder's adapter position at tap time.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sends a like for the post ID, where imageView is that row's like icon. With no stored token
     * it opens the login screen with timeout set and sends nothing; otherwise it POSTs targetId to
     * ZanSquareURL with the token appended.
     */
    public void startNetZanTask(final String ID, final ImageView imageView) {
        String TOKEN = PreferenceUtils.read(context, "token", "");
        // The token is read with an empty default, and both null and empty count as logged out.
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("targetId", ID);
            // The request goes on the app-wide Volley queue, and both callbacks run later on the
            // main thread, possibly after the row has been recycled or the list cleared.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils
                    .ZanSquareURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        // Code 0 records the like and marks the icon as liked while it still shows
                        // this post. Code 40001 sends the user to log in again with timeout set.
                        // Any other code shows the server's errmsg. A missing errcode or errmsg
                        // throws a JSONException, which is caught below and only printed.
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
                            // Recording the id is what keeps the row liked on later binds, because
                            // the bean's ifLike stays at 0.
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
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as no connection or a timeout, shows the generic
                    // network error text and records no like.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        }
    }

}
