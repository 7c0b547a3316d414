/*
 * Reads the CHANNEL meta-data from the app's manifest and the display size in pixels.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 渠道号（清单 meta-data "CHANNEL"，没有时为空串）与屏幕尺寸。
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers values stored as numbers: a meta-data value of 101 is
                // read as an Integer and comes back as "101".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width goes in x and height in y, both in pixels.
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
