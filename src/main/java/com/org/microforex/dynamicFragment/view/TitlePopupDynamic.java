package com.org.microforex.dynamicFragment.view;

import android.content.Context;
import android.view.View;

/**
 * The drop-down list of TitlePopupLeft, opened below the tapped view with its right edge under the
 * view's right edge.
 */
public class TitlePopupDynamic extends TitlePopupLeft {

    /**
     * The last argument is the caller's popup kind (1 for the nearby visibility menu); the list
     * looks the same for each.
     */
    public TitlePopupDynamic(Context context, int width, int height, int type) {
        super(context, width, height, type);
    }

    @Override
    public void show(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, anchor.getWidth() - getContentView().getMeasuredWidth(), 0);
    }
}
