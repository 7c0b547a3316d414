/*
 * Takes a touch gesture away from its children once the finger moves beyond the touch slop along
 * either axis. Drags are then handled by this layout, while taps still reach the children.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class DragDropHeadLinearLayout extends LinearLayout {
    float downY;
    float downX;

    /**
     * Every constructor replaces the 16 with the device's scaled touch slop.
     */
    private int touchSlop = 16;

    public DragDropHeadLinearLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragDropHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragDropHeadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            // Movement is measured from the DOWN position, so a slow drag is intercepted once its
            // total travel passes the slop.
            if (Math.abs(event.getX() - downX) > touchSlop
                    || Math.abs(event.getY() - downY) > touchSlop) {
                return true;
            }
            break;

        default:
            break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
