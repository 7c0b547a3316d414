package com.alvenix.rainbow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh layout that also refreshes from the bottom: pulling its list up past the last
 * row asks for more, and a spinner shows at the bottom until setBottomRefreshing(false).
 */
public class GZoomSwifrefresh extends SwipeRefreshLayout {

    private final CircularProgressDrawable bottomProgress;
    private OnBottomRefreshListener bottomListener;
    private boolean canRefreshBottom = true;
    private boolean bottomRefreshing;

    public GZoomSwifrefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomProgress = new CircularProgressDrawable(context);
        bottomProgress.setStyle(CircularProgressDrawable.DEFAULT);
        bottomProgress.setCallback(this);
    }

    public void setOnBottomRefreshListenrer(OnBottomRefreshListener listener) {
        bottomListener = listener;
    }

    /** False once the last page is loaded, so pulling up asks for nothing. */
    public void setCanRefreshBottom(boolean canRefreshBottom) {
        this.canRefreshBottom = canRefreshBottom;
    }

    public void setBottomRefreshing(boolean refreshing) {
        bottomRefreshing = refreshing;
        if (refreshing) {
            bottomProgress.start();
        } else {
            bottomProgress.stop();
        }
        invalidate();
    }

    public void setBottomColorSchemeColors(int... colors) {
        bottomProgress.setColorSchemeColors(colors);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A pull up that the list cannot take any more means it is at its end.
        if (dyUnconsumed > 0 && canRefreshBottom && !bottomRefreshing && !isRefreshing() && bottomListener != null) {
            setBottomRefreshing(true);
            bottomListener.onBottomRefresh();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bottomRefreshing) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            int left = (getWidth() - size) / 2;
            bottomProgress.setBounds(left, getHeight() - size * 3 / 2, left + size, getHeight() - size / 2);
            bottomProgress.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == bottomProgress || super.verifyDrawable(who);
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnBottomRefreshListener {
        void onBottomRefresh();
    }
}
