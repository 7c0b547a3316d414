/*
 * Stretches a child view when the user pulls down while the scroll view is already at its top,
 * then shrinks it back after release. The child is found after inflation from an id given in XML
 * attributes, which also give the pull limit. offset holds the state: -1 means no stretch, and 0
 * up to maxOffset is the pull distance, of which half is added to the child's height.
 * onInterceptTouchEvent takes vertical drags, onTouchEvent grows the stretch, and the Handler
 * shrinks it in steps. Scroll changes are also relayed to an optional listener.
 */
package com.alvenix.rainbow.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.util.LogUtil;

public class ZoomScrollView extends ScrollView {

    private static String TAG = "ZoomScrollView";

    private View targetView;

    private int maxOffset;

    private int targetViewId;

    /**
     * Height of the target view taken when a stretch begins; every stretched height is this plus
     * half of offset.
     */
    private int baseHeight = 0;
    /**
     * 滑动的距离
     */
    private int offset = -1;

    /**
     * 回调接口
     */
    private ScrollListener scrollViewListener = null;


    /**
     * 回调接口
     *
     */
    public interface ScrollListener {
        /**
         * Receives the same arguments ScrollView passes to onScrollChanged, after the superclass
         * has handled them.
         */
        void onScrollChanged(ZoomScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * 模拟手指离开屏幕后targetView回弹
     */
    private Handler scrollHandler = new Handler()
    {

        // Each step takes 25 from offset, sets the height and repeats after 10 ms until offset
        // hits 0, then returns to idle. From offset 60 the heights are base+17, base+5, then base.
        @Override
        public void handleMessage(Message msg)
        {
            offset = offset -25;
            if (offset < 0)
            {
                offset = 0;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetView.getLayoutParams();
            lp.height = baseHeight + offset / 2;
            targetView.setLayoutParams(lp);
            if (offset != 0)
            {
                scrollHandler.sendEmptyMessageDelayed(1, 10);
            } else
                {
                offset = -1;
            }
        }
    };

    /**
     * 按下时的坐标
     */
    float downY, downX;

    /**
     * The constructors replace this default with the device's scaled touch slop.
     */
    private int touchSlop = 16;

    public ZoomScrollView(Context context) {

        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readAttributes(attrs);
    }

    public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readAttributes(attrs);
    }

    @TargetApi(21)
    public ZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readAttributes(attrs);
    }

    /**
     * Only the constructors that take attributes call this, so the one-argument constructor leaves
     * the id and the limit at their field defaults.
     */
    private void readAttributes(AttributeSet attrs)
    {
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.ObservableScrollView);
        // The target view id is -1 if absent, and the maximum pull distance in pixels 0 if
        // absent.
        targetViewId = array.getResourceId(R.styleable.ObservableScrollView_osv0TargetView, -1);
        maxOffset = array.getDimensionPixelOffset(R.styleable.ObservableScrollView_osv1MaxOffset, 0);
        array.recycle();
    }

    protected boolean isAtTop() {
        return getScrollY() == 0;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits until inflation has finished, because children are attached only then.
        targetView = this.findViewById(targetViewId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downX = ev.getX();
                downY = ev.getY();
                // Seeds the last Y so the first move in onTouchEvent measures from the press.
                lastTouchY = downY;
                break;

            case MotionEvent.ACTION_MOVE:

                // Sideways movement is tested first, so a diagonal drag past both slops is left to
                // the child.
                if( Math.abs(ev.getX() - downX)> touchSlop)
                    return false;

                if( Math.abs(ev.getY() - downY)> touchSlop)
                    return true;

        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 滑动变化时调用
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if( scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldx,oldy);
    }

    private float lastTouchY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The spring-back starts only when a stretch is active.
                if (offset != -1)
                    scrollHandler.sendEmptyMessageDelayed(1, 10);
                break;

            case MotionEvent.ACTION_MOVE:

                float y = ev.getY();
                // diff is the change since the previous event and is positive when the finger
                // moves down.
                float diff = y - lastTouchY;
                lastTouchY = y;
                float absDiff = Math.abs(diff);

                LogUtil.log(TAG,"allScroll = " + offset +" , absDiff = " + absDiff);

                // With maxOffset 200, offset 190 and diff 30, the sum 220 is clamped to 200,
                // giving base+100. Returning here keeps ScrollView from scrolling during the
                // stretch.
                if (offset >= 0 && absDiff > 1) {
                    offset = (int) (offset + diff);
                    if (offset < 0) {
                        offset = 0;
                    } else if( offset > maxOffset ){
                        offset = maxOffset;
                    }

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetView
                            .getLayoutParams();
                    lp.height = baseHeight + offset / 2;
                    targetView.setLayoutParams(lp);
                    // Back at zero, the view goes idle so later moves scroll normally.
                    if (offset == 0)
                    {
                        offset = -1;
                    }

                    return false;

                }
                else if( isAtTop() &&  absDiff > 0 &&  diff > 1
                        &&  isAtTop() )
                {
                    // A stretch starts only at the top with a downward move over 1 px. The current
                    // height becomes the base, and offset 0 marks the stretch as active.
                    lastTouchY = y;
                    offset = 0;
                    baseHeight = targetView.getHeight();

                    LogUtil.log(TAG,"return true");
                    return handled;
                 }

                break;

            default:
                break;
        }

        // Every other case, including ordinary scrolling, goes to ScrollView.
        handled = super.onTouchEvent(ev);
        return handled;
    }

    /** 设置滚动接口
     * @param scrollListener 回调
     */
    public void setScrollViewListener(ScrollListener scrollListener) {
        // Replaces any earlier listener; null stops the callbacks.
        scrollViewListener = scrollListener;

    }

}
