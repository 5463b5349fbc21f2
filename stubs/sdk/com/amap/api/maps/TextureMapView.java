/* Stand-in for AMap's 3D map SDK: the map view drawn on a TextureView. It needs AMap's native
 * libraries to draw, so it is an empty FrameLayout that holds an AMap keeping the camera, markers
 * and listeners. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

    private AMap map;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no map state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }
}
