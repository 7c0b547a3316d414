/*
 * Adjusts how the AppBarLayout reacts to nested flings. It remembers the direction of the latest
 * nested pre-scroll and forces the fling velocity's sign to match it. For upward flings it may
 * swap the target for a RecyclerView nested in a SwipeRefreshLayout, and it marks the fling
 * consumed once that list has scrolled past its first few items. It then passes everything to the
 * base behavior.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlingBehavior extends AppBarLayout.Behavior {
    private boolean scrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Only the sign of the latest dy is kept, and onNestedFling compares against it.
        scrollingDown = dy > 0;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        // 使fling方向与最近一次滚动方向保持一致
        if (velocityY < 0) {
            if (scrollingDown) {
                // E.g. a velocityY of -800 after a last dy of +12 becomes 800; a velocity of 0 is
                // left unchanged by both checks.
                velocityY = velocityY * -1;
            }
        }
        if (velocityY > 0) {
            if (!scrollingDown) {
                velocityY = velocityY * -1;
            }
        }

        View recyclerView = target;
        // Only upward flings are redirected. The list is assumed to be at index 2 of the
        // LinearLayout child.
        if (target instanceof SwipeRefreshLayout && velocityY < 0) {
            // 当SwipeRefreshLayout时，recyclerView是其LinearLayout子控件的第三个子控件
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) target;
            for (int i = 0; i < refreshLayout.getChildCount(); i++) {
                if (refreshLayout.getChildAt(i) instanceof LinearLayout) {
                    // Only the first LinearLayout child is inspected; if its child at index 2 is
                    // missing or is not a RecyclerView, the consumed check below is skipped and
                    // that value is still passed on as the target.
                    recyclerView = ((LinearLayout) refreshLayout.getChildAt(i)).getChildAt(2);
                    break;
                }
            }
        }

        if (recyclerView instanceof RecyclerView) {
            // 第一个可见item的位置大于3时，consumed为true
            if (velocityY < 0) {
                RecyclerView list = (RecyclerView) recyclerView;
                // E.g. a first visible item at adapter position 4 gives true, while position 3 or
                // lower gives false; either result replaces the incoming consumed flag for upward
                // flings.
                consumed = list.getChildAdapterPosition(list.getChildAt(0)) > 3;
            }
        }

        return super.onNestedFling(coordinatorLayout, child, recyclerView,
                velocityX, velocityY, consumed);
    }
}
