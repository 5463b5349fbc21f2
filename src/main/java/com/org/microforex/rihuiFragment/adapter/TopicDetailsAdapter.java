/*
 * Feeds a RecyclerView that shows one topic: row 0 is a header with the topic's text, counts,
 * buttons and an image carousel, and every later row is a comment. updateHeaderBean supplies the
 * header and may replace the comment list, while the addComments, deleteComment and clearData
 * methods edit that list and notify rows shifted by the one header row. Binding the header builds
 * the carousel through initImageView, whose timer task advances currentItem and posts to a Handler
 * that moves the ViewPager, while the page listener writes swipes back into currentItem and the
 * dots. The follow and like buttons send Volley POST requests carrying the stored token, and open
 * the login screen when the token is empty or the server answers 40001.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.org.microforex.rihuiFragment.bean.TopicDetailsBean;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Rows are addressed with a fixed offset of one header, so comment index i is always shown at
 * adapter row i + 1.
 */
public class TopicDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Holds only comments; the header's data lives in headerBean, so datas.size() is one less than
     * the row count.
     */
    private List<TopicDetailsBean.CommentBean> datas = new ArrayList<TopicDetailsBean.CommentBean>();
    private ListViewItemClickListener mItemClickListener;                   //item点击事件监听
    private HeaderClickListener headerClickListener;
    private MoreClickListener moreClickListener;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Also used as the row offset in notifications and, because it equals ITEM_TYPE_CONTENT (1),
     * in the view type check in onCreateViewHolder.
     */
    private int mHeaderCount = 1;//头部View个数

    /**
     * Carousel pages, one per image URL, rebuilt by initImageView and read by MyAdapter and
     * ScrollTask; null until a header with pictures is bound.
     */
    private List<View> imageViews;
    private View ItemImageView;
    private LinearLayout dotContainer;
    private List<View> dots;
    private ViewPager viewPager;
    private TopicDetailsBean headerBean;
    /**
     * Drives automatic paging; initImageView shuts down any earlier one before making a new one,
     * so at most one timer advances the pager at a time.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Written by ScrollTask on the timer thread and by the page listener after swipes, so an
     * automatic step continues from the page the user chose.
     */
    private int currentItem = 0; // 当前图片的索引号

    public MoreClickListener getMoreClickListener() {
        return moreClickListener;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    // 切换当前显示的图片
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the adapter, so the ViewPager is moved
        // there and not on the timer thread; the message carries no data and only reads
        // currentItem.
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
        }

        ;
    };

    public HeaderClickListener getHeaderClickListener() {
        return headerClickListener;
    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }


    /**
     * The context is used to inflate rows, read the token and resources, show toasts and start
     * activities.
     */
    public TopicDetailsAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ListViewItemClickListener listener) {
        mItemClickListener = listener;
    }


    /**
     * 清除原来的数据
     */
    public void clearData() {
        // The carousel's image and dot lists are cleared too.
        if (datas != null) {
            // After clearing, only the header row remains, and getItemCount returns 1.
            datas.clear();
        }
        if (imageViews != null) {
            imageViews.clear();
            // The banner's pager and timer read these pages: the pager is told, and the timer
            // stops until a header bind with pictures starts a new one.
            viewPager.getAdapter().notifyDataSetChanged();
            scheduledExecutorService.shutdown();
        }
        if (dots != null) {
            dots.clear();
        }
    }

    /**
     * 添加一个Item
     */
    public void addComments(TopicDetailsBean.CommentBean bean) {
        // A single new comment goes to the front of the list, which is adapter row 1, directly
        // below the header.
        datas.add(0, bean);
        notifyItemInserted(1);
    }

    /**
     * 添加数据
     */
    public void addComments(List<TopicDetailsBean.CommentBean> bean) {
        // A list is appended at the end, after any comments already shown.
        datas.addAll(bean);
        if (datas.size() == bean.size()) {
            notifyDataSetChanged();
        } else {
            // If the sizes are equal, the list was empty before and everything is refreshed.
            // Otherwise only the appended tail is notified as inserted. Example: 1 header + 3 old
            // + 2 new gives a count of 6, so the range starts at 4 with 2 items.
            notifyItemRangeInserted(getItemCount() - bean.size(), bean.size());
        }
    }

    /**
     * 根据位置获取数据表的功能
     */
    public TopicDetailsBean.CommentBean getItemByPosition(int position) {
        // The position is an index into the comment list, not an adapter position; adapter row r
        // corresponds to index r - 1.
        return datas.get(position);
    }

    /**
     * 删除一个数据
     */
    public void deleteComment(int position) {
        // The index is into the comment list, so the removed row is one lower; removing index 0
        // notifies row 1.
        datas.remove(position);
        notifyItemRemoved(position + mHeaderCount);
    }

    /**
     * 更新Header
     */
    public void updateHeaderBean(TopicDetailsBean bean) {
        // Comments are replaced only when the bean carries a non-empty list; with null or empty
        // comments the current list stays, but the header is still refreshed.
        this.headerBean = bean;
        if (bean.getComment() != null && bean.getComment().size() != 0) {
            datas.clear();
            datas.addAll(headerBean.getComment());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows get a HeaderViewHolder and content rows a ContentViewHolder; each holder
        // keeps the listener set at creation time, so setting a listener later does not reach
        // holders already made.
        return viewType == ITEM_TYPE_HEADER ? new HeaderViewHolder(mInflater.inflate(R.layout.activity_topic_details_header, parent, false), headerClickListener) :
                (viewType == mHeaderCount) ? new ContentViewHolder(mInflater.inflate(R.layout.activity_ri_hui_details_comment_item, parent, false), mItemClickListener) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // With no header bean yet, the header row keeps whatever its layout shows and no
            // listeners are attached.
            if (headerBean != null) {
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // The holder's pager and dot row are kept in fields because initImageView, the
                // timer and clearData work on them outside this bind.
                dotContainer = headerHolder.dotContainer;
                viewPager = headerHolder.viewPager;
                // The carousel is rebuilt only when there is at least one image URL; otherwise the
                // earlier pages and timer stay as they were.
                if (headerBean.getImgUrl() != null && headerBean.getImgUrl().size() != 0) {
                    initImageView(headerBean.getImgUrl());
                }
                headerHolder.bottomTitle.setText(headerBean.getTopic());
                headerHolder.content.setText(headerBean.getContent());
                if (!TextUtils.isEmpty(headerBean.getPostAddress())) {
                    headerHolder.publishAddress.setText("地址：" + headerBean.getPostAddress());
                } else {
                    headerHolder.publishAddress.setText("地址：");
                }
                // createTime is cast to long milliseconds before formatting.
                headerHolder.publishTime.setText(DateUtils.MillsToStr((long) headerBean.getCreateTime()));
                headerHolder.sendPeople.setText("发起人：" + headerBean.getNickname());
                headerHolder.zanCount.setText("赞：" + headerBean.getLikeNum());
                headerHolder.commentCount.setText("评：" + headerBean.getCommentNum());
                // An ifLike of 0 shows the not-yet-liked icon; any other value shows the liked
                // one.
                if (headerBean.getIfLike() == 0) {
                    headerHolder.likeImage.setImageResource(R.mipmap.support);
                } else {
                    headerHolder.likeImage.setImageResource(R.mipmap.supported);
                }
                headerHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow request targets the topic creator's user id.
                        startNetGuanZhuTask(headerBean.getUserId());
                    }
                });
                headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreClickListener != null) {
                            moreClickListener.onMoreClick();
                        }
                    }
                });
                headerHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A like request is sent only while the bean says not liked; on success
                        // only the icon changes, while the bean keeps its ifLike value and the
                        // count text stays the same.
                        if (headerBean.getIfLike() == 0) {
                            startNetZanTask(headerBean.get_id(), headerHolder.likeImage);
                        } else {
                            ToastUtil.showShortToast(context, "已点赞！");
                        }
                    }
                });
            }
        } else if (holder instanceof ContentViewHolder) {
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // Subtracting one skips the header row; row 1 shows datas.get(0).
            final TopicDetailsBean.CommentBean bean = datas.get(position - 1);
            viewHolder.title.setText(bean.getNickname());
            // A reply carries the replied-to nickname, shown as a prefix before the comment text.
            if (!TextUtils.isEmpty(bean.getByNickname())) {
                String contentStr = bean.getCommentText();
                // Example: byNickname "Amy" and text "hi" give "@Amy:hi", and the span colors
                // characters 0 to 5, which is "@Amy:".
                String regex = "@" + bean.getByNickname() + ":";
                SpannableString s = new SpannableString(regex + contentStr);
                // 昵称按字面匹配，避免其中的特殊字符被当作正则
                Pattern p = Pattern.compile(Pattern.quote(regex), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(s);
                // Because the loop searches the whole string ignoring case, the same prefix is
                // also colored where it appears again inside the comment text.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.content.setText(s);
            } else {
                viewHolder.content.setText(bean.getCommentText());
            }

            viewHolder.time.setText(DateUtils.MillsToStr((long) bean.getCreateTime()));
            FrescoUtils.showCircleImage(context, viewHolder.imageView, bean.getHeadurl());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the person screen, with index 2 and the commenter's
                    // user id passed as sessionId.
                    Intent personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            });
        }
    }

    /**
     * 关注用户
     */
    public void startNetGuanZhuTask(String useredID) {
        // An empty token means no login, so no request is sent and the login screen opens with the
        // timeout flag instead.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("tarId", useredID);
            // The token is appended to the URL, and the map with the target user id is the request
            // body.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            PrintlnUtils.print("关注    result  ：  " + resp.toString());
                            try {
                                // errcode 0 means success, 40001 means the login has expired and
                                // opens the login screen, and any other code shows the server's
                                // errmsg.
                                if (resp.getInt("errcode") == 0) {
                                    Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                                } else if (resp.getInt("errcode") == 40001) {                           //登录过期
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
                    // Volley calls this on network or HTTP errors, and it shows a generic network
                    // error message.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        }
    }

    /**
     * 点赞
     */
    public void startNetZanTask(String ID, final ImageView imageView) {
        // Works like startNetGuanZhuTask, but posts the topic id as targetId to the like URL.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("targetId", ID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.ZanTopicDetailsURL + TOKEN,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            PrintlnUtils.print("关注    result  ：  " + resp.toString());
                            try {
                                if (resp.getInt("errcode") == 0) {
                                    Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
                                    // The ImageView passed from the bind is switched to the liked
                                    // icon, so the change shows without rebinding the header.
                                    imageView.setImageResource(R.mipmap.supported);
                                } else if (resp.getInt("errcode") == 40001) {                           //登录过期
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
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            context.startActivity(loginIntent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position below mHeaderCount is a header; with one header, only position 0 is.
        return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The count is never below 1, because the header row is counted even with no comments.
        return mHeaderCount + datas.size();
    }

    /**
     * 初始化轮播图片和指示点
     */
    public void initImageView(List<String> bitmapUrlList) {
        // 初始化图片资源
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


        // Dots from an earlier build are removed, so rebinding the header does not leave extra
        // dots behind.
        dotContainer.removeAllViewsInLayout();

        // The old timer is stopped before a new one is made; without this, each rebind would add
        // another task moving the same pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        // Each URL yields one page and one dot at the same index, which keeps dots.get(position)
        // in step with the pages.
        for (int i = 0; i < bitmapUrlList.size(); i++) {
            ItemImageView = mInflater.inflate(R.layout.viewpager_image_item, null);
            FrescoUtils.showDynamicImage(context, bitmapUrlList.get(i), (SimpleDraweeView) ItemImageView.findViewById(R.id.image_bg));
            imageViews.add(ItemImageView);
            // 初始化点
            View view = new View(context);
            if (i == 0) { // 默认选中第一张图片
                view.setBackgroundResource(R.drawable.dot_focused);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            // Each dot is 30 by 30 pixels, with 5 pixels of space on its left and right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            layoutParams.setMargins(5, 0, 5, 0);
            dotContainer.addView(view, layoutParams);
            dots.add(view);
        }
        // A new page adapter is set on each build, so the pager starts again from its first page.
        viewPager.setAdapter(new MyAdapter()); // 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        //设置定时播放
        /** 5秒后开始，每隔20秒切换一张图片 */
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // A fixed rate counts from each start time, so the pager moves about every 20 seconds even
        // if a step is delayed.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 20, TimeUnit.SECONDS);
    }


    /**
     * 填充ViewPager页面的适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count comes from the shared list, so clearing it in clearData leaves the
            // pager with no pages once notified.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so a view matches
            // its key only by identity.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * 这个方法return一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page opens the full-screen gallery with all header image URLs, starting at this
            // page's index, with editing turned off.
            imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //预览图片
                    Intent priview = new Intent(context, PhotoGalleryActivity.class);
                    priview.putStringArrayListExtra("pathList", (ArrayList<String>) headerBean.getImgUrl());
                    priview.putExtra("currentIndex", position);
                    priview.putExtra("ifNeedEdit", false);
                    context.startActivity(priview);
                }
            });
            ((ViewPager) container).addView(imageViews.get(position));

            return imageViews.get(position);
        }

        /**
         * State is neither saved nor restored, so the pager rebuilds its pages from imageViews
         * each time.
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
     * ViewPager的监听器
     * 当ViewPager中页面的状态发现改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Remembers the focused dot so only it is switched back to normal; it starts at 0,
         * matching the first dot set focused in initImageView.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 当页面改变完成后调用
         */
        @Override
        public void onPageSelected(int position) {
            // The swiped-to page becomes the base for the next timer step.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }


    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // The lock is the class object, so ScrollTask runs of every adapter instance take
            // turns on it.
            synchronized (TopicDetailsAdapter.class) {
                System.out.println("currentItem: " + currentItem);
                // Wraps around at the end: with 3 pages, index 2 becomes 0 and index 0 becomes 1.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }


    /**
     * Finds all header views once when it is created; the click listener set on the whole header
     * reports header taps that no inner button handles.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView bottomTitle, content, publishTime, sendPeople, publishAddress, attentionButton, zanCount, commentCount, moreButton;
        private LinearLayout likeButton, dotContainer;
        private ImageView likeImage;
        private ViewPager viewPager;
        private HeaderClickListener mListener;

        public HeaderViewHolder(View headerView, HeaderClickListener listener) {
            super(headerView);
            mListener = listener;
            // A tap anywhere on the header that an inner view does not take goes to the
            // HeaderClickListener.
            headerView.setOnClickListener(this);
            bottomTitle = (TextView) headerView.findViewById(R.id.header_title);
            content = (TextView) headerView.findViewById(R.id.content);
            publishAddress = (TextView) headerView.findViewById(R.id.post_address);
            publishTime = (TextView) headerView.findViewById(R.id.post_time);
            sendPeople = (TextView) headerView.findViewById(R.id.send_people);
            attentionButton = (TextView) headerView.findViewById(R.id.attention_but);
            moreButton = (TextView) headerView.findViewById(R.id.more_button);
            zanCount = (TextView) headerView.findViewById(R.id.like_num);
            commentCount = (TextView) headerView.findViewById(R.id.comment_count);
            likeButton = (LinearLayout) headerView.findViewById(R.id.like_image);
            likeImage = (ImageView) headerView.findViewById(R.id.like_icon);
            dotContainer = (LinearLayout) headerView.findViewById(R.id.container_view);
            viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onHeaderItemClick();
            }
        }
    }

    /**
     * Caches a comment row's avatar, name, text and time views, and forwards taps and long presses
     * on the row to the listener.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        SimpleDraweeView imageView;
        TextView title;
        TextView content;
        TextView time;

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

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the adapter position, which includes the header, so the first
                // comment reports 1.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongItemClick(v, getPosition());
            }
            // Returning true consumes the long press, so a plain click is not also fired.
            return true;
        }
    }

    /**
     * Both callbacks get the row view and its adapter position, header included.
     */
    public interface ListViewItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    /**
     * Called for taps on the header area outside its own buttons.
     */
    public interface HeaderClickListener {
        void onHeaderItemClick();
    }

    /**
     * Called from the header's more button.
     */
    public interface MoreClickListener {
        void onMoreClick();
    }
}
