/*
 * A drop-down PopupWindow that lists TitlePopupItem rows, each with an icon, a title and a red
 * dot. addAction and cleanAction only change the item list and mark it dirty. show() rebuilds the
 * ListView adapter only when the list is dirty, then places the window. Each row's red dot is set
 * by its position from saved counters. isBaoMing picks which pair of counter keys rows 0 and 1
 * read. Tapping a row closes the popup and then passes the item and its position to the registered
 * listener.
 */
package com.org.microforex.dynamicFragment.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.microforex.R;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 类说明 ：动态fragment的平铺下拉框PopupWindow，包含若干条item以及每条item的图标
 *
 */
public class TitleRedDotPopup extends PopupWindow {

    /** context对象 **/
    private Context mContext;
    /** 屏幕的宽高 **/
    private int mScreenWidth,mScreenHeight;
    /** ListView对象，显示每条item **/
    private ListView mListView;
    /** 弹出框的对齐方式 **/
    private int popupGravity = Gravity.NO_GRAVITY;
    private int mDirection = TITLE_RIGHT;
    /** 列表的padding值 **/
    protected final int LIST_PADDING = 10;
    /** 点击目标view所在的矩形区域 **/
    private Rect mRect = new Rect();
    /**
     * Reused by each show() call to receive the anchor view's screen x and y.
     */
    private final int[] mLocation = new int[2];
    /**
     * Set when the item list changes and cleared in populateActions, so the adapter is not rebuilt
     * on every show().
     */
    private boolean mIsDirty;
    private OnItemOnClickListener mItemOnClickListener;
    /** 标题，个下拉框的item数据模型 **/
    private ArrayList<TitlePopupItem> mActionItems = new ArrayList();
    /**代表下拉框的存在在主界面的左上，还是右上 **/
    public static final int TITLE_LEFT = 0;
    public static final int TITLE_RIGHT = 1;

