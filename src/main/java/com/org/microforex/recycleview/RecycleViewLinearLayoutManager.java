package com.org.microforex.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager the app's lists use (vertical unless a caller sets otherwise).
 */
public class RecycleViewLinearLayoutManager extends LinearLayoutManager {

    public RecycleViewLinearLayoutManager(Context context) {
        super(context);
    }
}
