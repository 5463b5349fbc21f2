package com.org.microforex.dynamicFragment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down list of TitlePopupItem rows (icon and title) that opens under the left edge of the
 * tapped view. Tapping a row closes the list and reports the row with its index, in the order the
 * items were added.
 */
public class TitlePopupLeft extends PopupWindow {
    private final Context mContext;
    private final LinearLayout mList;
    private OnItemOnClickListener mItemOnClickListener;
    private int mCount;

    public interface OnItemOnClickListener {
        void onItemClick(TitlePopupItem item, int position);
    }

    /**
     * The last argument is the caller's filter kind (1 circles or nearby, 2 videos); the list
     * looks the same for each.
     */
    public TitlePopupLeft(Context context, int width, int height, int type) {
        mContext = context;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(Color.WHITE);
        setContentView(mList);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    public void addAction(final TitlePopupItem item) {
        final int position = mCount++;
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding * 2, padding);
        ImageView icon = new ImageView(mContext);
        icon.setImageDrawable(item.mDrawable);
        row.addView(icon);
        TextView title = new TextView(mContext);
        title.setText(item.mTitle);
        title.setPadding(padding, 0, 0, 0);
        row.addView(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(item, position);
                }
            }
        });
        mList.addView(row);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
