/*
 * Converts through the current display metrics. The integer results are rounded to the nearest
 * value by adding 0.5 before truncating.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp / sp 与像素的换算。
 */
public class DensityUtil {

    public static float dipToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 10 dp is 15.0, and adding 0.5 gives 15; 3 dp is 4.5, and adding 0.5
        // gives 5.
        return (int) (dipToPxFloat(context, dp) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