    /**
     * Defaults to true for the first two constructors. It chooses between the BaoMing and YuYue
     * counter keys for rows 0 and 1.
     */
    private boolean isBaoMing = true;
    public TitleRedDotPopup(Context context)
    {
        // Wraps its content in both directions and keeps isBaoMing true.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 构造方法，接收三个参数
     *
     * @param context:上下文
     * @param width:下拉列表的宽度
     * @param height:下拉列表的高度
     */
    public TitleRedDotPopup(Context context, int width, int height)
    {
        mContext = context;
        this.setFocusable(true);
        this.setTouchable(true);
        // 设置可触摸弹出框以外的区域
        this.setOutsideTouchable(true);
        // 获得屏幕的宽高信息,在确定弹出框的位置时用到
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
        // 设置弹出框的宽度和高度
        this.setWidth(width);
        this.setHeight(height);
        // 设置弹出框的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出框的内容
        this.setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.title_popup, null));
        // 设置动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        // Must run after setContentView, because it looks up the list inside that content.
        initUI();
    }

    /**
     * Same setup as the width/height constructor, except that isBaoMing is set first so rows 0 and
     * 1 read the YuYue counters when it is false.
     */
    public TitleRedDotPopup(Context context, int width, int height,boolean isBaoMing) {
        mContext = context;
        this.isBaoMing = isBaoMing;
        this.setFocusable(true);
        this.setTouchable(true);
        // 设置可触摸弹出框以外的区域
        this.setOutsideTouchable(true);
        // 获得屏幕的宽高信息,在确定弹出框的位置时用到
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
        // 设置弹出框的宽度和高度
        this.setWidth(width);
        this.setHeight(height);
        // 设置弹出框的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出框的内容
        this.setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.title_popup, null));
        // 设置动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        initUI();
    }

    /**
     * 初始化要显示的UI
     */
    private void initUI()
    {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);
        //为listView的item设置监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                //单机之后，自行消失
                dismiss();
                // The popup is already dismissed when this runs. Without a listener a tap only
                // closes it.
                if (mItemOnClickListener != null)
                {
                    mItemOnClickListener.onItemClick(mActionItems.get(position),
                            position);
                }
            }
        });
    }

    /**
     * 设置监听器
     *
     * @param onItemOnClickListener
     *      条目点击的回调接口
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener)
    {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 为下拉列表里面添加条目（实质是数据模型）
     *
     * @param action
     *      条目数据模型
     */
    public void addAction(TitlePopupItem action)
    {
        // Null items are ignored and do not mark the list dirty.
        if (action != null)
        {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清楚下拉列表
     */
    public void cleanAction()
    {
        // Clearing an already empty list leaves the dirty flag as it is.
        if (!mActionItems.isEmpty())
        {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置返回某项条目的模型
     *
     * @param position
     *      某项条目的位置索引
     */
    public TitlePopupItem getAction(int position)
    {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置整个下拉列表的显示方向（左or右）
     */
    public void setDirection(int direction)
    {
        mDirection = direction;
    }

    /**
     * 设置适配器，准备填充数据
     */
    private void populateActions()
    {
        // The flag is cleared before the new adapter is set; items added later mark the list dirty
        // again.
        mIsDirty = false;
        // 设置顶部图标和文本的显示
        mListView.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position,View convertView,ViewGroup parent) {
                ViewHolder holder;
                // Rows are reused through the ViewHolder tag, so every branch below sets the red
                // dot explicitly and no stale visibility carries over.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(
                            mContext,
                            R.layout.title_popup_item,
                            null);
                    holder.img = (ImageView) convertView
                            .findViewById(R.id.icon_img);
                    holder.imgRedDot = (ImageView) convertView
                            .findViewById(R.id.icon_red_img);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.popup_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                TitlePopupItem item = mActionItems.get(position);
                holder.textView.setText(item.mTitle);
                holder.img.setImageDrawable(item.mDrawable);
                // Rows 0, 1 and 3 show the dot when their saved counter is nonzero; a missing key
                // reads as 0 and hides it. Row 2 and any row past 3 never show a dot.
                switch(position){
                    case 0:
                        int woCanYuNum;
                        if (isBaoMing) {
                            woCanYuNum = PreferenceUtils.read(mContext, "woBaoMingdeCount", 0);
                        }else{
                            woCanYuNum = PreferenceUtils.read(mContext, "woYuYuedeCount", 0);
                        }
                        if(woCanYuNum != 0){
                            holder.imgRedDot.setVisibility(View.VISIBLE);
                        }else{
                            holder.imgRedDot.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        int canYuWoNum;
                        if (isBaoMing) {
                            canYuWoNum = PreferenceUtils.read(mContext, "baoMingWodeCount", 0);
                        }else{
                            canYuWoNum = PreferenceUtils.read(mContext, "yuYueWodeCount", 0);
                        }
                        if(canYuWoNum != 0){
                            holder.imgRedDot.setVisibility(View.VISIBLE);
                        }else{
                            holder.imgRedDot.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        holder.imgRedDot.setVisibility(View.GONE);
                        break;
                    case 3:
                        int pingLunLiuyanCount = PreferenceUtils.read(mContext, "pingLunLiuyanCount", 0);
                        if(pingLunLiuyanCount != 0){
                            holder.imgRedDot.setVisibility(View.VISIBLE);
                        }else{
                            holder.imgRedDot.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder.imgRedDot.setVisibility(View.GONE);
                        break;
                }
                return convertView;
            }
        });

    }

    /**
     * 开始显示
     *
     * @param view:
     *            点击的目标view
     */
    public void show(View view)
    {
        // 获得点击屏幕的位置坐标
        view.getLocationOnScreen(mLocation);

        // 设置矩形的大小，宽度在目标view的基础上加20
        mRect.set(mLocation[0], mLocation[1], mLocation[0]
                + view.getWidth()+20, mLocation[1] + view.getHeight());

        // Items added since the last show appear only because of this rebuild. Without it the old
        // adapter would still be shown.
        if (mIsDirty)
        {
            populateActions();
        }
        // With NO_GRAVITY the offsets are absolute screen coordinates. x is half the screen width
        // plus 250, so a 1080-pixel-wide screen gives 790. y is the anchor's bottom minus 20, so
        // an anchor at y = 100 that is 60 high gives 140.
        showAtLocation(view, popupGravity, mScreenWidth /2+ 250, mRect.bottom -20);
    }

    public class ViewHolder {
        /**
         * 图标
         */
        ImageView img;
        /**
         * 红点
         */
        ImageView imgRedDot;
        /**
         * 文字
         */
        TextView textView;
    }

    /**
     * Implemented by the owner to react to a row tap after the popup has closed.
     */
    public interface OnItemOnClickListener
    {
        public void onItemClick(TitlePopupItem item, int position);
    }
}
