/*
 * Horizontal RecyclerView that snaps to item-sized pages after a drag. onScrolled adds each
 * horizontal delta to scrollOffset. On release, onTouchEvent picks a target page from the drag
 * direction and the release velocity, clamps it to the range the adapter allows, and
 * smooth-scrolls by the gap between that page's offset and scrollOffset. setAdapter keeps the
 * adapter for that clamp, setItemSize sets the page step, and resetScroll zeroes the tracked
 * position.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.LogUtil;

public class OnePageRecyclerView extends RecyclerView {
    RecyclerView.Adapter adapter;
    float touchDownX;
    float touchDownY;
    private int touchSlop;
    float dragStartX;
    boolean dragging;
    /**
     * Page that the list last snapped to; page p starts at pageOffset(p) pixels.
     */
    int currentPage;
    /**
     * Replaced in each constructor by DensityUtil.getScreenWidth; it is used only to count how
     * many items fit on a screen.
     */
    int pageWidth = 1080;
    /**
     * Defaults until setItemSize is called; together with itemSpacing it gives a page step of 738
     * + 16 = 754 px.
     */
    int itemWidth = 738;
    int itemSpacing = 16;
    /**
     * Sum of every dx passed to onScrolled since creation or resetScroll; the snap lands on page
     * boundaries only if this matches the real scroll position.
     */
    private int scrollOffset;
    private VelocityTracker velocityTracker = null;
    private float slideDistance;

    public OnePageRecyclerView(Context context) {
        super(context);
        dragging = false;
        scrollOffset = 0;
        currentPage = 0;
        // The 16 is overwritten below by the system's scaled touch slop.
        touchSlop = 16;
        pageWidth = DensityUtil.getScreenWidth(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slideDistance = 0;
    }

    public OnePageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragging = false;
        scrollOffset = 0;
        currentPage = 0;
        touchSlop = 16;
        pageWidth = DensityUtil.getScreenWidth(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slideDistance = 0;
    }

    public OnePageRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        dragging = false;
        scrollOffset = 0;
        currentPage = 0;
        touchSlop = 16;
        pageWidth = DensityUtil.getScreenWidth(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slideDistance = 0;
    }

    private int pageOffset(int page) {
        // E.g. page 2 with the default sizes is 2 × 754 = 1508 px.
        return page * (itemWidth + itemSpacing);
    }

    @Override
    public void onScrolled(int x, int y) {
        scrollOffset = x + scrollOffset;
        super.onScrolled(x, y);
    }

    public void setItemSize(int width, int spacing) {
        itemWidth = width;
        itemSpacing = spacing;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("OnePageRecyclerView", "onInterceptTouchEvent event.getAction() = " + ev.getAction() + " , event.getX() = " + ev.getX());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Movement past touchSlop on either axis takes the gesture, so vertical drags over
                // the list are captured too and handled by onTouchEvent.
                if (Math.abs(ev.getX() - touchDownX) > touchSlop || Math.abs(ev.getY() - touchDownY) > touchSlop) {
                    LogUtil.d("OnePageRecyclerView", "onInterceptTouchEvent true");
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d("OnePageRecyclerView", "onTouchEvent event.getAction() = " + event.getAction() + " , event.getX() = " + event.getX());
                // Snapping happens only if a move was seen; a plain tap falls through to the base
                // class.
                if (dragging) {
                    dragging = false;
                    // Measured from the first move, not from the down position; a positive value
                    // means the finger went right, which steps back to earlier pages.
                    slideDistance = event.getX() - dragStartX;
                    LogUtil.d("OnePageRecyclerView", "slideDistance = " + slideDistance);
                    int pagesToMove = 1;
                    if (velocityTracker != null) {
                        // A unit of 1000 gives pixels per second; e.g. 8000 px/s moves two pages
                        // and 15000 px/s moves three.
                        velocityTracker.computeCurrentVelocity(1000);
                        if (Math.abs(velocityTracker.getXVelocity()) < 6000) {
                            pagesToMove = 1;
                        } else if (Math.abs(velocityTracker.getXVelocity()) < 12000) {
                            pagesToMove = 2;
                        } else {
                            pagesToMove = 3;
                        }
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    if (slideDistance > 0) {
                        currentPage = currentPage - pagesToMove;
                        if (currentPage < 0) {
                            // Backward moves stop at page 0; e.g. page 1 minus 3 pages gives 0.
                            currentPage = 0;
                        }
                    } else {
                        currentPage = pagesToMove + currentPage;
                        // itemsPerScreen is how many items fit on one screen. The last page leaves
                        // itemsPerScreen-1 items after it: at 1080 px wide with 316 px per item,
                        // itemsPerScreen is 3, and 10 items allow pages 0 to 7.
                        int itemsPerScreen = pageWidth / (itemWidth + itemSpacing);
                        int trailingItems;
                        if (itemsPerScreen > 0) {
                            trailingItems = itemsPerScreen - 1;
                        } else {
                            trailingItems = itemsPerScreen;
                        }
                        int pageCount = adapter.getItemCount() - trailingItems;
                        LogUtil.d("OnePageRecyclerView", "actualCount = " + pageCount);
                        // E.g. currentPage 9 with pageCount 8 is clamped to 7.
                        if (currentPage >= pageCount) {
                            currentPage = pageCount - 1;
                        }
                    }
                    // E.g. snapping to page 2 with a scrollOffset of 1400 scrolls by 1508 - 1400 =
                    // 108 px.
                    int dx = pageOffset(currentPage) - scrollOffset;
                    LogUtil.d("OnePageRecyclerView", "currentPosition = " + currentPage + " , dx = " + dx + " , getCurrentScrollX(currentPosition) = "
                            + pageOffset(currentPage) + " , scrollX = " + scrollOffset);
                    smoothScrollBy(dx, 0);
                    // Returning true keeps the release from the base class, so its own fling does
                    // not compete with the snap.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging is cleared only by an up or cancel after a drag, so the first move of
                // each gesture fixes dragStartX.
                if (!dragging) {
                    dragStartX = event.getX();
                    LogUtil.d("OnePageRecyclerView", "MotionEvent.ACTION_MOVE , downX = " + dragStartX);
                    dragging = true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Kept because the forward clamp reads getItemCount, so an adapter must be set before the
        // first forward snap.
        this.adapter = adapter;
    }

    /**
     * Does not scroll the view; once the content is back at its start, calling it lets the next
     * snap compute dx from zero.
     */
    public void resetScroll() {
        scrollOffset = 0;
        currentPage = 0;
    }
}
