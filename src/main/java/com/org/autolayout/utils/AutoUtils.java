package com.org.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fits sizes written for the design screen to this screen. The design screen is the manifest's
 * meta-data design_width and design_height (px); without them the sizes are taken as written for
 * this screen and stay as they are.
 */
public class AutoUtils {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static int screenWidth;
    private static int screenHeight;
    private static int designWidth;
    private static int designHeight;

    /**
     * Scales the view's fixed width and height (match_parent and wrap_content stay). A view
     * inflated without a parent has no layout params yet, so it is left as it is.
     */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        initSizes(view.getContext());
        if (params.width > 0) {
            params.width = params.width * screenWidth / designWidth;
        }
        if (params.height > 0) {
            params.height = params.height * screenHeight / designHeight;
        }
    }

    private static void initSizes(Context context) {
        if (screenWidth != 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        designWidth = screenWidth;
        designHeight = screenHeight;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(KEY_DESIGN_WIDTH)
                    && metaData.containsKey(KEY_DESIGN_HEIGHT)) {
                designWidth = metaData.getInt(KEY_DESIGN_WIDTH);
                designHeight = metaData.getInt(KEY_DESIGN_HEIGHT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
