/*
 * Shows a list of user posts in a RecyclerView and runs the actions a reader can take on each
 * post. onBindViewHolder fills one recycled ItemViewHolder per DynamicListBean: an optional unread
 * tip on the first row, the author, the text with an expand toggle, and at most one media block,
 * chosen in the order link, then images, then video cover. The click listener classes keep the
 * adapter position they were built with and read the bean back from the shared data list when
 * clicked. Like, delete, reward, follow and block each read a token from preferences and send a
 * Volley POST. The callbacks then update data, the views or stored preferences, and show a toast.
 */
package com.org.microforex.dynamicFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.DynamicBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ScreenAdaptation;
import com.org.microforex.utils.ScreenUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能说明：动态 列表的adapter
 *
 */
public class DynamicListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * View ids of the nine grid cells. ItemViewHolder looks them up by index 0 to 8, so the order
     * here is the order in which the grid fills.
     */
    private static int ImagaId[] = new int[]{R.id.img_0,R.id.img_1,R.id.img_2,R.id.img_3,R.id.img_4,R.id.img_5,R.id.img_6,R.id.img_7,R.id.img_8};
    /**
     * The backing list for every row. Every position-based listener and network callback indexes
     * into it, so removing an item shifts the index of each row after it.
     */
    private ArrayList<DynamicBean.DynamicListBean> data = new ArrayList<DynamicBean.DynamicListBean>();
    /**
     * Built once in the constructor. It is shown around the delete, reward and block requests and
     * dismissed in their callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Replaced on every showTipDialog call. It is kept as a field so that the dialog's own button
     * listeners can dismiss it.
     */
    private Dialog vipDialog;
    /**
     * Passed into each holder when it is created, so changing it later does not reach holders that
     * already exist.
     */
    private DynamicListViewAdapter.MyItemClickListener mItemClickListener;
    /**
     * Used as the author name only while isFriendsMery is true, and only when it is non-empty.
     */
    private String nickname;
    /**
     * Used as the avatar URL only while isFriendsMery is true, and only when it is non-empty.
     */
    private String headurl;
    /**
     * Switches how the author area is bound. It also changes the "more" menu into a VIP-gated
     * delete.
     */
    private boolean isFriendsMery = false;
    /**
     * When true, row 0 may show the unread-message tip, and only if the stored count is non-zero.
     */
    private boolean isShowHeader = false;

    /**
     * The loading dialog and the inflater are both tied to the given context. That context is also
     * used to start every activity this adapter opens.
     */
    public DynamicListViewAdapter(Context context) {
        this.context = context;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mInflater = LayoutInflater.from(context);
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public boolean isFriendsMery() {
        return isFriendsMery;
    }

    public void setFriendsMery(boolean friendsMery) {
        isFriendsMery = friendsMery;
    }

    /**
     * Receives whole-row taps with the holder's position at the moment of the tap.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Reads straight from data, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public DynamicBean.DynamicListBean GetItemObject(int position) {
        return data.get(position);
    }


    /**
     * Appends the new items, then chooses the notify call. If the sizes are equal, the list was
     * empty before, so it does a full refresh. Otherwise it inserts a range starting at the old
     * end. Example: 10 items plus 5 new gives size 15, and the call becomes
     * notifyItemRangeInserted(10, 5).
     */
    public void addMoreItem(List<DynamicBean.DynamicListBean> newDatas) {
        data.addAll(newDatas);
        if (data.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(data.size() - newDatas.size(), newDatas.size());
        }
    }

    /**
     * Clears the list without notifying. A following addMoreItem then sees equal sizes and
     * triggers the full refresh.
     */
    public void cleanData() {
        data.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row itself. Every row uses
        // this one layout, whatever the viewType.
        View view = mInflater.inflate(R.layout.dynamic_fragment_friends_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        // Scaling is applied once when the view is created, not again on each bind.
        AutoUtils.autoSize(view);
        return itemViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).containerView.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Final so that the anonymous avatar and link listeners can read this row's bean when they
        // are tapped.
        final DynamicBean.DynamicListBean info = data.get(position);
        final ItemViewHolder ItemHolder = (ItemViewHolder) holder;
        // Hidden first on every bind because holders are recycled. Without this, a tip shown on
        // row 0 would reappear on whatever row reuses that holder.
        ItemHolder.headerTipsContainerView.setVisibility(View.GONE);

        //是否是进入动态页面后进入的动态管理页面页面     如果是  则进入第一个item就展示提示信息
        if (isShowHeader && position == 0) {
            // Reads the unread count saved under "dynamicCount", which defaults to 0. Tapping the
            // tip writes it back to 0, so the tip disappears on the next bind.
            int dynamicCount = PreferenceUtils.read(context, "dynamicCount", 0);
            //如果通知数量不为0 则进入的时候 展示头部提示
            if (dynamicCount != 0 && position == 0) {
                ItemHolder.headerTipsContainerView.setVisibility(View.VISIBLE);
                // With a count of 3, the label reads "你有 3 条新消息！".
                ItemHolder.headerTipsContent.setText("你有 " + dynamicCount + " 条新消息！");
                // The no-argument listener sets no index. It works only because the click switch
                // matches this container's id, dynamic_header_linear, and needs no row data.
                ItemHolder.headerTipsContainerView.setOnClickListener(new iconClickListener());
            }
        }

        //点赞
        ItemHolder.likeImageView.setOnClickListener(new iconClickListener(ItemHolder, position));
        //更多操作
        ItemHolder.moreIcon.setOnClickListener(new iconClickListener(position));
        // 打赏
        ItemHolder.daShangImageView.setOnClickListener(new iconClickListener(position));
        // 打赏数量
        ItemHolder.dashangNum.setText(info.getPlayNum() + "");
        //点赞数量
        ItemHolder.likeTextView.setText(info.getLikeNum() + "");
        //评论数量
        ItemHolder.msgCountText.setText(info.getCommentNum() + "");
        // In friends mode, the author name and avatar come from the adapter fields, not from the
        // bean, and no avatar tap is set.
        if (isFriendsMery) {
            if (!TextUtils.isEmpty(nickname)) ItemHolder.username.setText(nickname);
            if (!TextUtils.isEmpty(headurl))
                FrescoUtils.showCircleImage(context, ItemHolder.list_img, headurl);
        } else {
            ItemHolder.username.setText(info.getNickname());
            // An empty avatar URL falls back to the local add_images resource, drawn as a circle.
            if (TextUtils.isEmpty(info.getHeadurl())) {
                FrescoUtils.showCrecleLocalImage(context, R.mipmap.add_images, ItemHolder.list_img);
            } else {
                FrescoUtils.showCircleImage(context, ItemHolder.list_img, info.getHeadurl());
            }

            // Tapping the avatar opens OneFragmentActivity with index 2, passing the poster's user
            // id as sessionId.
            ItemHolder.list_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入个人中心页面
                    Intent personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", info.getUserId());
                    context.startActivity(personIntent);
                }
            });
        }


        //vip icon
        ItemHolder.vipIcon.setVisibility(View.GONE);

        //是否是好友的动态
        if (isFriendsMery) {
            // In friends mode, the post's own nickname goes into the menery row, and tapping it
            // opens that user through the menery_linear case.
            ItemHolder.meneryLinear.setVisibility(View.VISIBLE);
            // In friends mode the relation label is hidden, so the label lookup below runs only in
            // the other branch.
            ItemHolder.msgFrom.setVisibility(View.GONE);
            ItemHolder.meneryNickName.setText(info.getNickname());
            ItemHolder.meneryLinear.setOnClickListener(new iconClickListener(info.getUserId()));
        } else {
            ItemHolder.meneryLinear.setVisibility(View.GONE);
            ItemHolder.msgFrom.setVisibility(View.VISIBLE);
            //来自
            if (StaticMethodUtils.getLabelStrByIndex(info.getFrom()).equals("我自己") || StaticMethodUtils.getLabelStrByIndex(info.getFrom()).equals("暂无关系")) {
                // The relation labels "我自己" and "暂无关系" produce an empty label. Every other label
                // returned for the from index is shown as it is.
                ItemHolder.msgFrom.setText("");
            } else {
                ItemHolder.msgFrom.setText(StaticMethodUtils.getLabelStrByIndex(info.getFrom()));
            }
        }

        //视频认证
        if (info.getVideoAuth() == 1) {
            // The icon is picked from the videoAuth flag: 1 gives the authenticated image, any
            // other value gives the other image.
            ItemHolder.videoIcon.setImageResource(R.mipmap.video_authentication);
        } else {
            ItemHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);
        }
        // The icon is hidden on every bind, whichever image was picked above.
        ItemHolder.videoIcon.setVisibility(View.GONE);

        //身份认证
        if (info.getIdCardAuth() == 1) {
            // idCardAuth works the same way: 1 gives the authenticated icon, and any other value
            // gives the unauthenticated one.
            ItemHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);
        } else {
            ItemHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);
        }
        // Hidden on every bind, the same as the video icon.
        ItemHolder.IDIcon.setVisibility(View.GONE);


        //性别年龄背景
        ItemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        // 性别
        if (info.getSex().equals("男")) {
            // Only the exact value "男" gets the male icon. Every other value, including an empty
            // string, gets the female icon.
            ItemHolder.sexIcon.setImageResource(R.mipmap.sex_male);
        } else {
            ItemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
        }
        // 年龄/年龄段
        if (info.getAge() != null && !info.getAge().equals("")) {
            ItemHolder.ageText.setText(info.getAge());
        } else {
            // A null or empty age shows "保密".
            ItemHolder.ageText.setText("保密");
        }


        // 动态内容
        if (TextUtils.isEmpty(info.getContent())) {
            // Empty text hides both the content and the toggle, so no pre-draw listener is
            // registered for this bind.
            ItemHolder.usercontent.setVisibility(View.GONE);
            ItemHolder.fullText.setVisibility(View.GONE);
        } else {
            ItemHolder.usercontent.setVisibility(View.VISIBLE);
            ItemHolder.fullText.setVisibility(View.VISIBLE);
            ItemHolder.usercontent.setText(info.getContent());
            // Registers a pre-draw check that can hide the toggle set visible just above, once the
            // text has been laid out with six lines or fewer.
            setContentLayout(ItemHolder.usercontent, ItemHolder.fullText);

            // is_select stores the expanded state on the bean, so it survives recycling. Expanded
            // rows allow 50 lines, and collapsed rows allow 6.
            if (info.is_select()) {
                ItemHolder.fullText.setText("收起");
                ItemHolder.usercontent.setMaxLines(50);
            } else {
                ItemHolder.fullText.setText("全文");
                ItemHolder.usercontent.setMaxLines(6);
            }
            // The listener gets this row's position, so it flips this row's bean and updates the
            // two views it holds directly.
            ItemHolder.fullText.setOnClickListener(new fullTextOnclick(ItemHolder.usercontent, ItemHolder.fullText, position));
        }


        // like icon
        if (info.getIfLike() == 1) {
            // ifLike equal to 1 shows the filled icon. Any other value shows the outline icon.
            ItemHolder.likeIcon.setImageResource(R.mipmap.supported);
        } else {
            ItemHolder.likeIcon.setImageResource(R.mipmap.support);
        }

        //位置
        if (!TextUtils.isEmpty(info.getPostAddress())) {
            ItemHolder.adressTextView.setText(info.getPostAddress());
        } else {
            // Cleared explicitly so that a recycled holder does not keep the previous post's
            // address.
            ItemHolder.adressTextView.setText("");
        }

        //发布时间
        ItemHolder.publishTimeTextView.setText("");


        //如果没有位置和时间 则隐藏位置时间
        if (TextUtils.isEmpty(info.getPostAddress()) && TextUtils.isEmpty(info.getFormatCreateTime())) {
            // The container is hidden only when the address and the formatted time are both empty.
            // The time text itself is always left blank.
            ItemHolder.addressAndTimeContainer.setVisibility(View.GONE);
        } else {
            ItemHolder.addressAndTimeContainer.setVisibility(View.VISIBLE);
        }

        // 隐藏linear
        ItemHolder.allImageContainerLayout.setVisibility(View.GONE);
        // Both media blocks are reset before the chain below, which shows at most one of link,
        // images or video. A post with both a link and images shows only the link.
        ItemHolder.linkContainer.setVisibility(View.GONE);
        //是否存在链接
        if (!TextUtils.isEmpty(info.getHttpUrl())) {
            // The link card lives outside allImageContainerLayout, which stays hidden in this
            // branch.
            ItemHolder.linkContainer.setVisibility(View.VISIBLE);
            ItemHolder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent helpIntent = new Intent(context, H5webActivity.class);
                    helpIntent.putExtra("url", info.getHttpUrl());
                    helpIntent.putExtra("name", info.getHttpTitle());
                    context.startActivity(helpIntent);
                }
            });
            // A missing or empty image list gives the app logo as the thumbnail. Otherwise only
            // the first image is used.
            if (info.getImgUrl() == null || info.getImgUrl().size() == 0) {
                FrescoUtils.showImageRes(context, ItemHolder.linkImage, R.mipmap.logo);
            } else {
                FrescoUtils.showDynamicImage(context, info.getImgUrl().get(0), ItemHolder.linkImage);
            }
            ItemHolder.linkTitle.setText(info.getHttpTitle());
        }

        //是否存在图片
        else if (info.getImgUrl() != null && info.getImgUrl().size() != 0) {
            // The image container is shown, and the video frame inside it is hidden, because the
            // holder may have shown a video before.
            ItemHolder.allImageContainerLayout.setVisibility(View.VISIBLE);
            ItemHolder.ImageParent.setVisibility(View.VISIBLE);
            ItemHolder.videoImageParent.setVisibility(View.GONE);
            //只有一张图片 的处理
            if (info.getImgUrl().size() == 1) {
                ItemHolder.showOneImage.setVisibility(View.VISIBLE);
                ItemHolder.gridview.setVisibility(View.GONE);
                ItemHolder.fourImageContainer.setVisibility(View.GONE);
                ItemHolder.twoImageContainer.setVisibility(View.GONE);
                String imageInfo = info.getImgUrl().get(0);
                FrescoUtils.showDynamicImage(context, imageInfo, ItemHolder.showOneImage);
                // One image is sized from the screen, using integer division before the multiply.
                // Example: on a 1080 x 1920 screen, 1080 / 3 * 2 = 720 wide and 1920 / 5 * 2 = 768
                // high.
                ItemHolder.showOneImage.getLayoutParams().width = App.ScreenWidth / 3 * 2;
                ItemHolder.showOneImage.getLayoutParams().height = App.ScreenHeight / 5 * 2;
                // The image index 0 is passed so the gallery opens on this picture.
                ItemHolder.showOneImage.setOnClickListener(new imageViewOnclick(position,0));
            }
            //多张图片
            else {
                //四宫格
                if (info.getImgUrl().size() == 4) {
                    // Exactly four images use the 2x2 container. Each view gets its own image
                    // index from 0 to 3 for the gallery.
                    ItemHolder.showOneImage.setVisibility(View.GONE);
                    ItemHolder.gridview.setVisibility(View.GONE);
                    ItemHolder.fourImageContainer.setVisibility(View.VISIBLE);
                    ItemHolder.twoImageContainer.setVisibility(View.GONE);
                    FrescoUtils.showDynamicImage(context, info.getImgUrl().get(0), ItemHolder.fourImageOne);
                    FrescoUtils.showDynamicImage(context, info.getImgUrl().get(1), ItemHolder.fourImageTwo);
                    FrescoUtils.showDynamicImage(context, info.getImgUrl().get(2), ItemHolder.fourImageThree);
                    FrescoUtils.showDynamicImage(context, info.getImgUrl().get(3), ItemHolder.fourImagefour);
                    ItemHolder.fourImageOne.setOnClickListener(new imageViewOnclick(position,0));
                    ItemHolder.fourImageTwo.setOnClickListener(new imageViewOnclick(position,1));
                    ItemHolder.fourImageThree.setOnClickListener(new imageViewOnclick(position,2));
                    ItemHolder.fourImagefour.setOnClickListener(new imageViewOnclick(position,3));
                } else {
                    // Exactly two images use the two-image row.
                    if (info.getImgUrl().size() == 2) {
                        ItemHolder.showOneImage.setVisibility(View.GONE);
                        ItemHolder.gridview.setVisibility(View.GONE);
                        ItemHolder.fourImageContainer.setVisibility(View.GONE);
                        ItemHolder.twoImageContainer.setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(context, info.getImgUrl().get(0), ItemHolder.twoImageOne);
                        FrescoUtils.showDynamicImage(context, info.getImgUrl().get(1), ItemHolder.twoImageTwo);
                        ItemHolder.twoImageOne.setOnClickListener(new imageViewOnclick(position,0));
                        ItemHolder.twoImageTwo.setOnClickListener(new imageViewOnclick(position,1));
                    } else {
                        // Every other count (3, 5, 6, 7, 8, 9 or more) goes to the three-column
                        // grid.
                        ItemHolder.showOneImage.setVisibility(View.GONE);
                        ItemHolder.gridview.setVisibility(View.VISIBLE);
                        ItemHolder.fourImageContainer.setVisibility(View.GONE);
                        ItemHolder.twoImageContainer.setVisibility(View.GONE);
                        //计算行数
                        int rows = info.getImgUrl().size() / 3;
                        // The row count is the image count divided by 3, rounded up. Example: 5
                        // images give 5 / 3 = 1 with a remainder of 2, so rows = 2.
                        int restlines = info.getImgUrl().size() % 3;
                        if (restlines > 0) {
                            rows = rows + 1;
                        }
                        // The cell side is the screen width minus 30dp and 2dp, split into three.
                        // Example: if those come to 90px and 6px on a 1080px screen, the cell is
                        // (1080 - 96) / 3 = 328.
                        float with = (App.ScreenWidth - ScreenUtils.dip2px(context, 30) - ScreenUtils.dip2px(context, 2)) / 3;
                        // The grid height is rows times the cell side. Example: 2 rows of 328 give
                        // 656px.
                        ItemHolder.gridview.getLayoutParams().height = (int) (rows * with);

                        // All nine cells are hidden first, because a recycled holder may have
                        // shown more images than this post has.
                        for (int i = 0; i < 9; i++) {
                            ItemHolder.imgview[i].setVisibility(View.GONE);
                        }
                        int rechintesize = 0;
                        // At most six cells are filled. Beyond that, the displayed count is capped
                        // at 6.
                        if (info.getImgUrl().size() > 6) {
                            rechintesize = 6;
                        } else {
                            rechintesize = info.getImgUrl().size();
                        }
                        for (int i = 0; i < rechintesize; i++) {
                            ItemHolder.imgview[i].setVisibility(View.VISIBLE);
                            ItemHolder.imgview[i].getLayoutParams().width = (int) with;
                            ItemHolder.imgview[i].getLayoutParams().height = (int) with;
                            FrescoUtils.showDynamicImage(context, info.getImgUrl().get(i), ItemHolder.imgview[i]);
                            // The cell index i becomes the gallery's starting image.
                            ItemHolder.imgview[i].setOnClickListener(new imageViewOnclick(position,i));
                        }
                    }
                }
            }
        }

        //是否存在视频
        else if (!TextUtils.isEmpty(info.getVideoCoverUrl())) {
            // The video branch shows only the cover image, and it sets no tap listener on it.
            ItemHolder.allImageContainerLayout.setVisibility(View.VISIBLE);
            ItemHolder.videoImageParent.setVisibility(View.VISIBLE);
            ItemHolder.ImageParent.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = ItemHolder.videoImageBg.getLayoutParams();
            // The cover height is the bean's height multiplied by the screen-based scale factor.
            // The width is left to the layout.
            layoutParams.height = (int) (info.getHeight() * ScreenAdaptation.GetImageScalByScreenSize(App.ScreenWidth, App.ScreenHeight));
            ItemHolder.videoImageBg.setLayoutParams(layoutParams);
            FrescoUtils.showDynamicImage(context, info.getVideoCoverUrl(), ItemHolder.videoImageBg);
        }

        // Stores the bind-time position on the row view as its tag.
        holder.itemView.setTag(position);
    }


    /**
     * 头部提示及各图标点击事件
     */
    class iconClickListener implements View.OnClickListener {
        /**
         * The row position in data. It stays 0 for the no-argument and user-id constructors.
         */
        private int index;
        /**
         * Set only by the two-argument constructor. The like request needs it so it can update the
         * icon and the count on success.
         */
        private ItemViewHolder holder;
        /**
         * Set only by the String constructor. The menery_linear case reads it.
         */
        private String userID;

        /**
         * Used for the friend nickname row.
         */
        public iconClickListener(String userID) {
            this.userID = userID;
        }

        /**
         * Used for the unread tip, which needs no row data.
         */
        public iconClickListener() {

        }

        /**
         * Used for the "more" and reward buttons, which read data at this index.
         */
        public iconClickListener(int index) {
            this.index = index;
        }

        /**
         * Used for the like button, so the request callback can touch this holder's views.
         */
        public iconClickListener(ItemViewHolder holder, int index) {
            this.index = index;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            //判断是否登录
            if (!TextUtils.isEmpty(PreferenceUtils.read(context, "userID", ""))) {
                // Dispatches on the id of the clicked view. This only works when each view got the
                // constructor that fills the fields its case reads.
                switch (v.getId()) {
                    //提示消息容器
                    case R.id.dynamic_header_linear:
                        //保存提示未读消息数量
                        PreferenceUtils.save(context, "dynamicCount", 0);
                        // The count is zeroed before opening the screen with yhStatus 3 and index
                        // 84, so the tip stays hidden after the user returns.
                        Intent unReadIntent = new Intent(context, OneFragmentActivity.class);
                        unReadIntent.putExtra("yhStatus", 3);
                        unReadIntent.putExtra("index", 84);
                        context.startActivity(unReadIntent);
                        break;
                    //点赞
                    case R.id.like_image:
                        // An already-liked post only shows a toast. This button never removes a
                        // like.
                        if (data.get(index).getIfLike() == 1) {
                            Toast.makeText(context, "已点赞",Toast.LENGTH_SHORT).show();
                        } else {
                            LikeMsgTask(holder, index);
                        }
                        break;
                    //取消点赞
                    case R.id.unlike_image:
                        // Sends the same request with no local check. The server's ifLike reply
                        // decides whether the like was added or removed.
                        LikeMsgTask(holder, index);
                        break;
                    //更多
                    case R.id.more_icon:
                        // The bean is read before the branch, so the ownership check below uses
                        // the current entry at this index.
                        DynamicBean.DynamicListBean bean = data.get(index);
                        //好友动态的处理
                        if (isFriendsMery) {
                            //判断是否是VIP
                            if (PreferenceUtils.read(context, "vipGrade", 0) == 1 && PreferenceUtils.read(context, "vipEndDate", (long) 0) > System.currentTimeMillis()) {
                                // The delete option needs vipGrade equal to 1 and a stored
                                // vipEndDate, in milliseconds, later than now. Otherwise the VIP
                                // tip dialog is shown.
                                shareOrCompalindialog = LoadingUtils.createDialogOneButton(context, "删除", R.mipmap.delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareOrCompalindialog.dismiss();
                                        daDeleteTask(index);
                                    }
                                });
                                // In friends mode this one-button dialog is both built and shown
                                // here.
                                shareOrCompalindialog.show();
                            } else {
                                //展示提示框
                                showTipDialog();
                            }
                        }
                        //如果不是”我 “自己才有投诉
                        else {
                            // Compares the poster's id with the stored userID. Your own posts get
                            // the delete dialog, and other posts get the follow, complain and
                            // block menu.
                            if (bean.getUserId().equals(PreferenceUtils.read(context, "userID", ""))) {
                                deleteDialog(index);
                            } else {
                                moreDialog(index);
                            }
                            // Both builders above only assign shareOrCompalindialog, so it must be
                            // shown here, after one of them has run.
                            shareOrCompalindialog.show();
                        }
                        break;
                    //打赏
                    case R.id.da_shang_image:
                        // The reward dialog opens only for other people's posts, and the post id
                        // is passed so it can be sent on submit.
                        if (!data.get(index).getUserId().equals(PreferenceUtils.read(context, "userID", ""))) {
                            createDaShangDialog(data.get(index).get_id());
                        } else {
                            ToastUtil.showShortToast(context, "不能给自己打赏！");
                        }
                        break;
                    // Opens the friend's profile with index 2, passing the userID stored in this
                    // listener.
                    case R.id.menery_linear:
                        //进入个人中心页面
                        Intent personIntent = new Intent(context, OneFragmentActivity.class);
                        personIntent.putExtra("index", 2);
                        personIntent.putExtra("sessionId", userID);
                        context.startActivity(personIntent);
                        break;
                }
            } else {
                // Reached when no userID is stored. The network tasks check the token preference
                // instead.
                ToastUtil.showShortToast(context, "请先登录！");
            }
        }
    }

    /**
     * 全文   收起  列表点击事件
     */
    class fullTextOnclick implements View.OnClickListener {
        /**
         * The toggle label. It switches between "全文" and "收起".
         */
        private TextView fullText;
        private TextView usercontent;
        /**
         * The row position whose bean holds the expanded flag.
         */
        private int index;

        fullTextOnclick(TextView usercontent, TextView fullText, int index) {
            this.fullText = fullText;
            this.usercontent = usercontent;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Reads the bean at click time, so the flag flips on whichever item now sits at the
            // stored index.
            DynamicBean.DynamicListBean info = data.get(index);
            if (info.is_select()) {
                // Collapsing limits the text to 6 lines.
                usercontent.setMaxLines(6);
                fullText.setText("全文");
                usercontent.invalidate();
            } else {
                // Expanding allows up to 50 lines.
                usercontent.setMaxLines(50);
                fullText.setText("收起");
                usercontent.invalidate();
            }
            // The flag is flipped after the views are updated, so the branch above used the old
            // state. The adapter is not notified, because the views were changed directly.
            info.setIs_select(!info.is_select());
            // Stores the same bean object back at its index.
            data.set(index, info);
        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size. Empty data gives 0 rows, so onBindViewHolder never
        // runs.
        return data.size();
    }

    /**
     * 展示提示框
     */
    private void showTipDialog() {
        // The first button only closes the dialog. The second button closes it and opens
        // OneFragmentActivity with index 61.
        vipDialog = LoadingUtils.createDialogTwoButton(context, "温馨提示", "需要注册VIP才可以管理好友印象哦！", "取消", "立即充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog through the field, which points to the newest dialog.
                vipDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new screen starts.
                vipDialog.dismiss();
                Intent vipApply = new Intent(context, OneFragmentActivity.class);
                vipApply.putExtra("index", 61);
                context.startActivity(vipApply);
            }
        });
        // The dialog is shown as soon as it is built, on every call.
        vipDialog.show();
    }

    /**
     * 设置控件内容后 判断是否展示查看全文
     */
    private void setContentLayout(final TextView usercontent, final TextView fullText) {
        // Each call registers another listener on the view's tree observer. Each listener acts
        // only once, on the first pre-draw where the TextView already has a Layout.
        ViewTreeObserver vto = usercontent.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean isInit;

            @Override
            public boolean onPreDraw() {
                // isInit stays false until a layout exists, so a pre-draw that runs before layout
                // is skipped and the check is retried on the next one.
                if (!isInit) {
                    Layout layout = usercontent.getLayout();
                    if (layout != null) {
                        //设置是否展开
                        if (layout.getLineCount() > 6) {
                            fullText.setVisibility(View.VISIBLE);
                        } else {
                            fullText.setVisibility(View.GONE);
                        }
                        // Set only after a real decision, so later draws leave the toggle alone,
                        // even when the expand button changes maxLines.
                        isInit = true;
                    }
                }

                // Returning true lets the current frame draw, so the check never cancels drawing.
                return true;
            }
        });
    }

    /**
     * 动态页面item 元素
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The unread tip container. The bind hides it unless row 0 has a non-zero count.
         */
        RelativeLayout headerTipsContainerView;  //提示容器
        TextView headerTipsContent;   //提示文字
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        ImageView videoIcon;
        ImageView IDIcon;
        /**
         * The container whose animation is cleared when the row is detached.
         */
        RelativeLayout containerView;     // 容器
        SimpleDraweeView list_img;
        TextView username;
        ImageView vipIcon;
        /**
         * Tapping this opens delete, or the follow, complain and block menu, depending on who
         * posted.
         */
        RelativeLayout moreIcon;       //更多操作
        TextView msgFrom;              //消息来源
        /**
         * The friend-name row, shown only in friends mode.
         */
        LinearLayout meneryLinear;
        TextView meneryNickName;
        TextView usercontent;
        TextView fullText;


        /**
         * The outer block for images and video. It stays hidden for link posts and for posts
         * without media.
         */
        LinearLayout allImageContainerLayout;
        /**
         * Holds the one-image, two-image, four-image and grid layouts. It is hidden when a video
         * cover is shown.
         */
        LinearLayout ImageParent;

        SimpleDraweeView showOneImage;
        GridLayout gridview;
        /**
         * The nine grid cells, filled in ImagaId order. The bind fills at most six of them.
         */
        SimpleDraweeView[] imgview = new SimpleDraweeView[9];


        RelativeLayout twoImageContainer;

        SimpleDraweeView twoImageOne;
        SimpleDraweeView twoImageTwo;


        RelativeLayout fourImageContainer;
        SimpleDraweeView fourImageOne;
        SimpleDraweeView fourImageTwo;
        SimpleDraweeView fourImageThree;
        SimpleDraweeView fourImagefour;


        /**
         * The video cover, whose height is set on every bind from the bean's height.
         */
        SimpleDraweeView videoImageBg;
        FrameLayout videoImageParent;

        /**
         * link
         */
        RelativeLayout linkContainer;
        SimpleDraweeView linkImage;
        TextView linkTitle;


        /**
         * Hidden only when both the address and the formatted time are empty.
         */
        RelativeLayout addressAndTimeContainer;
        TextView adressTextView;
        TextView publishTimeTextView;
        TextView likeTextView;
        ImageView likeIcon;
        TextView msgCountText;
        /**
         * The like button's container. Its id like_image is what the click switch matches.
         */
        LinearLayout likeImageView;
        TextView dashangNum;
        /**
         * The reward button's container. Its id da_shang_image is what the click switch matches.
         */
        LinearLayout daShangImageView;


        /**
         * May be null. In that case a row tap does nothing.
         */
        private DynamicListViewAdapter.MyItemClickListener mListener;

        /**
         * The holder registers itself as the row's click listener, then looks up every child view
         * once, so the bind never calls findViewById.
         */
        public ItemViewHolder(View convertView, DynamicListViewAdapter.MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);

            headerTipsContainerView = (RelativeLayout) convertView.findViewById(R.id.dynamic_header_linear);
            headerTipsContent = (TextView) convertView.findViewById(R.id.tips_content_header);
            sexBackground = (LinearLayout) convertView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
            ageText = (TextView) convertView.findViewById(R.id.age_range);
            videoIcon = (ImageView) convertView.findViewById(R.id.video_img);
            IDIcon = (ImageView) convertView.findViewById(R.id.id_card);

            containerView = (RelativeLayout) convertView.findViewById(R.id.contanier_view);
            list_img = (SimpleDraweeView) convertView.findViewById(R.id.listuserimg);
            username = (TextView) convertView.findViewById(R.id.username);
            vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
            moreIcon = (RelativeLayout) convertView.findViewById(R.id.more_icon);
            msgFrom = (TextView) convertView.findViewById(R.id.where_from);

            meneryLinear = (LinearLayout) convertView.findViewById(R.id.menery_linear);
            meneryNickName = (TextView) convertView.findViewById(R.id.from_nickname);
            fullText = (TextView) convertView.findViewById(R.id.fullText);
            usercontent = (TextView) convertView.findViewById(R.id.usercontent);


            allImageContainerLayout = (LinearLayout) convertView.findViewById(R.id.all_image_style);
            ImageParent = (LinearLayout) convertView.findViewById(R.id.one_image_parent);

            gridview = (GridLayout) convertView.findViewById(R.id.gridview);
            showOneImage = (SimpleDraweeView) convertView.findViewById(R.id.showimage);

            // Fills imgview[i] from ImagaId[i]. Both arrays hold nine entries, so index i always
            // refers to the same cell.
            for (int i = 0; i < 9; i++) {
                imgview[i] = (SimpleDraweeView) convertView.findViewById(ImagaId[i]);
            }

            twoImageContainer = (RelativeLayout) convertView.findViewById(R.id.level2);
            twoImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level21);
            twoImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level22);

            fourImageContainer = (RelativeLayout) convertView.findViewById(R.id.level4);
            fourImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level41);
            fourImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level42);
            fourImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level43);
            fourImagefour = (SimpleDraweeView) convertView.findViewById(R.id.level44);

            videoImageBg = (SimpleDraweeView) convertView.findViewById(R.id.video_image_bg_small);
            videoImageParent = (FrameLayout) convertView.findViewById(R.id.video_image_parent_small);


            linkContainer = (RelativeLayout) convertView.findViewById(R.id.link_container);
            linkImage = (SimpleDraweeView) convertView.findViewById(R.id.link_img_icon);
            linkTitle = (TextView) convertView.findViewById(R.id.link_title);


            addressAndTimeContainer = (RelativeLayout) convertView.findViewById(R.id.address_location);
            adressTextView = (TextView) convertView.findViewById(R.id.location_text);
            publishTimeTextView = (TextView) convertView.findViewById(R.id.time_dynamic);
            likeTextView = (TextView) convertView.findViewById(R.id.like_count);
            likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            msgCountText = (TextView) convertView.findViewById(R.id.comments_count);
            likeImageView = (LinearLayout) convertView.findViewById(R.id.like_image);
            dashangNum = (TextView) convertView.findViewById(R.id.dashang_num);
            daShangImageView = (LinearLayout) convertView.findViewById(R.id.da_shang_image);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's position at tap time, not the position it was bound with.
                mListener.onItemClick(v, getPosition());
            }
        }

    }


    /**
     * 删除动态的任务
     */
    public void daDeleteTask(final int positon) {
        // Reads the stored token. A null or empty token ends in the login toast, and no request is
        // sent.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // Sends the post's _id, taken at the captured position when the request is built.
            map.put("id", data.get(positon).get_id());
            // The token is appended to the delete URL. The map is the request body.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicDeleteUrl + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("删除动态    result  ：  " + resp.toString());
                    try {
                        int errcode = resp.getInt("errcode");
                        if (errcode == 0) {
                            // On errcode 0, removes the item at the captured position and
                            // refreshes everything, so all rows rebind with their new indices.
                            data.remove(positon);
                            notifyDataSetChanged();
                            Toast.makeText(context, "删除动态成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "删除动态失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A JSON error is only printed. The loading dialog was already dismissed
                        // at the top of the callback.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // A network failure closes the loader and shows the network-error string.
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
        }
    }

    /**
     * 点赞任务
     */
    public void LikeMsgTask(final ItemViewHolder holder, final int index) {
        // Uses the same token check as delete. No loading dialog is shown for a like.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            // The post id is sent as targetId. The server toggles the like and reports the result
            // in ifLike.
            map.put("targetId", data.get(index).get_id());
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicLikeUrl + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("点赞    result  ：  " + resp.toString());
                    try {
                        int errcode = resp.getInt("errcode");
                        if (errcode == 0) {
                            DynamicBean.DynamicListBean bean = data.get(index);
                            //点赞
                            if (resp.getInt("ifLike") == 1) {
                                bean.setLikeNum(bean.getLikeNum() + 1);
                                bean.setIfLike(1);
                                holder.likeIcon.setImageResource(R.mipmap.supported);
                                holder.likeTextView.setText((Integer.parseInt(holder.likeTextView.getText().toString()) + 1) + "");
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                            }
                            //取消点赞
                            else if (resp.getInt("ifLike") == 0) {
                                // ifLike 0 subtracts one from the bean. The shown count is clamped
                                // at 0, so a "0" label stays "0".
                                bean.setLikeNum(bean.getLikeNum() - 1);
                                bean.setIfLike(0);
                                holder.likeIcon.setImageResource(R.mipmap.support);
                                int currentLikeCount = Integer.parseInt(holder.likeTextView.getText().toString());
                                if (currentLikeCount <= 0) {
                                    holder.likeTextView.setText("0");
                                } else {
                                    holder.likeTextView.setText(currentLikeCount - 1 + "");
                                }
                                Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any non-zero errcode leaves the bean and the views unchanged.
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
        }
    }


    /**
     * 打赏任务
     */
    public void daShangTask(String msgID, final int value) {
        // Same token check. The loading dialog is dismissed in both callbacks.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> headerMap = new HashMap<String, String>();
            //加密处理
            final String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
            headerMap.put("key", currentTime);
            // A secret key derived from that header value encrypts the token into the tokenData
            // header.
            final String key = EncryptDecode.getSecretKey(currentTime);
            String tokenData = EncryptDecode.encryptDES(TOKEN, key);
            // A second key, derived from the token itself, encrypts both body fields, so the token
            // does not appear in the URL or the body.
            final String keyToken = EncryptDecode.getSecretKey(TOKEN);
            headerMap.put("tokenData", tokenData);

            Map<String, String> map = new HashMap<String, String>();
            map.put("dynamicId", EncryptDecode.encryptDES(msgID, keyToken));
            map.put("value", EncryptDecode.encryptDES(value + "", keyToken));
            PrintlnUtils.print("打赏参数：  " + new Gson().toJson(map));
            // Uses the header-capable request, and the URL has no token appended, unlike the other
            // tasks.
            App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.DynamicDaShangUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("打赏    result  ：  " + resp.toString());
                    try {
                        int errcode = resp.getInt("errcode");
                        if (errcode == 0) {
                            // On success, the adapter's current dashangValue is deducted from the
                            // locally stored "values" balance.
                            int currentValue = PreferenceUtils.read(context, "values", 0);
                            currentValue = currentValue - dashangValue;
                            PreferenceUtils.save(context, "values", currentValue);
                            Toast.makeText(context, "打赏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "打赏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            }, map, headerMap));
        } else {
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
        }
    }


    /**
     * 動態點擊跳轉： 全屏展示
     */
    class imageViewOnclick implements View.OnClickListener {
        /**
         * The row position in data, used to fetch the full image list.
         */
        private int index;
        /**
         * The tapped image's index within that list.
         */
        private int position;
        public imageViewOnclick(int index,int postion) {
            this.index = index;
            this.position = postion;
        }
        @Override
        public void onClick(View v) {
            // Sends every image of the post, not just the visible ones, so the gallery can page
            // through all of them.
            ArrayList<String> list = (ArrayList<String>) data.get(index).getImgUrl();
            Intent priview = new Intent(context, PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList", list);
            // The gallery opens on the tapped image, with editing disabled.
            priview.putExtra("currentIndex", position);
            priview.putExtra("ifNeedEdit", false);
            context.startActivity(priview);
        }
    }

    /**
     * 打赏弹出框
     */
    Dialog shareOrCompalindialog = null;
    /**
     * Rebuilt on each createDaShangDialog call. It is a field so the cancel and submit listeners
     * can dismiss it.
     */
    Dialog daShangDialog = null;

    /**
     * Builds a new dialog each time. The three choices set dashangValue to 3, 5 and 8 and
     * highlight buttons 1, 2 and 3. dashangValue is not reset on open, so it keeps the last pick
     * (5 at first).
     */
    public void createDaShangDialog(final String msgID) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_view_dashang, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // fiveText, eightText and tenText are fields, so resetDaShangButton always acts on the
        // dialog built most recently.
        fiveText = (TextView) v.findViewById(R.id.five_money);
        fiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDaShangButton(1);
                dashangValue = 3;
            }
        });
        eightText = (TextView) v.findViewById(R.id.eight_money);
        eightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDaShangButton(2);
                dashangValue = 5;
            }
        });
        tenText = (TextView) v.findViewById(R.id.ten_money);
        tenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDaShangButton(3);
                dashangValue = 8;
            }
        });


        final TextView cancleText = (TextView) v.findViewById(R.id.cancel_button);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. dashangValue keeps its current value.
                daShangDialog.dismiss();
            }
        });
        final TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
        submitButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daShangDialog.dismiss();
                // The dialog closes first. The request is sent only if the stored balance covers
                // the value. Example: a balance of 4 with value 5 gives the top-up toast.
                if (PreferenceUtils.read(context, "values", 0) >= dashangValue) {
                    daShangTask(msgID, dashangValue);
                } else {
                    ToastUtil.showLongToast(context,"金币不足，请及时充值！");
                }
            }
        });
        // The dialog uses the loading_dialog style, and the content is the inner layout from the
        // inflated view, filling the window.
        daShangDialog = new Dialog(context, R.style.loading_dialog);
        daShangDialog.setCancelable(true);
        daShangDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        daShangDialog.show();

    }


    /**
     * The reward amount in effect, shared between the dialog buttons, the balance check and the
     * deduction after success.
     */
    int dashangValue = 5;
    /**
     * Assigned only by createDaShangDialog. resetDaShangButton needs all three set, so it must run
     * after a dialog has been built.
     */
    TextView fiveText;
    TextView eightText;
    TextView tenText;

    /**
     * Resets all three buttons to gray first, then highlights one. An index outside 1 to 3 leaves
     * all three gray.
     */
    public void resetDaShangButton(int index) {
        fiveText.setTextColor(context.getResources().getColor(R.color.content_text_color));
        fiveText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        eightText.setTextColor(context.getResources().getColor(R.color.content_text_color));
        eightText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        tenText.setTextColor(context.getResources().getColor(R.color.content_text_color));
        tenText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        switch (index) {
            case 1:
                fiveText.setTextColor(context.getResources().getColor(R.color.green_color));
                fiveText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
            case 2:
                eightText.setTextColor(context.getResources().getColor(R.color.green_color));
                eightText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
            case 3:
                tenText.setTextColor(context.getResources().getColor(R.color.green_color));
                tenText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
        }
    }


    /**
     * 删除动态  弹出框
     */
    public void deleteDialog(final int index) {
        // Only builds the dialog. The caller shows it. Confirm closes the dialog and then deletes
        // the item at index.
        shareOrCompalindialog = LoadingUtils.createDynamicDelete(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOrCompalindialog.dismiss();
                daDeleteTask(index);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second listener only closes the dialog.
                shareOrCompalindialog.dismiss();
            }
        });
    }


    /**
     * 点击右侧更多时 弹出选择菜单栏
     */
    public void moreDialog(final int index) {
        // The four listeners are passed in order: follow, complain, block, cancel. That order must
        // match what createDynamicActionSheet expects.
        shareOrCompalindialog = LoadingUtils.createDynamicActionSheet(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注
                shareOrCompalindialog.dismiss();
                // Follow sends the poster's user id read at tap time.
                startNetGuanZhuTask(data.get(index).getUserId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //投诉
                shareOrCompalindialog.dismiss();
                Intent intent = new Intent(context, OneFragmentActivity.class);
                // Complaint screen extras: index 68, type "3", the post id, and the post's tag.
                intent.putExtra("index", 68);
                intent.putExtra("type", "3");    //3代表是动态消息
                intent.putExtra("msgID", data.get(index).get_id());
                intent.putExtra("tag", data.get(index).getTag()); //标签
                context.startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拉黑
                shareOrCompalindialog.dismiss();
                // Block sends the poster's user id read at tap time.
                startNetLaHeiTask(data.get(index).getUserId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last listener only closes the sheet.
                shareOrCompalindialog.dismiss();
            }
        });
    }


    /**
     * 拉黑
     */
    public void startNetLaHeiTask(String useredID) {
        // Blocking follows the same pattern as delete: token check, loader, POST with the token in
        // the URL, and a toast for the result.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // The target user goes in tarId, the same key the follow request uses.
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.LaHeiUserURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("拉黑    result  ：  " + resp.toString());
                    try {
                        int errcode = resp.getInt("errcode");
                        if (errcode == 0) {
                            // The list is not changed after a successful block.
                            Toast.makeText(context, "拉黑成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "拉黑失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
        }
    }


    /**
     * 关注
     */
    public void startNetGuanZhuTask(String useredID) {
        // Follow shows no loader. Its success callback still dismisses loadingDialog.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    loadingDialog.dismiss();
                    try {
                        int errcode = resp.getInt("errcode");
                        if (errcode == 0) {
                            Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                        } else if (resp.getInt("errcode") == 40001) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.putExtra("timeout", true);
                            context.startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(context,resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure shows the network-error string.
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            // With no token, the user is sent straight to login instead of seeing the toast the
            // other tasks show.
            Intent loginIntent = new Intent(this.context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        }
    }
}
