/*
 * A panel whose height the user drags, through a handle child, between minHeight and 90% of its
 * parent's height. Touches on the handle feed a GestureDetector: scrolls resize the panel live and
 * a fling records a direction. On finger-up the panel animates fully open or closed and notifies
 * OnDragDropListener when the animation ends. The animating flag blocks new animations and handle
 * input until the current one finishes. Height changes go through RelativeLayout.LayoutParams, so
 * the parent must be a RelativeLayout.
 */
package com.alvenix.rainbow.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.util.DensityUtil;

public class DragDropLinearLayout extends LinearLayout {

    int minHeight = 0;
    /**
     * Used only until onMeasure sets it to 90% of the parent's height.
     */
    int maxHeight = 1000;

    boolean expanded = false;
    boolean animating = false;

    private GestureDetector gestureDetector;
    private boolean attachedToFrame;
    private View dragHandle;

    private int dragHandleId, fallbackHandleId;

    OnDragDropListener dragListener;
    /**
     * -1 means no fling in the current gesture, 0 a downward fling (collapse) and 1 an upward one
     * (expand). Reset on each DOWN and after each animation.
     */
    int flingDirection = -1;
    Context context;

    public DragDropLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragDrop);
        // Min height defaults to 240dp.
        minHeight = (int) (a.getDimension(R.styleable.DragDrop_drag2MinHeight, DensityUtil.dpToPx(context, 240)));
        dragHandleId = a.getResourceId(R.styleable.DragDrop_drag0Handle, 0);
        fallbackHandleId = a.getResourceId(R.styleable.DragDrop_drag1FallbackHandle, 0);
        a.recycle();
        gestureDetector = new GestureDetector(new GestureHandler());
        // With long press off, holding the handle still before dragging does not stop onScroll
        // from firing.
        gestureDetector.setIsLongpressEnabled(false);
    }

    private void animateHeight(final boolean expand) {
        if (animating) {
            return;
        }
        animating = true;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        ValueAnimator animator = ValueAnimator.ofInt(getHeight(),
                expand ? maxHeight : minHeight);
        // Duration is a quarter of the pixel distance in ms, so growing from 400 to 1200 px takes
        // 200 ms.
        animator.setDuration((Math.abs(getHeight() -
                (expand ? maxHeight : minHeight))) / 4);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Reassigning the params on each frame makes the parent lay the panel out again at
                // the new height.
                params.height = value;
                setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                expanded = expand;
                if (dragListener != null) {
                    if (expand) {
                        dragListener.onExpanded();
                    } else {
                        dragListener.onCollapsed();
                    }
                }
                flingDirection = -1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.start();
    }

    private void expand() {
        animateHeight(true);
    }

    private void collapse() {
        animateHeight(false);
    }

    public void setExpandedState(boolean expanded, boolean animated) {
        animateHeight(expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a FrameLayout parent enables bringToFront on touch down.
        if ((parent != null) && (parent instanceof FrameLayout)) {
            attachedToFrame = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The handle attribute is tried first and the fallback only when no view has that id. One
        // of them must resolve, since the handle is used below without a check.
        dragHandle = findViewById(dragHandleId);

        if (dragHandle == null) {
            dragHandle = findViewById(fallbackHandleId);
        }

        dragHandle.setClickable(true);
        dragHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // disable gestures during animations
                if (animating) {
                    // Swallowing events while animating keeps a drag from fighting the running
                    // height animation.
                    return true;
                }

                int action = event.getAction();

                if ((action == MotionEvent.ACTION_DOWN) && attachedToFrame) {
                    bringToFront();
                }

                // onSingleTapUp and onFling both return false, so a tap or fling that ends in
                // ACTION_UP still reaches the settle step.
                boolean gestureResult = gestureDetector.onTouchEvent(event);

                if (!gestureResult && action == MotionEvent.ACTION_UP) {
                    // With no fling the panel toggles its state; otherwise 0 collapses and 1
                    // expands, whatever the current state.
                    if (flingDirection == -1) {
                        if (expanded) {
                            collapse();
                        } else {
                            expand();
                        }
                    } else if (flingDirection == 0) {
                        collapse();
                    } else {
                        expand();
                    }
                }

                // Returning false lets the handle's own click handling see the events too.
                return false;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        View parent = (View) getParent();
        if (parent != null) {
            // Recomputed on every measure so maxHeight tracks the parent; a 1000 px parent gives
            // 900.
            maxHeight = (int) (parent.getHeight() * 0.9);
        }
    }

    class GestureHandler implements GestureDetector.OnGestureListener {
        float lastRawY;
        float deltaY;

        @Override
        public boolean onDown(MotionEvent e) {
            flingDirection = -1;
            // Raw screen coordinates are used because the handle moves as the panel resizes, which
            // would skew view-local y.
            lastRawY = e.getRawY();
            deltaY = 0;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // deltaY holds the last scroll step and is positive when the finger moved down. With
            // no scroll before the fling it is 0, and the fling counts as expand.
            if (deltaY > 0) {
                flingDirection = 0; // collapse
            } else {
                flingDirection = 1; // expand
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // expand or collapse
            int dy = (int) (lastRawY - e2.getRawY());
            // An upward finger step gives a positive dy and grows the panel: at height 500, a 20
            // px step sets 520, clamped to maxHeight. Downward steps shrink it, but never below
            // minHeight.
            if (dy < 0) { // collapse
                if ((getHeight() + dy) > minHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height = getHeight() + dy;
                    setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height = minHeight;
                    setLayoutParams(params);
                }
            } else { // try expand
                if ((getHeight() + dy) < maxHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height = getHeight() + dy;
                    setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height = maxHeight;
                    setLayoutParams(params);
                }
            }
            deltaY = e2.getRawY() - lastRawY;
            lastRawY = e2.getRawY();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public static interface OnDragDropListener {
        public void onCollapsed();

        public void onExpanded();
    }

    public void setOnDragDropListener(OnDragDropListener dragListener) {
        this.dragListener = dragListener;
    }
}
