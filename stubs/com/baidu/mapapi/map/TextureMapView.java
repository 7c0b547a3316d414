/*
 * Stand-in for the Baidu map SDK's texture-backed map view (com.baidu.mapapi.map.TextureMapView):
 * the same view as the stand-in MapView, which draws no scale bar either.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showScaleControl(boolean show) {
    }
}
