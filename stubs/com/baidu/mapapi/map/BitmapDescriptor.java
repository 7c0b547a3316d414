/*
 * Stand-in for the Baidu map SDK's icon (com.baidu.mapapi.map.BitmapDescriptor): a bitmap, or a
 * drawable resource turned into one when the map first draws it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resource;

    BitmapDescriptor(Bitmap bitmap, int resource) {
        this.bitmap = bitmap;
        this.resource = resource;
    }

    Bitmap bitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resource);
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
