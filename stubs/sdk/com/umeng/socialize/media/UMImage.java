/* Stand-in for Umeng share's UMImage: a share's image, from a resource or a URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
