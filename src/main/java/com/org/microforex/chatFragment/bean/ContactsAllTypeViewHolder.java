/*
 * Plain holder for the views of one contact row: avatar, name, catalog header text and add-friend
 * button.
 */
package com.org.microforex.chatFragment.bean;

import android.widget.TextView;

import com.org.microforex.view.RoundImageView;

public class ContactsAllTypeViewHolder {
    /**
     * 头像
     */
    public RoundImageView ivAvatar;
    /**
     * 名字
     */
    public TextView tvNick;
    /**
     * 头
     */
    public TextView tvCatalog;//目录
    /**
     * 添加好友按钮
     */
    public TextView addButton;
}
