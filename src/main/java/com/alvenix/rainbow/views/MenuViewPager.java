/*
 * ViewPager that takes a gesture away from its children once the finger has moved horizontally by
 * at least touchSlopPx from where it went down, and leaves shorter moves to the children.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alvenix.rainbow.util.DensityUtil;

public class MenuViewPager extends ViewPager {
    private float lastDownX;
    private int touchSlopPx;
    private final float touchSlopDp = 3f;

    public MenuViewPager(Context context) {
        super(context);
        // touchSlopPx comes from DensityUtil.dpToPx applied to touchSlopDp, in each constructor.
        touchSlopPx = DensityUtil.dpToPx(context, touchSlopDp);
    }

    public MenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlopPx = DensityUtil.dpToPx(context, touchSlopDp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getX();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Vertical movement is not checked, so a mostly vertical drag with enough sideways
            // drift is also taken over.
            if (Math.abs(ev.getX() - lastDownX) < touchSlopPx) {
                return false;
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
