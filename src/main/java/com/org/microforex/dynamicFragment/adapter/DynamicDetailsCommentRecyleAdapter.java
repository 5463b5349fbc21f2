/*
 * Shows one post and its comments in a RecyclerView: row 0 is a header built from a
 * DynamicDetailsBean, and every later row is one CommentBean.CommentBeanItem from datas. Binding
 * the header picks an image layout by image count (or a video cover), fills the like and daShang
 * avatar strips, and wires click listeners that lead to Volley requests for like, disdain,
 * daShang, delete, follow and block. Those request callbacks write their results back into
 * headerBean and into the header holder's views, so updateHeaderBean must have stored a bean
 * before the header can show or act on anything. The two small strip adapters live in adapter
 * fields but are created inside each HeaderViewHolder, so a header holder must exist before
 * binding or any request callback touches them. A successful delete is reported to the host only
 * through the Handler passed to the constructor.
 */
package com.org.microforex.dynamicFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.activity.VideoPlayActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.CommentBean;
import com.org.microforex.dynamicFragment.bean.DynamicDetailsBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ScreenUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.videoview.UniversalVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 评论的Adapter
 */
public class DynamicDetailsCommentRecyleAdapter extends RecyclerView.Adapter<
        RecyclerView.ViewHolder> implements UniversalVideoView.VideoViewCallback {

    /**
     * Used to inflate rows, read and write preferences, show toasts and dialogs, and start every
     * activity launched from this adapter.
     */
    private Context mContext;
    // 动态内容
    public static final int ITEM_TYPE_HEADER = 0;
    // 评论内容
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Created once in the constructor from the same context and reused for both row layouts.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Comments in display order. Adapter position p maps to datas index p - mHeaderCount, so the
     * first comment is row 1. Initialised here and only mutated, never replaced.
     */
    private List<CommentBean.CommentBeanItem> datas = new ArrayList<>();
    /**
     * Each ContentViewHolder copies this listener when it is created, so holders built before
     * setOnItemClickListener keep the earlier value, which may be null.
     */
    private ListViewItemClickListener mItemClickListener;
    /**
     * Number of header rows before the comments. getItemCount, getItemViewType, deleteComment and
     * addMoreItems all offset by it; onCreateViewHolder also compares the view type against it.
     */
    private int mHeaderCount = 1;
    /**
     * Stays null until updateHeaderBean runs. While it is null the header row is left as inflated.
     * The request methods and click listeners read it without checking for null.
     */
    private DynamicDetailsBean headerBean;
    /**
     * Receives an empty message with what = 1 after the server confirms a delete; this adapter
     * does nothing else with it.
     */
    private Handler handler;
    // 赞的adapter
    private DynamicZanIconListAdapter zanAdapter;
    // 打赏的adapter
    private DynamicDaShangIconListAdapter daShangAdapter;
    /**
     * Nine view ids in grid order. HeaderViewHolder maps slot i of imgview to ImagaId[i] for i
     * from 0 to 8, so the array must keep at least nine entries.
     */
    private static int ImagaId[] = {R.id.img_0, R.id.img_1, R.id.img_2,
            R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7,
            R.id.img_8,};

    /**
     * Built once and shared. daDeleteTask, daShangTask and startNetLaHeiTask show it before
     * sending and dismiss it in both their success and error callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Holds whichever sheet deleteDialog or moreDialog built last. The more_icon click shows it
     * right after building it, and each button in it dismisses it before acting.
     */
    Dialog shareOrCompalindialog = null;
    /**
     * Rebuilt on every createDaShangDialog call; its cancel and submit buttons dismiss the current
     * instance.
     */
    Dialog daShangDialog = null;
    /**
     * Amount sent when the daShang dialog is submitted, and also the amount subtracted from the
     * stored "values" balance after success. It starts at 5, the three option buttons set it to 3,
     * 5 or 8, and createDaShangDialog does not reset it, so a reopened dialog keeps the last
     * choice.
     */
    int dashangValue = 5;
    /**
     * These three option views are replaced each time the daShang dialog is built, and
     * resetDaShangButton restyles them. It therefore only works after createDaShangDialog has run
     * at least once.
     */
    TextView fiveText;
    TextView eightText;
    TextView tenText;

    /**
     * The loading dialog is built once here, so each request method reuses the same instance
     * instead of creating its own.
     */
    public DynamicDetailsCommentRecyleAdapter(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
        loadingDialog = LoadingUtils.createLoadingDialog(mContext);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The UniversalVideoView.VideoViewCallback methods all have empty bodies. Video in this
     * adapter is played by starting VideoPlayActivity from imageViewOnclick, so none of these
     * callbacks affect the rows.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * 点击
     */
    public interface ListViewItemClickListener {
        /**
         * The position passed here is the row position including the header. Subtract mHeaderCount
         * before calling getItemObj: tapping the first comment reports 1, which is datas index 0.
         */
        void onItemClick(View view, int position);

        /**
         * ContentViewHolder returns true from its long-click handler, so a long press is consumed
         * and does not also produce an onItemClick.
         */
        void onLongItemClick(View view, int position);
    }

    /**
     * Call this before the first comment rows are created, because each ContentViewHolder keeps
     * the listener it received at construction.
     */
    public void setOnItemClickListener(ListViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 删除指定条目评论
     *
     * @param index
     */
    public void deleteComment(int index) {
        // index is a datas index, not a row position; later comments shift down by one.
        datas.remove(index);
        // Converts the datas index to a row position, so index 0 removes row 1. Only that row is
        // notified, so the header, which shows datas.size() as the comment count, keeps its old
        // number until it is bound again.
        notifyItemRemoved(index + mHeaderCount);
    }

    /**
     * 更新头部的bean
     *
     * @param newsBean
     */
    public void updateHeaderBean(DynamicDetailsBean newsBean) {
        // Stored before notifying so that the header bind triggered below reads the new bean.
        headerBean = newsBean;
        // 更新相对应的评论
        if (newsBean.getComment() == null || newsBean.getComment().size() == 0) {
        } else {
            // Appends to whatever datas already holds without clearing it, so calling this twice
            // without cleanData lists the same comments twice. A null or empty comment list leaves
            // datas unchanged.
            datas.addAll(newsBean.getComment());
        }
        // A full refresh rebinds the header from the new bean as well as every comment row.
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void cleanData() {
        // Sends no notification. Callers follow it with updateHeaderBean or another call that
        // notifies, or the list shows stale rows.
        datas.clear();
    }

    /**
     * 增加条目
     *
     * @param beans
     */
    public void addData(CommentBean.CommentBeanItem beans) {
        // The new comment goes to datas index 0, which is row 1 just under the header. A full
        // refresh is used so the header's comment count is rebound too.
        datas.add(0, beans);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     *
     * @param beans
     */
    public void addMoreItems(List<CommentBean.CommentBeanItem> beans) {
        // New comments are appended after the existing ones.
        datas.addAll(beans);
        // The first inserted row is the new total minus the number added. With 1 header, 5
        // existing and 3 new comments, getItemCount() is 9, so rows 6 to 8 are reported. An empty
        // list reports a zero-length range.
        notifyItemRangeInserted(getItemCount() - beans.size(), beans.size());
    }

    /**
     * 根据当前位置获取bean
     *
     * @param position
     */
    public CommentBean.CommentBeanItem getItemObj(int position) {
        // Takes a datas index, so callers given a row position must subtract mHeaderCount first.
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // getItemViewType returns 0 only for row 0, so this branch builds the single header
        // holder.
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(
                    mLayoutInflater.inflate(
                            R.layout.dynamic_fragment_details_heander, parent,
                            false));
        } else if (viewType == mHeaderCount) {
            // mHeaderCount is 1, the same value as ITEM_TYPE_CONTENT, so comment rows come through
            // this branch. Each one captures the listener current at that moment.
            return new ContentViewHolder(
                    mLayoutInflater.inflate(
                            R.layout.dynamic_fragment_item_comm_item, parent,
                            false), mItemClickListener);
        }
        // getItemViewType only ever returns 0 or 1, so no row reaches this return.
        return null;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, and the header branch fills every header view from
        // headerBean.
        if (holder instanceof HeaderViewHolder) {
            if (headerBean != null) {
                // Listeners are rebuilt on every bind. The like, unlike and daShang buttons
                // receive this holder so that LikeMsgTask and daShangTask can update its views
                // directly when the server answers.
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // 点赞、打赏、鄙视、更多
                headerViewHolder.unLikeButton
                        .setOnClickListener(new iconClickListener(headerViewHolder));
                headerViewHolder.likeImageView
                        .setOnClickListener(new iconClickListener(headerViewHolder));
                // Built without a holder because the more_icon branch of iconClickListener uses
                // only headerBean and the dialogs.
                headerViewHolder.moreIcon
                        .setOnClickListener(new iconClickListener());
                headerViewHolder.daShangImageView
                        .setOnClickListener(new iconClickListener(headerViewHolder));

                // 如果是评论的头部，则需要将鉴赏列表和点赞列表显示出来，如果没有则不显示
                FrescoUtils.showCircleImage(mContext,
                        headerViewHolder.list_img, headerBean.getHeadurl());

                // Tapping the poster's avatar opens OneFragmentActivity with index 2 and the
                // poster's user id as sessionId. Nothing happens when the bean has no user id.
                headerViewHolder.list_img
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (headerBean.getUserId() != null) {
                                    Intent personIntent = new Intent(
                                            mContext,
                                            OneFragmentActivity.class);
                                    personIntent.putExtra("index", 2);
                                    personIntent.putExtra("sessionId",
                                            headerBean.getUserId());
                                    mContext.startActivity(personIntent);
                                }
                            }
                        });

                headerViewHolder.username.setText(headerBean.getNickname());

                // The source line is hidden in the header on every bind.
                headerViewHolder.msgFrom.setVisibility(View.GONE);//来自谁
                headerViewHolder.usercontent.setText(headerBean
                        .getContent());

                // 视频认证、身份认证
                if (headerBean.getVideoAuth() == 1) {
                    // Only a value of exactly 1 selects the authenticated icon; 0 or any other
                    // value falls to the unauthenticated one. The ID card check below follows the
                    // same rule.
                    headerViewHolder.videoIcon
                            .setImageResource(R.mipmap.video_authentication);
                } else {
                    headerViewHolder.videoIcon
                            .setImageResource(R.mipmap.video_unauthentication);
                }

                if (headerBean.getIdCardAuth() == 1) {
                    headerViewHolder.IDIcon
                            .setImageResource(R.mipmap.identity__authentication);
                } else {
                    headerViewHolder.IDIcon
                            .setImageResource(R.mipmap.identity__unauthentication);
                }

                // The border background is the same for both sexes. Only the exact string in the
                // check selects the male icon; any other value shows the female icon.
                headerViewHolder.sexBackground
                        .setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
                if (headerBean.getSex().equals("男")) {
                    headerViewHolder.sexIcon.setImageResource(R.mipmap.sex_male);
                } else {
                    headerViewHolder.sexIcon
                            .setImageResource(R.mipmap.sex_female);
                }

                // A null or empty age shows the fixed placeholder text instead of a blank field.
                if (headerBean.getAge() == null || headerBean.getAge().equals("")) {
                    headerViewHolder.ageText.setText("保密");
                } else {
                    headerViewHolder.ageText.setText(headerBean
                            .getAge());
                }

                // 打赏
                headerViewHolder.dashangTextView.setText(""
                        + TongJiMoney(headerBean.getPlay()));
                // 地址
                headerViewHolder.adressTextView
                        .setText(headerBean.getPostAddress());
                // 发布时间
                headerViewHolder.publishTimeTextView.setText(DateUtils
                        .MillsToStr(headerBean.getCreateTime()));
                // Hidden first because holders are recycled; the image or video branch below shows
                // it again. A post with neither images nor a video cover keeps it hidden. The
                // daShang total shown just above is the sum computed by TongJiMoney over the play
                // list.
                headerViewHolder.allImageContainerLayout
                        .setVisibility(View.GONE);
                // The filled icon appears only when ifLike is exactly 1.
                if (headerBean.getIfLike() == 1) {// 如果已经点赞
                    headerViewHolder.likeIcon
                            .setImageResource(R.mipmap.supported);
                } else {
                    headerViewHolder.likeIcon
                            .setImageResource(R.mipmap.support);
                }

                // Only vipStatus 1 shows the badge; every other value hides it, so a recycled
                // holder does not keep an earlier badge.
                switch (headerBean.getVipStatus()) {
                    case 1:
                        headerViewHolder.vipIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.vipIcon
                                .setImageResource(R.mipmap.vip);
                        break;
                    default:
                        headerViewHolder.vipIcon.setVisibility(View.GONE);
                        break;
                }

                // 如果有图片的话
                if (headerBean.getImgUrl() != null
                        && headerBean.getImgUrl().size() != 0) {
                    // Images take precedence over a video cover. The video frame is hidden, and
                    // one of four layouts is chosen by count: 1, 4 and 2 get dedicated containers,
                    // and every other count (3, 5 to 9, or more) uses the nine-cell grid.
                    headerViewHolder.allImageContainerLayout
                            .setVisibility(View.VISIBLE);
                    headerViewHolder.videoContinaer.setVisibility(View.GONE);
                    headerViewHolder.ImageParent.setVisibility(View.VISIBLE);
                    if (headerBean.getImgUrl().size() == 1) {
                        headerViewHolder.showOneImage
                                .setVisibility(View.VISIBLE);
                        headerViewHolder.gridview.setVisibility(View.GONE);
                        headerViewHolder.fourImageContainer
                                .setVisibility(View.GONE);
                        headerViewHolder.twoImageContainer
                                .setVisibility(View.GONE);
                        // 显示图片
                        String imageInfo = headerBean.getImgUrl().get(0);
                        // The single image is sized from the screen: width is ScreenWidth / 3 * 2
                        // and height is ScreenHeight / 5 * 2, with integer division first. On a
                        // 1080 by 1920 screen that gives 360 * 2 = 720 wide and 384 * 2 = 768
                        // high.
                        FrescoUtils.showDynamicImage(mContext, imageInfo,
                                headerViewHolder.showOneImage);
                        // 动态设置一张图片的宽度和高度
                        headerViewHolder.showOneImage.getLayoutParams().width = App
                                .ScreenWidth / 3 * 2;
                        headerViewHolder.showOneImage.getLayoutParams().height = App
                                .ScreenHeight / 5 * 2;

                        // Each image listener carries that image's list index, so the gallery
                        // opens at the tapped picture; here that index is 0.
                        headerViewHolder.showOneImage
                                .setOnClickListener(new imageViewOnclick(0));
                    } else if (headerBean.getImgUrl().size() == 4) {
                        // Four images use a fixed two-by-two container, and listener indexes 0 to
                        // 3 match the list order.
                        headerViewHolder.showOneImage
                                .setVisibility(View.GONE);
                        headerViewHolder.gridview.setVisibility(View.GONE);
                        headerViewHolder.twoImageContainer
                                .setVisibility(View.GONE);
                        headerViewHolder.fourImageContainer
                                .setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(0),
                                headerViewHolder.fourImageOne);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(1),
                                headerViewHolder.fourImageTwo);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(2),
                                headerViewHolder.fourImageThree);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(3),
                                headerViewHolder.fourImagefour);
                        headerViewHolder.fourImageOne
                                .setOnClickListener(new imageViewOnclick(0));
                        headerViewHolder.fourImageTwo
                                .setOnClickListener(new imageViewOnclick(1));
                        headerViewHolder.fourImageThree
                                .setOnClickListener(new imageViewOnclick(2));
                        headerViewHolder.fourImagefour
                                .setOnClickListener(new imageViewOnclick(3));
                    } else if (headerBean.getImgUrl().size() == 2) {
                        // Two images use a side-by-side container, with listener indexes 0 and 1.
                        headerViewHolder.showOneImage
                                .setVisibility(View.GONE);
                        headerViewHolder.gridview.setVisibility(View.GONE);
                        headerViewHolder.fourImageContainer
                                .setVisibility(View.GONE);
                        headerViewHolder.twoImageContainer
                                .setVisibility(View.VISIBLE);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(0),
                                headerViewHolder.twoImageOne);
                        FrescoUtils.showDynamicImage(mContext,
                                headerBean.getImgUrl().get(1),
                                headerViewHolder.twoImageTwo);

                        headerViewHolder.twoImageOne
                                .setOnClickListener(new imageViewOnclick(0));
                        headerViewHolder.twoImageTwo
                                .setOnClickListener(new imageViewOnclick(1));
                    } else {
                        // Any count other than 1, 2 or 4 lands here, including 3 and 5 to 9.
                        headerViewHolder.showOneImage
                                .setVisibility(View.GONE);
                        headerViewHolder.gridview.setVisibility(View.VISIBLE);
                        headerViewHolder.fourImageContainer
                                .setVisibility(View.GONE);
                        headerViewHolder.twoImageContainer
                                .setVisibility(View.GONE);

                        // Row count is the count divided by 3, rounded up: 5 images give 1 + 1 = 2
                        // rows, 3 give 1 row, and 9 give 3 rows.
                        int tempLine = headerBean.getImgUrl().size() / 3;// 行数
                        if (headerBean.getImgUrl().size() % 3 > 0) {
                            tempLine += 1;
                        }

                        // 计算每张图片的宽高
                        float disWidth = (App.ScreenWidth
                                - ScreenUtils.dip2px(mContext, 30f) - ScreenUtils
                                .dip2px(mContext, 2f)) / 3;
                        // The grid height is rows times the cell side, where the side is the
                        // screen width minus 30dp and 2dp converted to pixels, divided by 3. If
                        // those conversions gave 90 and 6 pixels on a 1080 wide screen, each cell
                        // would be 328 and two rows would be 656 high.
                        headerViewHolder.gridview.getLayoutParams().height = (int) (tempLine * disWidth);

                        // 先隐藏所有图片，然后根据得到的图片个数显示图片
                        for (int j = 0; j < 9; j++) {
                            // All nine cells are hidden first because a recycled holder may still
                            // show more images from an earlier post. The loop below then shows
                            // only as many as this post has.
                            headerViewHolder.imgview[j]
                                    .setVisibility(View.GONE);
                        }
                        // 每张显示图片，递进式显示
                        for (int i = 0; i < headerBean.getImgUrl().size(); i++) {
                            // imgview has nine slots, so this loop requires the URL list to hold
                            // at most nine entries.
                            headerViewHolder.imgview[i]
                                    .setVisibility(View.VISIBLE);

                            // Each visible cell is made square with the side computed above.
                            headerViewHolder.imgview[i].getLayoutParams().width = (int) disWidth;
                            headerViewHolder.imgview[i].getLayoutParams().height = (int) disWidth;

                            FrescoUtils.showDynamicImage(mContext,
                                    headerBean.getImgUrl().get(i),
                                    headerViewHolder.imgview[i]);
                            // The cell's index is passed to imageViewOnclick so the gallery opens
                            // on the tapped image.
                            headerViewHolder.imgview[i]
                                    .setOnClickListener(new imageViewOnclick(i));

                        }
                    }

                } else if (!TextUtils.isEmpty(headerBean.getVideoCoverUrl())) {
                    // Reached only when there are no images and the cover URL is non-empty. The
                    // image parent is hidden and the video frame is shown with the cover.
                    headerViewHolder.allImageContainerLayout
                            .setVisibility(View.VISIBLE);
                    headerViewHolder.videoContinaer.setVisibility(View.VISIBLE);
                    headerViewHolder.ImageParent.setVisibility(View.GONE);
                    FrescoUtils.showDynamicImage(mContext,
                            headerBean.getVideoCoverUrl(),
                            headerViewHolder.videoImageBG);

                    // Index -1 tells imageViewOnclick to start VideoPlayActivity instead of the
                    // gallery.
                    headerViewHolder.videoContinaer
                            .setOnClickListener(new imageViewOnclick(-1));
                }

                // 如果赞和打赏的集合不为空
                // 打赏
                if (headerBean.getPlay() != null
                        && headerBean.getPlay().size() != 0) {
                    // The strip is shown only for a non-empty play list. The strip adapter is
                    // cleared before refilling so repeated binds do not stack entries. The count
                    // shown is that adapter's item count after the refill.
                    headerViewHolder.daShangRelative.setVisibility(View.VISIBLE);

                    daShangAdapter.clearData();
                    daShangAdapter.AddDatas(headerBean.getPlay());
                    headerViewHolder.daShangTotalCount.setText(daShangAdapter
                            .getItemCount() + "");

                } else {
                    headerViewHolder.daShangRelative.setVisibility(View.GONE);
                }

                // 点赞
                if (headerBean.getLike() != null
                        && headerBean.getLike().size() != 0) {
                    // As with daShang, the adapter is cleared before refilling. The number shown
                    // beside the strip comes from getLikeNum, not the list size, so the two can
                    // differ.
                    headerViewHolder.zanRelative.setVisibility(View.VISIBLE);

                    zanAdapter.clearData();
                    zanAdapter.AddDatas(headerBean.getLike());
                    headerViewHolder.zanTotalCount.setText(headerBean
                            .getLikeNum() + "");
                } else {
                    headerViewHolder.zanRelative.setVisibility(View.GONE);
                }

                // The like button text is a fixed prefix followed by getLikeNum.
                headerViewHolder.likeTextView.setText("赞"
                        + headerBean.getLikeNum());// 点赞

                // When ifDisdain is 1 a fixed marker text replaces the number; otherwise the
                // disdain count is shown.
                if (headerBean.getIfDisdain() == 1) {
                    headerViewHolder.unLikeText.setText("已点");
                } else {
                    headerViewHolder.unLikeText.setText(""
                            + headerBean.getDisdainNum());// 鄙视
                }

                // The comment count is the number of comments currently held in datas, not a count
                // sent by the server.
                headerViewHolder.msgCountText.setText(datas.size() + "");// 评论的个数
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // Subtracts 1 for the single header row to get the datas index; row 1 shows
            // datas.get(0).
            final CommentBean.CommentBeanItem bean = datas.get(position - 1);

            FrescoUtils.showCircleImage(mContext, viewHolder.userHeader,
                    bean.getHeadurl());

            // Tapping a commenter's avatar opens OneFragmentActivity with index 2 and that
            // commenter's id as sessionId. Unlike the header avatar, there is no null check on the
            // user id.
            viewHolder.userHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent personIntent = new Intent(mContext,
                            OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    mContext.startActivity(personIntent);
                }
            });

            viewHolder.userName.setText(bean.getNickname());
            viewHolder.commentTime.setText(DateUtils.MillsToStr(bean
                    .getCreateTime()));

            // 如果被回复人的昵称不为空
            if (!TextUtils.isEmpty(bean.getByNickname())) {
                // For a reply, the text shown is "@" + replied nickname + ":" followed by the
                // comment, and that prefix is coloured.
                String contentStr = bean.getCommentText();
                String regex = "@" + bean.getByNickname() + ":";
                SpannableString s = new SpannableString(regex + contentStr);
                Pattern p;
                Matcher m;
                // The pattern is compiled from the nickname without escaping, so any characters in
                // it that have regex meaning are read as regex syntax. Matching ignores case.
                p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); // 正则匹配规则
                m = p.matcher(s);
                // Every match is coloured, including any later in the comment text. For nickname
                // Amy and text "hi", the string "@Amy:hi" gets a green span over characters 0 to
                // 5.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(
                            new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.green_color)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.commentContent.setText(s);
            } else {
                // A comment with no replied nickname is shown as plain text with no span.
                viewHolder.commentContent.setText(bean.getCommentText());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows before mHeaderCount are headers, and everything from there on is a comment. With
        // mHeaderCount 1 only row 0 is the header; if it were 0, every row would be a comment.
        if (mHeaderCount != 0 && position < mHeaderCount) {// 判断当前位置是不是在listview头部范围内
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // Header rows plus comments: three comments give four rows.
        return mHeaderCount + datas.size();
    }

    /**
     * Counts comments only, without the header row.
     */
    public int getContentSize() {
        return datas.size();
    }

    /**
     * 定义评论列表内容
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The class is static, so it cannot reach the adapter's fields and keeps its own copy of
         * the click listener.
         */
        SimpleDraweeView userHeader;
        TextView userName;
        TextView commentTime;
        TextView commentContent;
        /**
         * May be null; both handlers check it before calling.
         */
        private ListViewItemClickListener mListener;

        public ContentViewHolder(View convertView,
                                 ListViewItemClickListener listener) {
            super(convertView);
            mListener = listener;
            // The whole row is the click and long-click target, not just one child view.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);

            userHeader = (SimpleDraweeView) convertView
                    .findViewById(R.id.listuserimg);

            userName = (TextView) convertView.findViewById(R.id.username);
            commentTime = (TextView) convertView.findViewById(R.id.comm_time);
            commentContent = (TextView) convertView.findViewById(R.id.comment_content);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the row position including the header, matching what
                // ListViewItemClickListener receives.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongItemClick(v, getPosition());
            }
            // Returns true even when no listener is set, so a long press never falls through to a
            // regular click.
            return true;
        }
    }

    /**
     * 定义头部内容
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * An inner class because its constructor reads mContext and assigns the adapter's
         * zanAdapter and daShangAdapter fields.
         */
        SimpleDraweeView list_img;
        ImageView vipIcon;
        TextView username;
        RelativeLayout moreIcon;
        TextView msgFrom;
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        ImageView videoIcon;
        ImageView IDIcon;
        TextView usercontent;
        LinearLayout allImageContainerLayout;

        // 背景View
        FrameLayout videoContinaer;
        SimpleDraweeView videoImageBG;
        LinearLayout ImageParent;

        // 九宫格
        GridLayout gridview;
        SimpleDraweeView showOneImage;
        /**
         * Nine grid cells filled from ImagaId in the constructor; the bind code shows only the
         * first n of them.
         */
        SimpleDraweeView[] imgview = new SimpleDraweeView[9];

        // 两张图
        RelativeLayout twoImageContainer;
        SimpleDraweeView twoImageOne;
        SimpleDraweeView twoImageTwo;

        // 四宫格
        RelativeLayout fourImageContainer;
        SimpleDraweeView fourImageOne;
        SimpleDraweeView fourImageTwo;
        SimpleDraweeView fourImageThree;
        SimpleDraweeView fourImagefour;

        TextView adressTextView;
        TextView publishTimeTextView;
        TextView likeTextView;
        TextView msgCountText;
        LinearLayout likeImageView;
        LinearLayout daShangImageView;

        ImageView likeIcon;

        // 赞
        private RelativeLayout zanRelative;
        private TextView zanTotalCount;

        // 打赏
        private RelativeLayout daShangRelative;
        private TextView daShangTotalCount;

        // 赞的列表
        private RecyclerView zanListView;
        // 打赏的列表
        private RecyclerView daShangListView;
        // 金额总数
        TextView dashangTextView;
        // 不喜欢按钮
        LinearLayout unLikeButton;
        // 不喜欢数字
        TextView unLikeText;
        // 不喜欢Icon
        ImageView unLikeIcon;

        /**
         * Looks up every header view, gives both avatar lists a horizontal layout, then creates
         * fresh strip adapters and writes them into the outer adapter's fields. Whichever header
         * holder was created last owns the adapters that binding and the request callbacks use.
         */
        public HeaderViewHolder(View headerView) {
            super(headerView);
            list_img = (SimpleDraweeView) headerView
                    .findViewById(R.id.listuserimg);
            vipIcon = (ImageView) headerView.findViewById(R.id.vip_icon);
            username = (TextView) headerView.findViewById(R.id.username);
            moreIcon = (RelativeLayout) headerView.findViewById(R.id.more_icon);
            msgFrom = (TextView) headerView.findViewById(R.id.where_from);
            sexBackground = (LinearLayout) headerView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView) headerView.findViewById(R.id.sex_icon);
            ageText = (TextView) headerView.findViewById(R.id.age_range);
            videoIcon = (ImageView) headerView.findViewById(R.id.video_img);
            IDIcon = (ImageView) headerView.findViewById(R.id.id_card);
            usercontent = (TextView) headerView.findViewById(R.id.usercontent);
            allImageContainerLayout = (LinearLayout) headerView
                    .findViewById(R.id.all_image_style);

            // 背景View
            videoContinaer = (FrameLayout) headerView
                    .findViewById(R.id.video_image_parent);
            videoImageBG = (SimpleDraweeView) headerView
                    .findViewById(R.id.video_image_bg);
            ImageParent = (LinearLayout) headerView
                    .findViewById(R.id.one_image_parent);

            // 九宫格
            gridview = (GridLayout) headerView.findViewById(R.id.gridview);
            showOneImage = (SimpleDraweeView) headerView
                    .findViewById(R.id.showimage);

            // Slot i takes the view whose id is ImagaId[i], so grid order follows the id array.
            for (int i = 0; i < 9; i++) {
                imgview[i] = (SimpleDraweeView) headerView
                        .findViewById(ImagaId[i]);
            }

            // 两张图
            twoImageContainer = (RelativeLayout) headerView
                    .findViewById(R.id.level2);
            twoImageOne = (SimpleDraweeView) headerView
                    .findViewById(R.id.level21);
            twoImageTwo = (SimpleDraweeView) headerView
                    .findViewById(R.id.level22);

            // 四宫格
            fourImageContainer = (RelativeLayout) headerView
                    .findViewById(R.id.level4);
            fourImageOne = (SimpleDraweeView) headerView
                    .findViewById(R.id.level41);
            fourImageTwo = (SimpleDraweeView) headerView
                    .findViewById(R.id.level42);
            fourImageThree = (SimpleDraweeView) headerView
                    .findViewById(R.id.level43);
            fourImagefour = (SimpleDraweeView) headerView
                    .findViewById(R.id.level44);

            adressTextView = (TextView) headerView
                    .findViewById(R.id.location_text);
            publishTimeTextView = (TextView) headerView
                    .findViewById(R.id.time_dynamic);
            likeTextView = (TextView) headerView.findViewById(R.id.like_count);
            msgCountText = (TextView) headerView
                    .findViewById(R.id.comments_count);
            likeImageView = (LinearLayout) headerView
                    .findViewById(R.id.like_image);
            daShangImageView = (LinearLayout) headerView
                    .findViewById(R.id.da_shang_image);

            // 赞、打赏
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    mContext);
            // Two managers are built because a RecyclerView LayoutManager can be attached to only
            // one RecyclerView at a time.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(
                    mContext);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

            likeIcon = (ImageView) headerView.findViewById(R.id.like_icon);

            zanRelative = (RelativeLayout) headerView
                    .findViewById(R.id.dianzan_relative);
            zanTotalCount = (TextView) headerView
                    .findViewById(R.id.like_count_botton);

            daShangRelative = (RelativeLayout) headerView
                    .findViewById(R.id.dashang_relative);
            daShangTotalCount = (TextView) headerView
                    .findViewById(R.id.dashang_count_botton);

            zanListView = (RecyclerView) headerView
                    .findViewById(R.id.dianzan_listview);
            daShangListView = (RecyclerView) headerView
                    .findViewById(R.id.dashang_listview);
            dashangTextView = (TextView) headerView
                    .findViewById(R.id.money_count);

            zanListView.setLayoutManager(linearLayoutManager);
            daShangListView.setLayoutManager(linearLayoutManager1);

            unLikeButton = (LinearLayout) headerView
                    .findViewById(R.id.unlike_image);
            unLikeText = (TextView) headerView.findViewById(R.id.unlike_count);
            unLikeIcon = (ImageView) headerView.findViewById(R.id.unlike_icon);

            // These replace the outer adapter's fields, so earlier header holders no longer
            // receive updates through them.
            zanAdapter = new DynamicZanIconListAdapter(mContext);
            daShangAdapter = new DynamicDaShangIconListAdapter(mContext);

            zanListView.setAdapter(zanAdapter);
            daShangListView.setAdapter(daShangAdapter);

            // Tapping a liker's avatar reads that entry from zanAdapter and opens
            // OneFragmentActivity with index 2 and the liker's id as sessionId.
            zanAdapter
                    .setOnItemClickListener(new DynamicZanIconListAdapter.ZanListClickListener() {

                        @Override
                        public void zanOnItemClick(View view, int postion) {
                            DynamicDetailsBean.LikeBean likeBean = zanAdapter
                                    .getItem(postion);
                            Intent personIntent = new Intent(mContext,
                                    OneFragmentActivity.class);
                            personIntent.putExtra("index", 2);
                            personIntent.putExtra("sessionId",
                                    likeBean.getUserId());
                            mContext.startActivity(personIntent);
                        }
                    });

            // The daShang strip works the same way: the tapped entry's user id is passed as
            // sessionId.
            daShangAdapter
                    .setOnItemClickListener(new DynamicDaShangIconListAdapter.DaShangListClickListener() {

                        @Override
                        public void daShangOnItemClick(View view, int postion) {
                            DynamicDetailsBean.PlayBean payBean = daShangAdapter
                                    .getItem(postion);
                            Intent personIntent = new Intent(mContext,
                                    OneFragmentActivity.class);
                            personIntent.putExtra("index", 2);
                            personIntent.putExtra("sessionId",
                                    payBean.getUserId());
                            mContext.startActivity(personIntent);
                        }
                    });
        }
    }

    /**
     * 删除动态
     */
    public void daDeleteTask() {
        // An empty token means no one is logged in; the request is skipped and only a toast is
        // shown.
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            // Shown before sending and dismissed in both callbacks, so the dialog closes on
            // success, on a server error and on a network failure.
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // Only the post id goes in the body; the token is appended to the URL.
            map.put("id", headerBean.get_id());

            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(
                    Request.Method.POST, URLUtils.DynamicDeleteUrl + TOKEN,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            loadingDialog.dismiss();
                            PrintlnUtils.print("删除动态    result  ：  "
                                    + response.toString());

                            try {
                                // errcode 0 means deleted. The adapter removes nothing itself and
                                // only signals the host through the handler with what = 1.
                                if (response.getInt("errcode") == 0) {
                                    Toast.makeText(mContext, "删除动态成功",
                                            Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessage(1);

                                } else {
                                    Toast.makeText(mContext, "删除动态失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A response without a readable errcode is only printed; the
                                // dialog has already been dismissed above.
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.net_work_error));
                }
            }, map));

        } else {
            ToastUtil.showLongToast(mContext, mContext.getResources()
                    .getString(R.string.login_frist));
        }
    }

    /**
     * 点赞/鄙视的接口
     *
     * @param holder
     */
    public void LikeMsgTask(final HeaderViewHolder holder, final boolean isLike) {
        // The same request path serves like and disdain. isLike picks the endpoint, the body
        // carries the post id as targetId, and the token is appended to the URL.
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("targetId", headerBean.get_id());

            String url;
            if (isLike) {
                url = URLUtils.DynamicLikeUrl;
            } else {
                url = URLUtils.DynamicUnLikeUrl;
            }

            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(
                    Request.Method.POST, url + TOKEN,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            PrintlnUtils.print("点赞    result  ：  "
                                    + response.toString());
                            try {
                                // On errcode 0, a like request branches on the returned ifLike
                                // value, and a disdain request branches on ifDisdain. Any other
                                // errcode shows the failure toast.
                                if (response.getInt("errcode") == 0) {
                                    if (isLike) {
                                        if (response.getInt("ifLike") == 1) {
                                            // For ifLike 1 the bean is updated first (flag set,
                                            // count + 1, the current user added at the front of
                                            // the like list), and then the header's views are
                                            // patched in place without a rebind.
                                            headerBean.setIfLike(1);
                                            headerBean.setLikeNum(headerBean
                                                    .getLikeNum() + 1);

                                            DynamicDetailsBean.LikeBean likeBean = new DynamicDetailsBean.LikeBean();
                                            likeBean.setUserId(PreferenceUtils
                                                    .read(mContext, "userID",
                                                            ""));
                                            likeBean.setHeadurl(PreferenceUtils
                                                    .read(mContext, "headurl",
                                                            ""));

                                            headerBean.getLike().add(0,
                                                    likeBean);

                                            // Reveals the strip when this is the post's first
                                            // like, since binding hid it for an empty list.
                                            if (!holder.zanRelative.isShown()) {
                                                holder.zanRelative
                                                        .setVisibility(View.VISIBLE);
                                            }

                                            zanAdapter.AddDatas(likeBean);

                                            // The count text is parsed and increased by one, for
                                            // example "3" becomes "4". The text must parse as an
                                            // integer; otherwise parseInt throws, the catch below
                                            // swallows it, and the icon, text and toast that
                                            // follow are skipped.
                                            holder.zanTotalCount
                                                    .setText(""
                                                            + (Integer
                                                            .parseInt(holder.zanTotalCount
                                                                    .getText()
                                                                    .toString()) + 1));

                                            holder.likeIcon
                                                    .setImageResource(R.mipmap.supported);
                                            holder.likeTextView
                                                    .setText("赞"
                                                            + headerBean.getLikeNum());
                                            Toast.makeText(mContext, "点赞成功",
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (response.getInt("ifLike") == 0) {
                                            // For ifLike 0 the bean's flag and count are reset,
                                            // and the first like entry whose userId equals the
                                            // stored "userID" is removed. The views are then
                                            // refreshed by a full rebind rather than patched by
                                            // hand.
                                            headerBean.setIfLike(0);
                                            headerBean.setLikeNum(headerBean
                                                    .getLikeNum() - 1);

                                            int tempIndex = -1;
                                            for (int i = 0; i < headerBean
                                                    .getLike().size(); i++) {
                                                DynamicDetailsBean.LikeBean likeBean = headerBean
                                                        .getLike().get(i);
                                                if (likeBean.getUserId() != null
                                                        && likeBean.getUserId()
                                                        .equals(PreferenceUtils
                                                                .read(mContext,
                                                                        "userID",
                                                                        ""))) {
                                                    tempIndex = i;
                                                    break;
                                                }
                                            }
                                            // 只有找到自己的赞时才移除
                                            if (tempIndex != -1) {
                                                headerBean.getLike().remove(
                                                        tempIndex);
                                            }
                                            // The full refresh rebinds the header from headerBean,
                                            // which rebuilds the like strip, its visibility, the
                                            // icon and both like counts.
                                            notifyDataSetChanged();
                                            Toast.makeText(mContext, "取消点赞",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // 鄙视
                                        if (response.getInt("ifDisdain") == 1) {
                                            // The disdain result changes only this text;
                                            // headerBean's ifDisdain and disdainNum are not
                                            // touched, so the next rebind shows the values stored
                                            // in the bean.
                                            holder.unLikeText.setText("已点");
                                            Toast.makeText(mContext, "鄙视成功！",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            holder.unLikeText.setText(""
                                                    + headerBean.getDisdainNum());
                                            Toast.makeText(mContext, "取消鄙视",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // Any non-zero errcode from either endpoint shows the same
                                    // failure toast.
                                    Toast.makeText(mContext, "点赞失败",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.net_work_error));
                }
            }, map));

        } else {
            ToastUtil.showLongToast(mContext, mContext.getResources()
                    .getString(R.string.login_frist));
        }
    }

    /**
     * 打赏
     *
     * @param holder
     * @param msgID
     * @param value
     */
    public void daShangTask(final HeaderViewHolder holder, final String msgID,
                            final int value) {
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> headerMap = new HashMap<String, String>();
            // Unlike the other requests, the token is not put on the URL. The "key" header is the
            // MD5 of the current time in milliseconds, a key derived from it DES-encrypts the
            // token into the "tokenData" header, and a second key derived from the token encrypts
            // the body fields.
            String currentTime = System.currentTimeMillis() + "";
            currentTime = EncryptDecode.MD5Password(currentTime);
            headerMap.put("key", currentTime);

            String key = EncryptDecode.getSecretKey(currentTime);
            String tokenData = EncryptDecode.encryptDES(TOKEN, key);
            String user_key = EncryptDecode.getSecretKey(TOKEN);
            headerMap.put("tokenData", tokenData);

            Map<String, String> map = new HashMap<String, String>();
            // Both the post id and the amount are DES-encrypted with the key derived from the
            // token before being put into the body.
            map.put("dynamicId", EncryptDecode.encryptDES(msgID, user_key));
            map.put("value",
                    EncryptDecode.encryptDES(value + "", user_key));

            // This request type receives both the body map and the header map built above.
            App.getInstance()
                    .getRequestQueue()
                    .add(new VolleryHeaderRequest(Request.Method.POST,
                            URLUtils.DynamicDaShangUrl,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    loadingDialog.dismiss();
                                    PrintlnUtils.print("打赏    result  ：  "
                                            + response.toString());
                                    try {
                                        // On errcode 0 a PlayBean is built for the current user
                                        // from the stored "userID" and "headurl" and put at the
                                        // front of the bean's play list, and then the header views
                                        // are patched.
                                        if (response.getInt("errcode") == 0) {
                                            DynamicDetailsBean.PlayBean payBean = new DynamicDetailsBean.PlayBean();
                                            payBean.setUserId(PreferenceUtils
                                                    .read(mContext, "userID",
                                                            ""));
                                            payBean.setHeadurl(PreferenceUtils
                                                    .read(mContext, "headurl",
                                                            ""));
                                            payBean.setValue(value + "");

                                            headerBean.getPlay().add(0,
                                                    payBean);

                                            // The total text is parsed and increased by the
                                            // amount, for example "15" plus 5 becomes "20". A
                                            // non-integer text makes parseInt throw into the catch
                                            // below, which skips the remaining updates.
                                            holder.dashangTextView
                                                    .setText(""
                                                            + (Integer
                                                            .parseInt(holder.dashangTextView
                                                                    .getText()
                                                                    .toString()) + value));// 更新总共的赏金

                                            if (!holder.daShangRelative
                                                    .isShown()) {
                                                holder.daShangRelative
                                                        .setVisibility(View.VISIBLE);
                                            }

                                            // The entry count beside the strip goes up by one,
                                            // parsed from its current text in the same way.
                                            holder.daShangTotalCount
                                                    .setText(""
                                                            + (Integer
                                                            .parseInt(holder.daShangTotalCount
                                                                    .getText()
                                                                    .toString()) + 1));

                                            daShangAdapter.AddData(payBean);

                                            // 减去打赏金额
                                            int currValue = PreferenceUtils
                                                    .read(mContext, "values", 0)
                                                    - dashangValue;

                                            // Subtracts the dashangValue field, which is what the
                                            // submit button passed in as value, and saves the
                                            // result: a stored balance of 20 with 5 spent becomes
                                            // 15.
                                            PreferenceUtils.save(mContext,
                                                    "values", currValue);
                                            Toast.makeText(mContext, "打赏成功",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // For a non-zero errcode the server's errmsg is shown
                                            // as is.
                                            Toast.makeText(mContext,
                                                    response.getString("errmsg"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            ToastUtil.showLongToast(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.net_work_error));
                        }
                    }, map, headerMap));
        } else {
            ToastUtil.showLongToast(mContext, mContext.getResources()
                    .getString(R.string.login_frist));
        }
    }

    /**
     * 创建打赏弹框
     */
    public void createDaShangDialog(final HeaderViewHolder dashangView,
                                    final String msgID) {
        // The view is inflated fresh on every call with no parent, and the option fields are
        // rebound to its views.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_view_dashang, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 五
        fiveText = (TextView) v.findViewById(R.id.five_money);
        fiveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option highlights itself and sets the amount: fiveText sets 3, eightText
                // sets 5 and tenText sets 8.
                resetDaShangButton(1);
                dashangValue = 3;
            }
        });
        // 八
        eightText = (TextView) v.findViewById(R.id.eight_money);
        eightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetDaShangButton(2);
                dashangValue = 5;
            }
        });
        // 十
        tenText = (TextView) v.findViewById(R.id.ten_money);
        tenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetDaShangButton(3);
                dashangValue = 8;
            }
        });

        // 取消按钮
        TextView cancleText = (TextView) v.findViewById(R.id.cancel_button);
        cancleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; dashangValue keeps whatever was last selected.
                daShangDialog.dismiss();
            }
        });

        // 提交按钮
        TextView submitButtonText = (TextView) v
                .findViewById(R.id.submit_button);
        submitButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the balance check. The request is sent only when the
                // stored "values" balance, which defaults to 0, is at least the chosen amount: a
                // balance of 4 with amount 5 shows the top-up toast instead.
                daShangDialog.dismiss();

                int tempCurrValue = PreferenceUtils.read(mContext, "values", 0);
                // 如果金币足够
                if (tempCurrValue >= dashangValue) {
                    daShangTask(dashangView, msgID, dashangValue);
                } else {
                    ToastUtil.showLongToast(mContext, "金币不足，请及时充值！");
                }
            }
        });

        // The dialog is cancelable, so a back press closes it without sending anything. The inner
        // layout is set as its content at full width and height.
        daShangDialog = new Dialog(mContext, R.style.loading_dialog);
        daShangDialog.setCancelable(true);
        daShangDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        daShangDialog.show();
    }

    /**
     * 重置按钮
     */
    public void resetDaShangButton(int witchOne) {
        // All three options are first reset to the grey text and grey border. Then witchOne 1, 2
        // or 3 highlights five, eight or ten in green; any other value leaves all three grey.
        fiveText.setTextColor(mContext.getResources().getColor(
                R.color.content_text_color));
        fiveText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        eightText.setTextColor(mContext.getResources().getColor(
                R.color.content_text_color));
        eightText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        tenText.setTextColor(mContext.getResources().getColor(
                R.color.content_text_color));
        tenText.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        switch (witchOne) {
            case 1:
                fiveText.setTextColor(mContext.getResources().getColor(
                        R.color.green_color));
                fiveText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
            case 2:
                eightText.setTextColor(mContext.getResources().getColor(
                        R.color.green_color));
                eightText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
            case 3:
                tenText.setTextColor(mContext.getResources().getColor(
                        R.color.green_color));
                tenText.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                break;
        }
    }

    /**
     * 计算总金额
     *
     * @param datas
     * @return
     */
    public int TongJiMoney(List<DynamicDetailsBean.PlayBean> datas) {
        // Adds up the parsed value of each entry, skipping null entries and empty values: ["5",
        // "8", ""] gives 13. A value that is not an integer makes parseInt throw
        // NumberFormatException.
        int tempMoney = 0;
        for (int i = 0; i < datas.size(); i++) {
            DynamicDetailsBean.PlayBean bean = datas.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.getValue())) {
                tempMoney = tempMoney + Integer.parseInt(datas.get(i).getValue());
            }
        }
        return tempMoney;
    }

    class imageViewOnclick implements View.OnClickListener {

        /**
         * -1 marks the video frame; 0 and above are positions in the image list.
         */
        private int index;

        public imageViewOnclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (index == -1) {
                // An empty video URL shows a toast instead of starting the player.
                if (!TextUtils.isEmpty(headerBean.getVideoUrl())) {
                    Intent videoView = new Intent(mContext, VideoPlayActivity.class);
                    videoView.putExtra("videoUrl", headerBean.getVideoUrl());
                    mContext
                            .startActivity(videoView);
                } else {
                    ToastUtil.showShortToast(mContext, "视频播放地址有误！");
                }
            } else {
                // The cast requires getImgUrl to return an ArrayList at runtime; any other List
                // type throws ClassCastException here.
                ArrayList<String> list = (ArrayList<String>) headerBean
                        .getImgUrl();
                Intent priview = new Intent(mContext,
                        PhotoGalleryActivity.class);
                // The gallery receives the full list, the index to open on, and ifNeedEdit set to
                // false.
                priview.putStringArrayListExtra("pathList", list);
                priview.putExtra("currentIndex", index);
                priview.putExtra("ifNeedEdit", false);
                mContext.startActivity(priview);
            }
        }
    }

    class iconClickListener implements View.OnClickListener {
        /**
         * Null when built with the no-argument constructor. Only the more_icon listener is built
         * that way, and its branch never reads holder.
         */
        private HeaderViewHolder holder;

        public iconClickListener() {

        }

        public iconClickListener(HeaderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Login is judged by a non-empty stored "userID". The request methods check the token
            // separately, so a user id without a token reaches them and they show the login toast
            // instead.
            if (!TextUtils.isEmpty(PreferenceUtils.read(mContext, "userID", ""))) {
                // One listener class serves the four header buttons, dispatching on the clicked
                // view's id.
                switch (v.getId()) {
                    // A like request is sent only while ifLike is not 1. This button never sends
                    // an unlike itself; the request's ifLike 0 branch runs only when the server
                    // answers that way.
                    case R.id.like_image:
                        // 如果没有点过赞，才能点赞
                        if (headerBean.getIfLike() == 1) {
                            Toast.makeText(mContext, "已点赞", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            LikeMsgTask(holder, true);
                        }
                        break;
                    // daShang is refused on the user's own post: the dialog opens only when the
                    // poster's id differs from the stored "userID".
                    case R.id.da_shang_image:
                        boolean showDaShangDialog = true;
                        if (headerBean.getUserId().equals(
                                PreferenceUtils.read(mContext, "userID", ""))) {
                            showDaShangDialog = false;
                            ToastUtil.showShortToast(mContext, "不能给自己打赏！");
                        }

                        if (showDaShangDialog) {
                            createDaShangDialog(holder, headerBean.get_id());
                        }
                        break;
                    // Every tap sends the disdain request, and whether it counts as set or cleared
                    // comes from the ifDisdain value in the reply.
                    case R.id.unlike_image:
                        LikeMsgTask(holder, false);
                        break;
                    // The user's own post gets the delete sheet and anyone else's gets the action
                    // sheet. Both assign shareOrCompalindialog before the show call below reads
                    // it.
                    case R.id.more_icon:
                        if (headerBean.getUserId().equals(
                                PreferenceUtils.read(mContext, "userID", ""))) {
                            deleteDialog();
                        } else {
                            moreDialog();
                        }

                        shareOrCompalindialog.show();
                        break;
                }
            } else {
                ToastUtil.showShortToast(mContext, "请先登录！");
            }
        }
    }

    /**
     * 删除动态的Dialog
     */
    public void deleteDialog() {
        // The first listener closes the sheet and then sends the delete; the second only closes
        // it.
        shareOrCompalindialog = LoadingUtils.createDynamicDelete(mContext,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();
                        daDeleteTask();
                    }
                },

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();
                    }
                });
    }

    /**
     * 更多操作的dialog
     */
    public void moreDialog() {
        // The four listeners, in order, send startNetGuanZhuTask for the poster, open the
        // complaint screen, send startNetLaHeiTask for the poster, and close the sheet. Each one
        // closes the sheet first.
        shareOrCompalindialog = LoadingUtils.createDynamicActionSheet(mContext,
                // 关注
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();

                        // 去关注
                        startNetGuanZhuTask(headerBean.getUserId());

                    }
                },

                // 投诉
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();

                        // 跳转到投诉页面
                        Intent intent = new Intent(mContext,
                                OneFragmentActivity.class);
                        // The complaint screen is OneFragmentActivity with index 68, given the
                        // post id as msgID and its tag.
                        intent.putExtra("index", 68);
                        intent.putExtra("type", "3");    //3代表是动态消息
                        // 传递动态ID
                        intent.putExtra("msgID", headerBean.get_id());
                        intent.putExtra("tag", headerBean.getTag());
                        mContext.startActivity(intent);
                    }
                },

                // 拉黑
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();

                        // 去执行拉黑
                        startNetLaHeiTask(headerBean.getUserId());
                    }
                },

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareOrCompalindialog.dismiss();
                    }
                });
    }

    /**
     * 拉黑请求
     *
     * @param useredID
     */
    public void startNetLaHeiTask(String useredID) {
        // Sends the poster's id as tarId with the token appended to the URL, and shows the loading
        // dialog until either callback dismisses it.
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(
                    Request.Method.POST, URLUtils.LaHeiUserURL + TOKEN,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            loadingDialog.dismiss();
                            PrintlnUtils.print("拉黑    result  ：  "
                                    + response.toString());
                            try {
                                if (response.getInt("errcode") == 0) {
                                    Toast.makeText(mContext, "拉黑成功！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "拉黑失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();

                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.net_work_error));
                }
            }, map));

        } else {
            ToastUtil.showLongToast(mContext, mContext.getResources()
                    .getString(R.string.login_frist));
        }
    }

    /**
     * 去关注请求
     *
     * @param useredID
     */
    public void startNetGuanZhuTask(String useredID) {
        // Unlike the other requests, a missing token opens LoginActivity with the timeout flag
        // instead of showing a toast.
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(
                    Request.Method.POST, URLUtils.GuanZhuURL + TOKEN,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            PrintlnUtils.print("关注    result  ：  "
                                    + response.toString());
                            // This method does not show loadingDialog, and dismissing a dialog
                            // that is not showing has no effect.
                            loadingDialog.dismiss();
                            try {
                                if (response.getInt("errcode") == 0) {
                                    Toast.makeText(mContext, "关注成功！",
                                            Toast.LENGTH_SHORT).show();
                                } else if (response.getInt("errcode") == 40001) {
                                    // errcode 40001 sends the user to LoginActivity with timeout
                                    // set to true; any other non-zero code shows the server's
                                    // errmsg.
                                    Intent loginIntent = new Intent(mContext,
                                            LoginActivity.class);
                                    loginIntent.putExtra("timeout", true);
                                    mContext.startActivity(loginIntent);
                                } else {
                                    ToastUtil.showLongToast(mContext,
                                            response.getString("errmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.net_work_error));
                }
            }, map));

        } else {
            // Same login redirect as the 40001 case, used when there is no stored token at all.
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            mContext.startActivity(loginIntent);
        }
    }
}
