package com.org.microforex.dynamicFragment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 类说明 ：动态fragment的平铺下拉框的数据模型类，每条数据的文字与图标
 *
 */
public class TitlePopupItem {
    /** 动作标题 **/
    public String mTitle;
    /** 动作图标 **/
    public Drawable mDrawable;

    /**
     * action的构造方法
     *
     * @param context
     *      代表Activity的context
     * @param title
     *      标题文字
     * @param drawableId
     *      标题图标的资源id
     */
    public TitlePopupItem(Context context, String title, int drawableId)
    {
        this.mTitle   = title;
        // The drawable is resolved once here, so drawableId must be a valid resource id or
        // getDrawable throws.
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
