/*
 * Keeps a SwipeRefreshLayout from claiming gestures that have turned sideways, so that
 * horizontally scrolling children keep them. Each press resets the stored start point and the
 * sideways flag. Later events are measured from that start point, and only mostly vertical
 * movement is passed to the parent's own intercept test.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 重写SwipeRefreshLayout的onInterceptTouchEvent方法，解决事件冲突。
 *
 */
public class RBSwipeRefreshLayout extends SwipeRefreshLayout {

    public RBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public RBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Press position and the per-gesture flag; both are reset on each ACTION_DOWN and read by
     * every later event of the gesture.
     */
    float downX = 0, downY = 0;
    boolean isHorizontalSwipe = false;

    @Override
    //横向滑动超过100像素后不再拦截事件，只有纵向滑动时才交给SwipeRefreshLayout判断是否拦截。
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();

            isHorizontalSwipe = false;

            // Down events always reach the parent so it can begin tracking the gesture from the
            // press.
            result = super.onInterceptTouchEvent(ev);
        } else {
            MotionEventCompat.getActionMasked(ev);

            int moveX = (int) Math.abs(ev.getX() - downX);
            int moveY = (int) Math.abs(ev.getY() - downY);

            // Any mostly sideways event returns false, but the flag is set only from 100 px on.
            // With moveX 60 and moveY 20 nothing is latched, so if the finger later reaches moveY
            // 80 the parent is consulted again.
            if (moveX > moveY) {
                if (moveX >= 100) {
                    isHorizontalSwipe = true;
                }
            } else {
                // Once the flag is set, it stays set until the next press, even if the finger
                // turns vertical.
                if (!isHorizontalSwipe && super.onInterceptTouchEvent(ev)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
