/*
 * Plain holder for one row's views: an image, a name label and a check box.
 */
package com.org.microforex.chatFragment.bean;

import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class DelViewHolder {
    public SimpleDraweeView imageView;
    public TextView name;
    public CheckBox cb;
}
