package com.org.microforex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so it can sit inside a ScrollView without scrolling
 * itself.
 */
public class MFGridView extends GridView {
    public MFGridView(Context context) {
        super(context);
    }

    public MFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
