/*
 * Shows a single post as a header row followed by its comment rows in a RecyclerView. Row 0 is
 * bound from headerBean, and every later row is bound from the datas list at the adapter position
 * minus the one header slot, so each insert or remove notifies a shifted position. The host
 * supplies data through updateHeaderBean, addComments, deleteComment and clearData, and it
 * receives taps through three listener interfaces. The header's like and follow buttons send their
 * own requests: each reads the saved token, adds a Volley POST to the app request queue, and sends
 * an expired-login reply to LoginActivity.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.bean.SquareDetailsBean;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Adapter positions are laid out as the header at 0 and comment i at i + 1. getItemCount,
 * getItemViewType, onBindViewHolder and every notify call rely on that offset. The constructor's
 * Context is used for inflating, image loading, toasts and starting activities.
 */
public class SquareDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The post shown in row 0. It stays null until updateHeaderBean is called, and while it is
     * null the header row is inflated but left unbound.
     */
    private SquareDetailsBean headerBean;

    private Context context;
    private ListViewItemClickListener mItemClickListener;

    /**
     * Comment rows in display order, where index i is shown at adapter position i + mHeaderCount.
     * The list starts empty, so a fresh adapter reports only the header row.
     */
    private List<SquareDetailsBean.CommentBean> datas = new ArrayList<SquareDetailsBean.CommentBean>();
    private LayoutInflater mLayoutInflater;
    /**
     * This code never changes the value from 1. getItemViewType, deleteComment and getItemCount
     * read it, while addComments(single) and onBindViewHolder hard-code the same offset of 1.
     */
    private int mHeaderCount = 1;// 头部View个数
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    private HeaderClickListener headerClickListener;

    /**
     * Only stores the context and caches its LayoutInflater. Listeners and data are set afterwards
     * through the setters and updateHeaderBean.
     */
    public SquareDetailsAdapter(Context context){
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    public MoreClickListener getMoreClickListener() {
        return moreClickListener;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Called when the header's more button is tapped. It may stay null, and then the tap does
     * nothing.
     */
    private MoreClickListener moreClickListener;

    //将 headerclick 设置给 headerviewholder
    public HeaderClickListener getHeaderClickListener() {
        return headerClickListener;
    }
    /**
     * The listener is handed to HeaderViewHolder in onCreateViewHolder, so it must be set before
     * the header row is created. A later call does not reach a header holder that already exists.
     */
    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Like the header listener, this one is captured by each ContentViewHolder when it is created.
     * Holders created before this call keep the old value.
     */
    public void setOnItemClickListener(ListViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Empties the comment list without notifying the RecyclerView. A following addComments(list)
     * sees the list size equal to the batch size and so calls notifyDataSetChanged.
     */
    public void clearData() {
        datas.clear();
    }

    public void addComments(SquareDetailsBean.CommentBean bean) {
        // Puts the newest comment first. It appears at adapter position 1, just below the header,
        // which is why the notify uses 1 rather than 0.
        datas.add(0, bean);
        notifyItemInserted(1);
    }

    //添加加载更多
    public void addComments(List<SquareDetailsBean.CommentBean> bean) {
        // Each page of comments is appended after the existing ones.
        datas.addAll(bean);
        // Equal sizes mean the list was empty before this batch, so a full refresh is used.
        // Otherwise the range starts after the old rows: with 3 comments and a batch of 2,
        // getItemCount is 1 + 5 = 6, so the range starts at 6 - 2 = 4 for 2 items. An empty batch
        // on a non-empty list notifies a range of 0 items.
        if(datas.size() == bean.size()){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(getItemCount() - bean.size(), bean.size());
        }
    }
    //获取评论内容
    public SquareDetailsBean.CommentBean getItemByPosition(int position){
        // Takes an index into the comment list, not an adapter position. A position reported by
        // ContentViewHolder includes the header and must be reduced by one first.
        return datas.get(position);
    }

    //删除指定item
    public void deleteComment(int position) {
        // position is a comment-list index, and the removed row is notified at position +
        // mHeaderCount, so index 0 removes adapter row 1. An index outside the list throws
        // IndexOutOfBoundsException.
        datas.remove(position);
        notifyItemRemoved(position + mHeaderCount);
    }


    //更新headerBean
    public void updateHeaderBean(SquareDetailsBean headerBean){
        // headerBean must not be null, because getComment is called on it right away. Its comments
        // replace datas only when that list is non-empty; otherwise the current comment rows are
        // kept. Either way, notifyDataSetChanged rebinds the header and every comment.
        this.headerBean = headerBean;
        if(headerBean.getComment() == null || headerBean.getComment().size() == 0){
        }else{
            datas.clear();
            datas.addAll(headerBean.getComment());
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            // The header holder captures the header listener as it is at this moment. Inflating
            // with attachToRoot false lets RecyclerView attach the view itself.
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_square_details_listview_header, parent, false), headerClickListener);
            }else if (viewType == mHeaderCount) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_ri_hui_details_comment_item, parent, false), mItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is chosen by holder class rather than by view type, and each branch casts to the
        // class it checked.
        if(holder instanceof HeaderViewHolder){
            if(headerBean != null){
                final HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
                // Each widget is set in both branches, so a recycled header holder does not keep a
                // value from an earlier bind.
                if (headerBean.getVipStatus() == 1) {
                    headerHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.vipIcon.setVisibility(View.GONE);
                }
                //头像显示
                if (headerBean.getIfAnonymity() == 1) {
                    if (TextUtils.isEmpty(headerBean.getAnonymity())) {
                        headerHolder.userName.setText("匿名");
                    } else {
                        headerHolder.userName.setText(headerBean.getAnonymity());
                    }
                    // getSex() is dereferenced here and again for the sex icon, so the bean must
                    // carry a sex value. Any value other than the male string selects the female
                    // image.
                    if (headerBean.getSex().equals("男")) {
                        FrescoUtils.showCircleImage(context, headerHolder.imageView, "http://images.example/system/mengmiannan.png");
                    } else {
                        FrescoUtils.showCircleImage(context, headerHolder.imageView, "http://images.example/system/mengmiannv.png");
                    }
                } else {
                    headerHolder.userName.setText(headerBean.getNickname());
                    // An empty head URL falls back to the default avatar image.
                    if (!TextUtils.isEmpty(headerBean.getHeadurl())) {
                        FrescoUtils.showCircleImage(context, headerHolder.imageView, headerBean.getHeadurl());
                    } else {
                        FrescoUtils.showCircleImage(context, headerHolder.imageView, "http://images.example/system/default_user_header.png");
                    }
                    headerHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile screen is opened only when the post has a user id. It
                            // gets index 2 and the user id as sessionId.
                            if(headerBean.getUserId() != null){
                                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                                personIntent.putExtra("index", 2);
                                personIntent.putExtra("sessionId", headerBean.getUserId());
                                context.startActivity(personIntent);
                            }
                        }
                    });
                }
                // The more button only forwards to moreClickListener and leaves the action to the
                // host.
                headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(moreClickListener != null){
                            moreClickListener.onMoreClick();
                        }
                    }
                });
                //设置认证和性别
                if (headerBean.getVideoAuth() == 1) {
                    headerHolder.videoIcon.setImageResource(R.mipmap.video_authentication);
                } else {
                    headerHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);
                }
                if (headerBean.getIdCardAuth() == 1) {
                    headerHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);
                } else {
                    headerHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);
                }
                headerHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
                if (headerBean.getSex().equals("男")) {
                    headerHolder.sexIcon.setImageResource(R.mipmap.sex_male);
                } else {
                    headerHolder.sexIcon.setImageResource(R.mipmap.sex_female);
                }

                //显示年龄
                if (headerBean.getAge() != null && !headerBean.getAge().equals("")) {
                    headerHolder.ageText.setText(headerBean.getAge());
                } else {
                    headerHolder.ageText.setText("保密");
                }

                ///设置去哪儿

                headerHolder.goWay.setText(headerBean.getTag());
                headerHolder.content.setText(headerBean.getContent());

                // A null or empty image list hides the whole image block.
                if (headerBean.getImgUrl() == null || headerBean.getImgUrl().size() == 0) {
                    headerHolder.imageContainer.setVisibility(View.GONE);
                } else {
                    headerHolder.imageContainer.setVisibility(View.VISIBLE);
                    // All five grid layouts are hidden first, so only the one matching the count
                    // becomes visible. This holds even if the holder last showed a post with a
                    // different image count.
                    headerHolder.levelOne.setVisibility(View.GONE);
                    headerHolder.levelTwo.setVisibility(View.GONE);
                    headerHolder.levelThree.setVisibility(View.GONE);
                    headerHolder.levelFour.setVisibility(View.GONE);
                    headerHolder.levelFiveSix.setVisibility(View.GONE);
                    // Each case fills as many cells as there are URLs and gives cell k a listener
                    // that opens the gallery at index k. Five and six images share one layout: for
                    // five the sixth cell is hidden, and for six it is shown again.
                    switch (headerBean.getImgUrl().size()) {
                        case 1:
                            headerHolder.levelOne.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelOneImageOne);
                            // The list is cast to ArrayList because the gallery intent receives it
                            // through putStringArrayListExtra.
                            headerHolder.levelOneImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            break;
                        case 2:
                            headerHolder.levelTwo.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelTwoImageOne);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(1), headerHolder.levelTwoImageTwo);
                            headerHolder.levelTwoImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelTwoImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) headerBean.getImgUrl()));
                            break;
                        case 3:
                            headerHolder.levelThree.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelThreeImageOne);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(1), headerHolder.levelThreeImageTwo);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(2), headerHolder.levelThreeImageThree);
                            headerHolder.levelThreeImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelThreeImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelThreeImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) headerBean.getImgUrl()));
                            break;
                        case 4:
                            headerHolder.levelFour.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelFourImageOne);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(1), headerHolder.levelFourImageTwo);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(2), headerHolder.levelFourImageThree);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(3), headerHolder.levelFourImageFour);
                            headerHolder.levelFourImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFourImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFourImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFourImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) headerBean.getImgUrl()));
                            break;
                        case 5:
                            headerHolder.levelFiveSix.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelFiveSixImageOne);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(1), headerHolder.levelFiveSixImageTwo);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(2), headerHolder.levelFiveSixImageThree);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(3), headerHolder.levelFiveSixImageFour);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(4), headerHolder.levelFiveSixImageFive);
                            // Hiding the sixth cell stops a holder recycled from a six-image post
                            // from still showing that picture.
                            headerHolder.levelFiveSixImageSix.setVisibility(View.GONE);
                            headerHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>) headerBean.getImgUrl()));
                            break;
                        case 6:
                            headerHolder.levelFiveSix.setVisibility(View.VISIBLE);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(0), headerHolder.levelFiveSixImageOne);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(1), headerHolder.levelFiveSixImageTwo);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(2), headerHolder.levelFiveSixImageThree);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(3), headerHolder.levelFiveSixImageFour);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(4), headerHolder.levelFiveSixImageFive);
                            FrescoUtils.showDynamicImage(context, headerBean.getImgUrl().get(5), headerHolder.levelFiveSixImageSix);
                            headerHolder.levelFiveSixImageSix.setVisibility(View.VISIBLE);
                            headerHolder.levelFiveSixImageOne.setOnClickListener(new ImageClickListener(0, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageTwo.setOnClickListener(new ImageClickListener(1, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageThree.setOnClickListener(new ImageClickListener(2, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageFour.setOnClickListener(new ImageClickListener(3, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageFive.setOnClickListener(new ImageClickListener(4, (ArrayList<String>) headerBean.getImgUrl()));
                            headerHolder.levelFiveSixImageSix.setOnClickListener(new ImageClickListener(5, (ArrayList<String>) headerBean.getImgUrl()));
                            break;

                        // Counts above six land here and hide the block, so no image is shown.
                        default:
                            headerHolder.imageContainer.setVisibility(View.GONE);
                            break;
                    }
                }

                ///地址显示
                if(TextUtils.isEmpty(headerBean.getPostAddress())){
                    headerHolder.addressText.setText("");
                }else{
                    headerHolder.addressText.setText(headerBean.getPostAddress());
                }

                //点赞状态
                if(headerBean.getIfLike() == 0){
                    headerHolder.zanImage.setImageResource(R.mipmap.support);
                }else{
                    headerHolder.zanImage.setImageResource(R.mipmap.supported);
                }

                //发布时间
                headerHolder.publishTime.setText(DateUtils.MillsToStr((long) headerBean.getCreateTime()));
                // The like and comment counts come straight from the bean, behind fixed labels.
                headerHolder.likeNum.setText( "赞："+headerBean.getLikeNum());
                headerHolder.commentNum.setText("评："+headerBean.getCommentNum());


                //点赞
                headerHolder.zanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(headerBean.getIfLike() == 0){
                            startNetZanTask(headerBean.get_id(),headerHolder.zanImage);
                        }else{
                            ToastUtil.showShortToast(context, "已点赞！");
                        }
                    }
                });
                //关注
                headerHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startNetGuanZhuTask(headerBean.getUserId());
                    }
                });
            }
        }else if(holder instanceof ContentViewHolder){

            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // position - 1 turns the adapter position into a comment index, skipping the header
            // row.
            final SquareDetailsBean.CommentBean bean = datas.get(position - 1);
            viewHolder.title.setText(bean.getNickname());
            // For a reply, the text is prefixed with @nickname: and every match of that prefix is
            // colored green.
            if(!TextUtils.isEmpty(bean.getByNickname())){
                String contentStr = bean.getCommentText();
                String regex = "@"+bean.getByNickname()+":";
                SpannableString s = new SpannableString(regex + contentStr);
                //Pattern.CASE_INSENSITIVE 忽略大小写
                Pattern p = Pattern.compile(Pattern.quote(regex), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(s);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_color)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.content.setText(s);
            }else{
                viewHolder.content.setText(bean.getCommentText());
            }


            viewHolder.time.setText(DateUtils.MillsToStr((long) bean.getCreateTime()));
            // Unlike the header, a comment has no fallback for an empty head URL; the URL goes to
            // FrescoUtils unchanged.
            FrescoUtils.showCircleImage(context, viewHolder.imageView, bean.getHeadurl());
            // Every comment avatar opens that commenter's profile, without the user-id null check
            // the header applies.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            });

        }

    }



    /**
     * 关注
     */
    public void startNetGuanZhuTask(String useredID) {
        // useredID is sent in the body as tarId, and the token is appended to the follow URL.
        // Without a saved token the login screen opens with timeout set, and no request is made.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);
            VolleryPostJsonRequest jsonObjectRequest1 = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        // errcode 0 shows success, 40001 sends the user to log in again with
                        // timeout set, and any other code shows the server's errmsg.
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(context,"关注成功！",Toast.LENGTH_SHORT).show();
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
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport failure shows the generic network error string.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map);

            // The request is added to the app-wide Volley queue and this method returns at once.
            // Volley later calls one of the two listeners on the main thread, so they may touch
            // views directly.
            App.getInstance().getRequestQueue().add(jsonObjectRequest1);
        }

    }

    /**
     * 点赞
     */
    public void startNetZanTask(String ID, final ImageView imageView) {
        // Uses the same token check and reply handling as the follow request, but sends the post
        // id as targetId to the like URL.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("targetId", ID);
            VolleryPostJsonRequest jsonObjectRequest1 = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.ZanSquareURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(context,"点赞成功！",Toast.LENGTH_SHORT).show();
                            // On success only the icon passed in is switched to the liked image.
                            // The bean's like flag and count are not changed here, so a rebind
                            // with the same bean shows their old values.
                            imageView.setImageResource(R.mipmap.supported);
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
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map);

            App.getInstance().getRequestQueue().add(jsonObjectRequest1);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With one header only position 0 is the header. Every other position is content, so
        // position 3 is comment index 2.
        if (mHeaderCount != 0 && position < mHeaderCount) {
//第一行头部
            return ITEM_TYPE_HEADER;
        } else {
//            内容
            return ITEM_TYPE_CONTENT;
        }
    }


    @Override
    public int getItemCount() {
        // One header row plus each comment. The result is never less than 1, so the header row
        // exists even before any data arrives.
        return  mHeaderCount + datas.size()  ;
    }


    /**
     * 头部的viewholder 实现 视图的点击接口
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HeaderClickListener mListener;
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
        TextView content;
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

        TextView attentionButton;
        TextView addressText;
        TextView publishTime;
        TextView likeNum;
        TextView commentNum;
        LinearLayout zanButton;
        ImageView zanImage;
        RelativeLayout moreButton;


        /**
         * The listener passed here is fixed for the life of the holder.
         */
        public HeaderViewHolder(View convertView, HeaderClickListener listener) {
            super(convertView);
            mListener = listener;
            // Making the holder the row's click listener lets taps on areas without their own
            // listener reach onHeaderItemClick.
            convertView.setOnClickListener(this);
           imageView = (SimpleDraweeView)convertView.findViewById(R.id.user_header);  //头像
           vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);//vip
           userName = (TextView)convertView.findViewById(R.id.user_nick_name);//用户昵称
           sexBackground = (LinearLayout) convertView.findViewById(R.id.sex_bg);
           sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);//性别
           ageText = (TextView) convertView.findViewById(R.id.age_range);
           videoIcon = (ImageView) convertView.findViewById(R.id.video_img); //视频认证
           IDIcon = (ImageView) convertView.findViewById(R.id.id_card);//身份认证
           goWay = (TextView) convertView.findViewById(R.id.list_go_way); //去哪儿
           whereFrom = (SimpleDraweeView) convertView.findViewById(R.id.where_from_icon); //邀约来源
           content = (TextView) convertView.findViewById(R.id.appoint_content); //邀约内容
           imageContainer = (LinearLayout) convertView.findViewById(R.id.image_parent_container);

           levelOne = (RelativeLayout) convertView.findViewById(R.id.level1);
           levelOneImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level11);

           levelTwo = (RelativeLayout) convertView.findViewById(R.id.level2);
           levelTwoImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level21);
           levelTwoImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level22);

           levelThree = (RelativeLayout) convertView.findViewById(R.id.level3);
           levelThreeImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level31);
           levelThreeImageTwo= (SimpleDraweeView) convertView.findViewById(R.id.level32);
           levelThreeImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level33);

           levelFour = (RelativeLayout) convertView.findViewById(R.id.level4);
           levelFourImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level41);
           levelFourImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level42);
           levelFourImageThree = (SimpleDraweeView) convertView.findViewById(R.id.level43);
           levelFourImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level44);

           levelFiveSix = (RelativeLayout) convertView.findViewById(R.id.level56);
           levelFiveSixImageOne = (SimpleDraweeView) convertView.findViewById(R.id.level61);
           levelFiveSixImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.level62);
           levelFiveSixImageThree = (SimpleDraweeView)convertView.findViewById(R.id.level63);
           levelFiveSixImageFour = (SimpleDraweeView) convertView.findViewById(R.id.level64);
           levelFiveSixImageFive = (SimpleDraweeView)convertView.findViewById(R.id.level65);
           levelFiveSixImageSix = (SimpleDraweeView)convertView.findViewById(R.id.level66);

           attentionButton = (TextView) convertView.findViewById(R.id.attention_but); //关注
           addressText = (TextView)convertView.findViewById(R.id.address_textview); //地址
           publishTime = (TextView)convertView.findViewById(R.id.publish_time); //发布时间
           likeNum = (TextView)convertView.findViewById(R.id.like_num);
           commentNum = (TextView)convertView.findViewById(R.id.comment_count);
           zanButton = (LinearLayout)convertView.findViewById(R.id.like_image);
           zanImage = (ImageView)convertView.findViewById(R.id.like_icon);
           moreButton = (RelativeLayout)convertView.findViewById(R.id.more_button);//更多
        }

        @Override
        public void onClick(View v) {
            // With a null listener the row tap does nothing.
            if (mListener != null) {
                mListener.onHeaderItemClick();
            }
        }
    }
    /**
     * Holds the views of one comment row. Short and long taps are forwarded with the holder's
     * adapter position, which counts the header row.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private ListViewItemClickListener mListener;
        SimpleDraweeView imageView;
        TextView title;
        TextView content;
        TextView time;

        public ContentViewHolder(View convertView, ListViewItemClickListener listener) {
            super(convertView);

            mListener = listener;
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            imageView = (SimpleDraweeView)convertView.findViewById(R.id.index_item_image);
            title = (TextView)convertView.findViewById(R.id.index_item_title);
            content = (TextView)convertView.findViewById(R.id.index_item_content);
            time = (TextView)convertView.findViewById(R.id.index_item_time);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition includes the header, so the comment index is this value minus one,
                // which is what getItemByPosition and deleteComment expect.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongItemClick(v, getPosition());
            }
            // Returning true consumes the long press, so no short click follows it, even when the
            // listener is null.
            return true;
        }
    }
    /**
     * Implemented by the host to act on comment rows. Both methods receive adapter positions, not
     * comment indexes.
     */
    public interface ListViewItemClickListener {
        public void onItemClick(View view, int position);
        public void onLongItemClick(View view, int position);
    }

    /**
     * 	头部的ItemClick事件
     */
    public interface HeaderClickListener {
        /**
         * HeaderViewItem点击
         */
        public void onHeaderItemClick();
    }
    /**
     * Implemented by the host to handle the header's more button.
     */
    public interface MoreClickListener{
        public void onMoreClick();
    }

    /**
     * Non-static so it can use the adapter's context. Each instance keeps one image index and the
     * post's full URL list.
     */
    class ImageClickListener implements View.OnClickListener{
        private int index;
        ArrayList<String> list;
        public ImageClickListener(int index,ArrayList<String> list) {
            this.index = index;
            this.list = list;
        }
        @Override
        public void onClick(View v) {
            // The gallery gets the whole list and the tapped index so it opens on that picture,
            // with editing turned off.
            Intent priview = new Intent(context,PhotoGalleryActivity.class);
            priview.putStringArrayListExtra("pathList",list);
            priview.putExtra("currentIndex",index);
            priview.putExtra("ifNeedEdit",false);
            context.startActivity(priview);
        }
    }

}
