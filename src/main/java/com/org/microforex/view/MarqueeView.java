/*
 * A ViewFlipper that builds one single-line, ellipsized TextView per string and fades through
 * them. startWithList rebuilds the children each time it is called. Each child's click handler
 * captures its own index, while the listener is looked up only at click time. The reported
 * position therefore always refers to the last list given, and a listener set later still receives
 * the clicks.
 */
package com.org.microforex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one line of a list at a time and moves to the next every three seconds. Tapping the line
 * reports its index in the list and its TextView.
 */
public class MarqueeView extends ViewFlipper {
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Milliseconds between lines. Flipping runs only after startWithList calls startFlipping.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the lines with notices and starts from the first.
     */
    public void startWithList(List<String> notices) {
        // Stops the old cycle and drops the old lines first, so repeated calls do not stack views
        // or timers.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.DKGRAY);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // With zero or one line nothing flips, and an empty list leaves the view blank.
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
