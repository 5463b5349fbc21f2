/*
 * Displays images through the shared ImageLoader singleton with one options object, so every call
 * caches in memory and on disk and decodes as RGB_565. The listener variant also passes the
 * loading callbacks through.
 */
package com.org.microforex.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images through Universal-Image-Loader (started by App), kept in the memory and disk
 * caches.
 */
public class UniversalImageLoadTool {

    /**
     * Built once and shared by both calls. RGB_565 uses two bytes per pixel instead of four and
     * keeps no alpha, so transparent areas of an image lose their transparency.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void disPlay(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
    }

    public static void disPlayWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS, listener);
    }
}
