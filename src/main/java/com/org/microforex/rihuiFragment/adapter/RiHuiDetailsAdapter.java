/*
 * Backs a RecyclerView that shows one post's details as a single header row followed by its
 * comments. Row 0 is bound from a SchoolDetailsBean, and rows 1 onward are bound from the comment
 * list datas. updateHeaderBean supplies the header bean and, when that bean carries comments,
 * replaces the list. The addComments overloads and deleteComment edit the list and send change
 * notifications shifted by the one-row header, while clearData empties it without notifying.
 * Binding the header branches on msgType, which is fixed at construction, and then on whether the
 * logged-in user wrote the post. That decides which labelled rows, gift block, tag labels and chat
 * button appear.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.releaseFragment.adapter.GridViewImageProNoAddAdapter;
import com.org.microforex.rihuiFragment.bean.SchoolDetailsBean;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter position 0 is the header, and position p above it shows datas.get(p - 1), so the item
 * count is always one more than the number of comments.
 */
public class RiHuiDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder matches the content type
     * against mHeaderCount, which gives the same result because both are 1.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    /**
     * Comments in display order. The comment at index i appears at adapter position i +
     * mHeaderCount.
     */
    private List<SchoolDetailsBean.CommentBean> datas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    /**
     * Grid adapter for the header's images. A new one is made on every header bind, so this holds
     * the one most recently attached to the grid. It stays null until a header with data is first
     * bound.
     */
    private GridViewImageProNoAddAdapter imagesAdapter;

    private ListViewItemClickListener mItemClickListener;
    private MoreClickListener moreClickListener;
    private HeaderClickListener headerClickListener;
    private int mHeaderCount = 1;//头部View个数

    private Context context;
    /**
     * Null until updateHeaderBean is called. While it is null, binding the header returns at once
     * and the inflated layout is left as it is.
     */
    private SchoolDetailsBean headerBean;
    /**
     * Post id, forwarded as the msgID extra when the chat button opens the gift screen.
     */
    private String appointID;
    /**
     * Chooses which header branch runs in onBindViewHolder, with cases 0 to 8, and for 6 and 8 it
     * also sets the gift screen's type extra. It is set only in the constructor.
     */
    private int msgType = 0;
    private Dialog chatingDialog = null;

    /**
     * The inflater is created once from the given context and reused for both row layouts.
     */
    public RiHuiDetailsAdapter(Context context, String appointID, int msgType) {
        this.context = context;
        this.appointID = appointID;
        this.msgType = msgType;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public MoreClickListener getMoreClickListener() {
        return moreClickListener;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public HeaderClickListener getHeaderClickListener() {
        return headerClickListener;
    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setOnItemClickListener(ListViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Empties the comment list and the current image grid but sends no change notification, so
     * rows already on screen stay until a later notify call.
     */
    public void clearData() {
        datas.clear();
        if (imagesAdapter != null) {
            imagesAdapter.clearData();
        }
    }

    /**
     * Puts the new comment first in datas. It therefore appears at adapter position 1, just below
     * the header, which is why position 1 is notified rather than 0.
     */
    public void addComments(SchoolDetailsBean.CommentBean bean) {
        datas.add(0, bean);
        notifyItemInserted(1);
    }

    /**
     * Appends at the end of datas. An empty list passed while datas is also empty makes both sizes
     * 0 and still triggers a full refresh.
     */
    public void addComments(List<SchoolDetailsBean.CommentBean> bean) {
        datas.addAll(bean);

        // Equal sizes mean datas was empty before this call, so everything is refreshed. Otherwise
        // only the appended tail is notified: with 5 comments plus 3 new ones the count is 9, so
        // positions 6 to 8 are inserted.
        if (datas.size() == bean.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getItemCount() - bean.size(), bean.size());
        }
    }

    /**
     * Takes an index into datas, not an adapter position. A position from ContentViewHolder's
     * click callbacks includes the header, so comment k arrives as k + 1. An index outside the
     * list throws IndexOutOfBoundsException.
     */
    public SchoolDetailsBean.CommentBean getItemByPosition(int position) {
        return datas.get(position);
    }

    /**
     * Removes by datas index and notifies the adapter position one further down. For example,
     * removing comment 0 removes the row at adapter position 1.
     */
    public void deleteComment(int position) {
        datas.remove(position);
        notifyItemRemoved(position + mHeaderCount);
    }

    /**
     * Stores the bean for the header and replaces datas with its comments only when it carries at
     * least one. A null or empty comment list keeps the comments already loaded. The full refresh
     * also rebinds the header, so the comment count and every header view are redrawn.
     */
    public void updateHeaderBean(SchoolDetailsBean headerBean) {
        this.headerBean = headerBean;
        if (headerBean.getComment() != null && headerBean.getComment().size() != 0) {
            datas.clear();
            datas.addAll(headerBean.getComment());
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type gets the header layout. A content holder is made when viewType equals
        // mHeaderCount, which is 1, and any other type yields null. Each holder keeps the listener
        // present when it is created, so a listener set afterwards does not reach holders that
        // already exist.
        return viewType == ITEM_TYPE_HEADER ? new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_ri_hui_details_listview_header, parent, false), headerClickListener) : viewType == mHeaderCount ? new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_ri_hui_details_comment_item, parent, false), mItemClickListener) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            if (headerBean == null) {//没有数据时不绑定头部
                return;
            }

            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            if (headerBean.getVipStatus() == 1) {
                headerHolder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                headerHolder.vipIcon.setVisibility(View.GONE);
            }
            // Anonymous posts show the alias, or 匿名 when the alias is empty, plus a masked avatar
            // chosen by sex. No avatar click is attached in this branch.
            if (headerBean.getIfAnonymity() == 1) {//匿名
                if (TextUtils.isEmpty(headerBean.getAnonymity())) {
                    headerHolder.userNickName.setText("匿名");
                } else {
                    headerHolder.userNickName.setText(headerBean.getAnonymity());
                }

                // getSex() is dereferenced directly here and again below, so the bean must carry a
                // sex value. Any value other than 男 takes the female branch.
                if (headerBean.getSex().equals("男")) {//男
                    FrescoUtils.showCircleImage(context, headerHolder.userHeaderIcon, "http://images.example/system/mengmiannan.png");
                } else {
                    FrescoUtils.showCircleImage(context, headerHolder.userHeaderIcon, "http://images.example/system/mengmiannv.png");
                }
            } else {//非匿名
                // The avatar falls back to a default image when headurl is empty. Tapping it opens
                // OneFragmentActivity with index 2 and the poster's id, but only when that id is
                // non-null.
                headerHolder.userNickName.setText(headerBean.getNickname());

                if (!TextUtils.isEmpty(headerBean.getHeadurl())) {
                    FrescoUtils.showCircleImage(context, headerHolder.userHeaderIcon, headerBean.getHeadurl());
                } else {
                    FrescoUtils.showCircleImage(context, headerHolder.userHeaderIcon, "http://images.example/system/default_user_header.png");
                }

                headerHolder.userHeaderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (headerBean.getUserId() != null) {
                            Intent  personIntent = new Intent(context, OneFragmentActivity.class);
                            personIntent.putExtra("index", 2);
                            personIntent.putExtra("sessionId", headerBean.getUserId());
                            context.startActivity(personIntent);
                        }
                    }
                });
            }

            // The more button only forwards to moreClickListener and does nothing while none is
            // set.
            headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick();
                    }
                }
            });

            if (headerBean.getVideoAuth() == 1) {//视频认证
                headerHolder.videoText.setText("视频已认证");
                headerHolder.videoRenZheng.setImageResource(R.mipmap.video_authentication);
            } else {
                headerHolder.videoText.setText("视频未认证");
                headerHolder.videoRenZheng.setImageResource(R.mipmap.video_unauthentication);
            }

            if (headerBean.getIdCardAuth() == 1) {//身份认证
                headerHolder.idText.setText("身份已认证");
                headerHolder.IDRenZheng.setImageResource(R.mipmap.identity__authentication);
            } else {
                headerHolder.idText.setText("身份未认证");
                headerHolder.IDRenZheng.setImageResource(R.mipmap.identity__unauthentication);
            }

            headerHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

            // Uses the same 男 test as the masked avatar. The grey-bordered background is applied
            // again on every bind.
            if (headerBean.getSex().equals("男")) {
                headerHolder.sexIcon.setImageResource(R.mipmap.sex_male);
            } else {
                headerHolder.sexIcon.setImageResource(R.mipmap.sex_female);
            }

            // Age shows 保密 when it is null or empty.
            if (headerBean.getAge() != null && !headerBean.getAge().equals("")) {
                headerHolder.ageRange.setText(headerBean.getAge());
            } else {
                headerHolder.ageRange.setText("保密");
            }

            // getUserInfo() must be non-null here. Its charm value is turned into the label text
            // by StaticMethodUtils.ChareValueLevel.
            headerHolder.darenCount.setText(StaticMethodUtils.ChareValueLevel(headerBean.getUserInfo().getCharmValue()));
            headerHolder.darenCount.setBackgroundResource(R.drawable.cornor_white_bg_5_origeline);

            headerHolder.appointTheme.setText(headerBean.getTopic());

            // Each msgType case sets the gift block, the tag labels, the chat button and up to
            // five labelled rows. A row is made visible only when its value is non-empty; when the
            // value is empty, the row's visibility is not changed and keeps what the layout or an
            // earlier bind gave it. Rows a case does not use are hidden explicitly, and a msgType
            // outside 0 to 8 matches no case.
            switch (msgType) {
                case 0:
                    headerHolder.giftContainer.setVisibility(View.GONE);

                    headerHolder.labelContainer.setVisibility(View.GONE);
                    headerHolder.chatingButton.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(headerBean.getClasses())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("类型: " + headerBean.getClasses());
                    }

                    if (!TextUtils.isEmpty(headerBean.getGoodsName())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("物品：" + headerBean.getGoodsName());
                    }

                    if (!TextUtils.isEmpty(headerBean.getContact())) {
                        headerHolder.containerThree.setVisibility(View.VISIBLE);
                        headerHolder.contextThree.setText("电话：" + headerBean.getContact());
                    }

                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // Same as case 0, except that row two shows the topic as 职位 instead of the goods
                // name.
                case 1:
                    headerHolder.giftContainer.setVisibility(View.GONE);

                    headerHolder.labelContainer.setVisibility(View.GONE);

                    headerHolder.chatingButton.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(headerBean.getClasses())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("类型: " + headerBean.getClasses());
                    }

                    if (!TextUtils.isEmpty(headerBean.getTopic())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("职位：" + headerBean.getTopic());
                    }

                    if (!TextUtils.isEmpty(headerBean.getContact())) {
                        headerHolder.containerThree.setVisibility(View.VISIBLE);
                        headerHolder.contextThree.setText("电话：" + headerBean.getContact());
                    }

                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // Shows time and route. The route row is shown on the start value alone and prints
                // the end beside it, so start A and end B give 路线: A 至 B. labelContainer is not
                // set in this case.
                case 2://同路
                    headerHolder.giftContainer.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(headerBean.getDatetime())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("时间: " + headerBean.getDatetime());
                    }

                    if (!TextUtils.isEmpty(headerBean.getStart())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("路线: " + headerBean.getStart() + " 至 " + headerBean.getEnd());
                    }

                    headerHolder.containerThree.setVisibility(View.GONE);
                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);

                    headerHolder.chatingButton.setVisibility(View.GONE);
                    break;

                // Types 3 and 4 share one layout. Row one depends on the bean's own type: 1 shows
                // the industry, 2 shows the class, and any other type leaves row one unchanged.
                // The contact goes in row two.
                case 3:
                case 4:
                    headerHolder.giftContainer.setVisibility(View.GONE);

                    headerHolder.labelContainer.setVisibility(View.GONE);

                    headerHolder.chatingButton.setVisibility(View.GONE);

                    switch (headerBean.getType()) {
                        case 1:
                            if (!TextUtils.isEmpty(headerBean.getIndustry())) {
                                headerHolder.containerOne.setVisibility(View.VISIBLE);
                                headerHolder.contextOne.setText("行业: " + headerBean.getIndustry());
                            }
                            break;

                        case 2:
                            if (!TextUtils.isEmpty(headerBean.getClasses())) {
                                headerHolder.containerOne.setVisibility(View.VISIBLE);
                                headerHolder.contextOne.setText("类型: " + headerBean.getClasses());
                            }
                            break;
                    }

                    if (!TextUtils.isEmpty(headerBean.getContact())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("电话：" + headerBean.getContact());
                    }

                    headerHolder.containerThree.setVisibility(View.GONE);
                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // The gift block shows only when an annexation gift exists, with its image
                // stretched by FIT_XY, its price and its charm bonus; otherwise the block is
                // hidden again. The chat button is shown here but may be relabelled or hidden by
                // the ownership check further down.
                case 5:
                    headerHolder.giftContainer.setVisibility(View.VISIBLE);

                    if (headerBean.getAnnexationGift() != null) {
                        FrescoUtils.showImage(context, headerHolder.giftIcon, headerBean.getAnnexationGift().getImgurl(), ScalingUtils.ScaleType.FIT_XY);
                        headerHolder.goldValue.setText("金币：" + headerBean.getAnnexationGift().getPrice());
                        headerHolder.chartValue.setText("魅力：+" + headerBean.getAnnexationGift().getCharmValue());
                    } else {
                        headerHolder.giftContainer.setVisibility(View.GONE);
                    }

                    headerHolder.chatingButton.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(headerBean.getWay())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("方式: " + headerBean.getWay());
                    }

                    if (!TextUtils.isEmpty(headerBean.getDatetime())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("时间: " + headerBean.getDatetime());
                    }

                    if (!TextUtils.isEmpty(headerBean.getStart())) {
                        headerHolder.containerThree.setVisibility(View.VISIBLE);
                        headerHolder.contextThree.setText("路线:" + headerBean.getStart() + " 至 " + headerBean.getEnd());
                    }

                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // The chat button and gift block work as in case 5. All three labels are hidden
                // first, then one label per entry of getRange() is filled in order, up to three.
                // Entries beyond the third are ignored, so a range of two tags shows labelOne and
                // labelTwo and leaves labelThree hidden.
                case 6:
                    headerHolder.chatingButton.setVisibility(View.VISIBLE);

                    headerHolder.giftContainer.setVisibility(View.VISIBLE);
                    if (headerBean.getAnnexationGift() != null) {
                        FrescoUtils.showImage(context, headerHolder.giftIcon, headerBean.getAnnexationGift().getImgurl(), ScalingUtils.ScaleType.FIT_XY);
                        headerHolder.goldValue.setText("金币：" + headerBean.getAnnexationGift().getPrice());
                        headerHolder.chartValue.setText("魅力：+" + headerBean.getAnnexationGift().getCharmValue());
                    } else {
                        headerHolder.giftContainer.setVisibility(View.GONE);
                    }

                    headerHolder.labelOne.setVisibility(View.GONE);
                    headerHolder.labelTwo.setVisibility(View.GONE);
                    headerHolder.labelThree.setVisibility(View.GONE);

                    if (headerBean.getRange() != null && headerBean.getRange().size() != 0) {
                        headerHolder.labelContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < headerBean.getRange().size(); i++) {
                            if (i == 0) {
                                headerHolder.labelOne.setText(headerBean.getRange().get(i));
                                headerHolder.labelOne.setVisibility(View.VISIBLE);
                            } else if (i == 1) {
                                headerHolder.labelTwo.setText(headerBean.getRange().get(i));
                                headerHolder.labelTwo.setVisibility(View.VISIBLE);
                            } else if (i == 2) {
                                headerHolder.labelThree.setText(headerBean.getRange().get(i));
                                headerHolder.labelThree.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        headerHolder.labelContainer.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(headerBean.getObj())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("对象:" + headerBean.getObj());
                    }

                    headerHolder.containerTwo.setVisibility(View.GONE);
                    headerHolder.containerThree.setVisibility(View.GONE);
                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // Four-row layout for phone, time, fee and address, each shown only when
                // non-empty. The gift block, labels and chat button are hidden.
                case 7:
                    headerHolder.labelContainer.setVisibility(View.GONE);
                    headerHolder.giftContainer.setVisibility(View.GONE);
                    headerHolder.chatingButton.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(headerBean.getTelphone())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("电话:" + headerBean.getTelphone());
                    }

                    if (!TextUtils.isEmpty(headerBean.getDatetime())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("时间:" + headerBean.getDatetime());
                    }

                    if (!TextUtils.isEmpty(headerBean.getPrice())) {
                        headerHolder.containerThree.setVisibility(View.VISIBLE);
                        headerHolder.contextThree.setText("费用:" + headerBean.getPrice());
                    }

                    if (!TextUtils.isEmpty(headerBean.getAddress())) {
                        headerHolder.containerFour.setVisibility(View.VISIBLE);
                        headerHolder.contextFour.setText("地点:" + headerBean.getAddress());
                    }

                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;

                // Same gift, chat button, labels and 对象 row as case 6, with a fee row and a
                // visibility-condition row added.
                case 8:
                    headerHolder.giftContainer.setVisibility(View.VISIBLE);
                    if (headerBean.getAnnexationGift() != null) {
                        FrescoUtils.showImage(context, headerHolder.giftIcon, headerBean.getAnnexationGift().getImgurl(), ScalingUtils.ScaleType.FIT_XY);
                        headerHolder.goldValue.setText("金币：" + headerBean.getAnnexationGift().getPrice());
                        headerHolder.chartValue.setText("魅力：+" + headerBean.getAnnexationGift().getCharmValue());
                    } else {
                        headerHolder.giftContainer.setVisibility(View.GONE);
                    }

                    headerHolder.chatingButton.setVisibility(View.VISIBLE);

                    headerHolder.labelOne.setVisibility(View.GONE);
                    headerHolder.labelTwo.setVisibility(View.GONE);
                    headerHolder.labelThree.setVisibility(View.GONE);

                    if (headerBean.getRange() != null && headerBean.getRange().size() != 0) {
                        headerHolder.labelContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < headerBean.getRange().size(); i++) {
                            if (i == 0) {
                                headerHolder.labelOne.setText(headerBean.getRange().get(i));
                                headerHolder.labelOne.setVisibility(View.VISIBLE);
                            } else if (i == 1) {
                                headerHolder.labelTwo.setText(headerBean.getRange().get(i));
                                headerHolder.labelTwo.setVisibility(View.VISIBLE);
                            } else if (i == 2) {
                                headerHolder.labelThree.setText(headerBean.getRange().get(i));
                                headerHolder.labelThree.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        headerHolder.labelContainer.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(headerBean.getObj())) {
                        headerHolder.containerOne.setVisibility(View.VISIBLE);
                        headerHolder.contextOne.setText("对象:" + headerBean.getObj());
                    }

                    if (!TextUtils.isEmpty(headerBean.getPrice())) {
                        headerHolder.containerTwo.setVisibility(View.VISIBLE);
                        headerHolder.contextTwo.setText("费用:" + headerBean.getPrice());
                    }

                    headerHolder.containerThree.setVisibility(View.VISIBLE);
                    // Row three is always made visible, and getCondition() must be non-null. Codes
                    // 0, 1 and 2 map to the three texts; any other code leaves contextThree with
                    // whatever text it had.
                    if (headerBean.getCondition().equals("0")) {
                        headerHolder.contextThree.setText("条件:所有人可见");
                    } else if (headerBean.getCondition().equals("1")) {
                        headerHolder.contextThree.setText("条件:仅校友可见");
                    } else if (headerBean.getCondition().equals("2")) {
                        headerHolder.contextThree.setText("条件:限校友报名");
                    }

                    headerHolder.containerFour.setVisibility(View.GONE);
                    headerHolder.containerFive.setVisibility(View.GONE);
                    break;
            }

            // Decides the chat button's final state. The poster is recognised by comparing the
            // bean's user id with the stored userID preference, which reads as -1 when nothing is
            // stored.
            if (headerBean.getUserId() != null && headerBean.getUserId().equals(PreferenceUtils.read(context, "userID", "-1"))) {//本人

                // For the poster, a gift with a non-empty id hides the button. In this branch the
                // gift or its id is absent, so types 5, 6 and 8 show the button labelled 追加礼物.
                // Types 0 to 4 and 7 keep the hidden state set in the switch above.
                if (headerBean.getAnnexationGift() == null || TextUtils.isEmpty(headerBean.getAnnexationGift().getGiftId())) {
                    switch (msgType) {
                        case 5:
                            headerHolder.chatingButton.setText("追加礼物");
                            break;

                        case 6:
                        case 8:
                            if (headerBean.getAnnexationGift() != null && !TextUtils.isEmpty(headerBean.getAnnexationGift().getGiftId())) {
                                headerHolder.chatingButton.setVisibility(View.GONE);
                            } else {
                                headerHolder.chatingButton.setVisibility(View.VISIBLE);
                                headerHolder.chatingButton.setText("追加礼物");
                            }
                            break;
                    }
                } else {
                    headerHolder.chatingButton.setVisibility(View.GONE);
                }
            } else {
                // For other viewers, types 5, 6 and 8 turn the button into 聊天 only when the post
                // has a datetime and DateUtils.ifYueHuiTimeOut returns true for it. Otherwise, and
                // for every other type, the button is hidden.
                switch (msgType) {
                    case 5:
                    case 6:
                    case 8:
                        if (!TextUtils.isEmpty(headerBean.getDatetime())) {
                            if (DateUtils.ifYueHuiTimeOut(headerBean.getDatetime())) {
                                headerHolder.chatingButton.setText("聊天");
                            } else {
                                headerHolder.chatingButton.setVisibility(View.GONE);
                            }
                        } else {
                            headerHolder.chatingButton.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        headerHolder.chatingButton.setVisibility(View.GONE);
                        break;
                }
            }

            // The button's label doubles as its mode. The exact text 聊天 opens a P2P chat with the
            // poster. Any other label opens ReleaseDetailsActivity with index 9, this post's id
            // and requestType 4, with type yaoyue for msgType 6 and 8 and tongxing for the rest.
            // Changing the label strings above therefore changes this routing.
            headerHolder.chatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headerHolder.chatingButton.getText().toString().equals("聊天")) {//聊天
                        SessionHelper.startP2PSession(context, headerBean.getUserId());
                    } else {//去送礼
                        Intent giftIntent = new Intent(context, ReleaseDetailsActivity.class);

                        giftIntent.putExtra("index", 9);
                        giftIntent.putExtra("msgID", appointID);
                        giftIntent.putExtra("type", msgType == 6 || msgType == 8 ? "yaoyue" : "tongxing");
                        giftIntent.putExtra("requestType", 4);

                        context.startActivity(giftIntent);
                    }
                }
            });

            // An empty description hides the description text view.
            if (!TextUtils.isEmpty(headerBean.getDescribe())) {
                headerHolder.appointMsg.setText(headerBean.getDescribe());
            } else {
                headerHolder.appointMsg.setVisibility(View.GONE);
            }

            // A new three-column layout manager and image adapter are attached on every header
            // bind. Storing the adapter in the field lets clearData() reach the grid that is
            // currently on screen.
            headerHolder.phoneGridView.setLayoutManager(new GridLayoutManager(context, 3));

            imagesAdapter = new GridViewImageProNoAddAdapter(context);
            headerHolder.phoneGridView.setAdapter(imagesAdapter);

            imagesAdapter.setOnItemClickListener(new GridViewImageProNoAddAdapter.MyItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    // The bean's image list is cast to ArrayList for putStringArrayListExtra, so
                    // getImgUrl() must return an ArrayList. The gallery opens at the tapped index
                    // with editing turned off.
                    ArrayList<String> list = (ArrayList<String>) headerBean.getImgUrl();

                    Intent priview = new Intent(context, PhotoGalleryActivity.class);
                    priview.putStringArrayListExtra("pathList", list);
                    priview.putExtra("currentIndex", postion);
                    priview.putExtra("ifNeedEdit", false);
                    context.startActivity(priview);
                }
            });

            // With no images the grid is hidden; otherwise the new adapter is cleared and filled
            // with every image URL.
            if (headerBean.getImgUrl() == null || headerBean.getImgUrl().size() == 0) {
                headerHolder.phoneGridView.setVisibility(View.GONE);
            } else {
                imagesAdapter.clearData();
                imagesAdapter.addMoreItem(headerBean.getImgUrl());
            }

            // The location icon and address appear together only when a post address exists.
            // Otherwise the icon is hidden and the address text is blanked.
            if (!TextUtils.isEmpty(headerBean.getPostAddress())) {
                headerHolder.locationIcon.setVisibility(View.VISIBLE);
                headerHolder.locationIcon.setImageResource(R.mipmap.address);

                headerHolder.publishAddress.setText(headerBean.getPostAddress());
            } else {
                headerHolder.locationIcon.setVisibility(View.GONE);
                headerHolder.publishAddress.setText("");
            }

            headerHolder.liulanCount.setText("浏览:" + headerBean.getPageView());
            // The comment count is read from datas when the header binds. For example, after
            // updateHeaderBean with 4 comments it shows 评论:4.
            headerHolder.pingLunCount.setText("评论:" + datas.size());
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // Subtracts the one header row, so adapter position 3 shows datas[2].
            final SchoolDetailsBean.CommentBean bean = datas.get(position - 1);

            viewHolder.title.setText(bean.getNickname());

            //@评论
            if (!TextUtils.isEmpty(bean.getByNickname())) {
                // A reply is shown as @nickname: followed by the text, with that prefix coloured
                // green. For example, replying to Amy with hello gives @Amy:hello, with characters
                // 0 to 5 coloured.
                final String contentStr = bean.getCommentText();

                String regex = "@" + bean.getByNickname() + ":";

                SpannableString s = new SpannableString(regex + contentStr);

                // Pattern.quote makes the nickname match literally even if it contains regex
                // characters. The search covers the whole string case-insensitively, so the same
                // @name: appearing again inside the comment is coloured too.
                Pattern p = Pattern.compile(Pattern.quote(regex), Pattern.CASE_INSENSITIVE);

                Matcher m = p.matcher(s);

                while (m.find()) {
                    int start = m.start();
                    int end = m.end();

                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                viewHolder.content.setText(s);
            } else {
                viewHolder.content.setText(bean.getCommentText());
            }

            // createTime is a millisecond timestamp, formatted for display by
            // DateUtils.MillsToStr.
            viewHolder.time.setText(DateUtils.MillsToStr(bean.getCreateTime()));

            FrescoUtils.showCircleImage(context, viewHolder.imageView, bean.getHeadurl());

            // Tapping a commenter's avatar opens their profile with the same extras as the header
            // avatar, but without the header's null check on the user id.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent  personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            });
        }
    }

    // 多种类型的布局 内容的，头部的
    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 1, only position 0 is the header. A count of 0 would make every
        // position a content row.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1 because of the header row, even with no comments or no header bean
        // yet.
        return mHeaderCount + datas.size();
    }

    /**
     * Looks up every header view once from the header layout. Tapping anywhere on the header row
     * reports onHeaderItemClick to the listener given at creation.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private HeaderClickListener mListener;

        public HeaderViewHolder(View headerView, HeaderClickListener listener) {
            super(headerView);
            mListener = listener;
            headerView.setOnClickListener(this);

            vipIcon = (ImageView) headerView.findViewById(R.id.vip_icon);
            userHeaderIcon = (SimpleDraweeView) headerView.findViewById(R.id.user_header);
            moreButton = (RelativeLayout) headerView.findViewById(R.id.more_button);
            userNickName = (TextView) headerView.findViewById(R.id.user_nick_name);
            videoRenZheng = (ImageView) headerView.findViewById(R.id.video_img);
            videoText = (TextView) headerView.findViewById(R.id.video_renzheng);
            IDRenZheng = (ImageView) headerView.findViewById(R.id.id_card);
            idText = (TextView) headerView.findViewById(R.id.id_renzheng);
            sexBackground = (LinearLayout) headerView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView) headerView.findViewById(R.id.sex_icon);

            giftIcon = (SimpleDraweeView) headerView.findViewById(R.id.appoint_gift);
            giftContainer = (LinearLayout) headerView.findViewById(R.id.gift_container);
            goldValue = (TextView) headerView.findViewById(R.id.gift_price);
            chartValue = (TextView) headerView.findViewById(R.id.gift_charevalue);

            ageRange = (TextView) headerView.findViewById(R.id.age_range);
            darenCount = (TextView) headerView.findViewById(R.id.daren_count);

            chatingButton = (TextView) headerView.findViewById(R.id.chating_button);
            appointTheme = (TextView) headerView.findViewById(R.id.appoint_theme);

            containerOne = (LinearLayout) headerView.findViewById(R.id.container_level1);
            contextOne = (TextView) headerView.findViewById(R.id.context_one);

            containerTwo = (LinearLayout) headerView.findViewById(R.id.container_level2);
            contextTwo = (TextView) headerView.findViewById(R.id.context_two);

            containerThree = (LinearLayout) headerView.findViewById(R.id.container_level3);
            contextThree = (TextView) headerView.findViewById(R.id.context_three);

            containerFour = (LinearLayout) headerView.findViewById(R.id.container_level4);
            contextFour = (TextView) headerView.findViewById(R.id.context_four);

            containerFive = (LinearLayout) headerView.findViewById(R.id.container_level5);
            contextFive = (TextView) headerView.findViewById(R.id.context_five);

            labelContainer = (LinearLayout) headerView.findViewById(R.id.label_linear);
            labelOne = (TextView) headerView.findViewById(R.id.label_one);
            labelTwo = (TextView) headerView.findViewById(R.id.label_two);
            labelThree = (TextView) headerView.findViewById(R.id.label_three);

            appointMsg = (TextView) headerView.findViewById(R.id.appoint_content);
            phoneGridView = (RecyclerView) headerView.findViewById(R.id.sublove_gview);

            publishAddress = (TextView) headerView.findViewById(R.id.publish_address);
            locationIcon = (ImageView) headerView.findViewById(R.id.location_icon);

            liulanCount = (TextView) headerView.findViewById(R.id.liulan_count);
            pingLunCount = (TextView) headerView.findViewById(R.id.coment_count);
        }

        private ImageView vipIcon;

        private SimpleDraweeView userHeaderIcon;
        private RelativeLayout moreButton;
        private TextView userNickName;

        private ImageView videoRenZheng;
        private TextView videoText;

        private ImageView IDRenZheng;
        private TextView idText;

        private LinearLayout sexBackground;
        private ImageView sexIcon;

        private SimpleDraweeView giftIcon;
        private LinearLayout giftContainer;
        private TextView goldValue;
        private TextView chartValue;

        private TextView ageRange;
        private TextView darenCount;

        private TextView chatingButton;
        private TextView appointTheme;

        private LinearLayout containerOne;
        private TextView contextOne;

        private LinearLayout containerTwo;
        private TextView contextTwo;

        private LinearLayout containerThree;
        private TextView contextThree;

        private LinearLayout containerFour;
        private TextView contextFour;

        private LinearLayout containerFive;
        private TextView contextFive;

        private LinearLayout labelContainer;
        private TextView labelOne;
        private TextView labelTwo;
        private TextView labelThree;

        private TextView appointMsg;
        private RecyclerView phoneGridView;

        private TextView publishAddress;
        private ImageView locationIcon;

        private TextView liulanCount;
        private TextView pingLunCount;

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onHeaderItemClick();
            }
        }
    }

    /**
     * Holder for one comment row. Click and long click report getPosition(), the adapter position
     * including the header, so comment index k arrives as k + 1.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private ListViewItemClickListener mListener;

        public ContentViewHolder(View convertView, ListViewItemClickListener listener) {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);

            imageView = (SimpleDraweeView) convertView.findViewById(R.id.index_item_image);
            title = (TextView) convertView.findViewById(R.id.index_item_title);
            content = (TextView) convertView.findViewById(R.id.index_item_content);
            time = (TextView) convertView.findViewById(R.id.index_item_time);
        }

        SimpleDraweeView imageView;
        TextView title;
        TextView content;
        TextView time;

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mListener != null) {
                mListener.onLongItemClick(view, getPosition());
            }
            // The long click is consumed even when no listener is set, so it never also fires the
            // normal click.
            return true;
        }
    }

    /**
     * Positions passed here include the header row, so they are one higher than the indexes
     * getItemByPosition and deleteComment expect.
     */
    public interface ListViewItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    /**
     * Called when the header's more button is tapped.
     */
    public interface MoreClickListener {
        void onMoreClick();
    }

    /**
     * Called when the header row itself is tapped.
     */
    public interface HeaderClickListener {
        void onHeaderItemClick();
    }
}
