/* Stand-in for AMap's 3D map SDK: a marker's icon. Nothing is drawn, so it only keeps the bitmap
 * (none for the SDK's own default pin). */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
