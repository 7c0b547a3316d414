/*
 * Draws a horizontal track with six evenly spaced stops, a label under each and a thumb that
 * slides between them. A tap that goes down and up on the same stop animates the thumb there and
 * reports the index to OnSelectListener when the animation ends. Drawing, hit-testing and
 * animation share one geometry: the track runs from edgePadding to width - edgePadding at height
 * thumbRadius, and stop i sits at lineWidth / 5 * i + edgePadding, with the step truncated to an
 * int. width is known only after onMeasure.
 */
package com.alvenix.rainbow.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.util.DensityUtil;

public class ClickSeekbar extends View {
    int colorPrimary;
    int colorSecondary;
    int labelTextSize;
    Paint paint;
    int strokeWidth;
    int dotRadius;
    int thumbRadius;
    int width;
    int edgePadding;
    int extraPadding = 2;
    /**
     * Index of the selected stop. animateTo updates it as the animation begins, not when it ends.
     */
    int position = 0;
    float thumbX = 0;
    boolean animating = false;
    /**
     * Drawing always reads indices 0 to 5, so any replacement array needs at least six labels.
     */
    String[] labels = {"500m", "1km", "1.5km", "2km", "3km", "5km"};
    boolean firstLayout = true;
    OnSelectListener onSelectListener;
    private static String TAG = "ClickSeekbar";
    /**
     * Scratch rect reused by computeLayout and onDraw. onMeasure reads its height, which reflects
     * whichever label was measured last.
     */
    private Rect textBounds;

    public ClickSeekbar(Context context) {
        this(context, null);
    }

    public ClickSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Paint text size does not use labelTextSize.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
            case R.styleable.ProgressView_pv0PrimaryColor:
                colorPrimary = ta.getColor(attr, Color.BLACK);
                break;

            case R.styleable.ProgressView_pv1SecondaryColor:
                colorSecondary = ta.getColor(attr, Color.BLACK);
                break;

            case R.styleable.ProgressView_pv2LabelTextSize:
                labelTextSize = ta.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                                getResources().getDisplayMetrics()));
                break;

            default:
                break;
            }
        }
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.spToPx(context, 12));
        strokeWidth = DensityUtil.dpToPx(context, 2.5f);
        dotRadius = DensityUtil.dpToPx(context, 6f);
        thumbRadius = DensityUtil.dpToPx(context, 12f);

        computeLayout();
    }

    private int pickIndex(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only the track row, strictly between 0 and twice thumbRadius, is tappable; the labels
        // below it are not.
        if (y > 0 && y < thumbRadius * 2) {
            int lineWidth = width - edgePadding * 2;
            for (int i = 0; i < 6; i++) {
                // Stop i accepts x strictly between lineWidth/5*i and that plus 2*edgePadding, a
                // band centered on its dot. With width 500 and edgePadding 24, lineWidth is 452
                // and the step is 90, so stop 2 accepts 180 to 228 around its dot at 204.
                float start = lineWidth / 5 * i;
                float end = lineWidth / 5 * i + edgePadding * 2;
                if (x > start && x < end) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void computeLayout() {
        thumbX = thumbRadius;
        edgePadding = thumbRadius;
        textBounds = new Rect();
        paint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
        int textWidth = textBounds.width() + getPaddingLeft() + getPaddingRight();
        // When the first label plus horizontal padding is wider than the thumb, padding grows to
        // half that width plus extraPadding, so a label centered under the end stop stays inside
        // the view. For example, thumbRadius 24 and a text width of 60 give edgePadding 32.
        if (textWidth > thumbRadius * 2) {
            edgePadding = textWidth / 2 + extraPadding;
            thumbX = edgePadding;
        }
    }

    int pressedIndex = -1;

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public void animateTo(final int target) {
        // Taps during a running animation, or on the current stop, are ignored.
        if (animating) {
            return;
        }
        if (position == target) {
            return;
        }
        int lineWidth = width - edgePadding * 2;
        float start = lineWidth / 5 * position + edgePadding;
        float end = lineWidth / 5 * target + edgePadding;
        position = target;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        // Duration in ms equals the pixel distance, capped at 500, so a hop of 90 px takes 90 ms.
        int duration = Math.abs((int) (start - end));
        if (duration > 500) {
            duration = 500;
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears of a selection only once the thumb arrives; setItems never
                // calls it.
                animating = false;
                if (onSelectListener != null) {
                    onSelectListener.onSelect(target);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.start();

    }

    public void setItems(String[] labels, int currentPosition) {
        this.labels = labels;
        this.position = currentPosition;
        computeLayout();
        // Before the first measure width is 0, so onMeasure's first-layout step places the thumb
        // again.
        thumbX = (width - edgePadding * 2) / 5 * position + edgePadding;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xff434343);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(edgePadding, thumbRadius, width - edgePadding, thumbRadius, paint);
        paint.setColor(0xfff6b37f);
        canvas.drawLine(edgePadding, thumbRadius, thumbX, thumbRadius, paint);
        int lineWidth = width - edgePadding * 2;
        for (int i = 0; i < 6; i++) {
            float x = lineWidth / 5 * i + edgePadding;
            // Stops strictly left of the thumb take the highlight colour; the stop under the thumb
            // is covered by the thumb itself.
            if (thumbX > x) {
                paint.setColor(0xfff6b37f);
            } else {
                paint.setColor(0xff434343);
            }
            canvas.drawCircle(x, thumbRadius, dotRadius, paint);
            paint.setColor(0xff434343);
            paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            float startX = x - (textBounds.width() / 2f);
            float startY = thumbRadius * 2 + textBounds.height() * 1.5f;
            canvas.drawText(labels[i], startX, startY, paint);
        }
        paint.setColor(0xfff6b37f);
        canvas.drawCircle(thumbX, thumbRadius, dotRadius, paint);
        paint.setColor(0x80f6b37f);
        canvas.drawCircle(thumbX, thumbRadius, thumbRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact width the view assumes 500 px. Height defaults to the thumb diameter
        // plus two text heights.
        int w = MeasureSpec.EXACTLY == modeWidth ? widthSize : 500;
        int h = MeasureSpec.EXACTLY == modeHeight ? heightSize : thumbRadius * 2
                + textBounds.height() * 2;
        width = w;
        setMeasuredDimension(w, h);
        // The thumb can only be placed once width is known, so the first measure positions it for
        // the current position.
        if (firstLayout) {
            firstLayout = false;
            thumbX = (width - edgePadding * 2) / 5 * position + edgePadding;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressedIndex = pickIndex(event);
            break;

        case MotionEvent.ACTION_UP:
            int index = pickIndex(event);
            // A selection needs the same stop under both down and up, so sliding off a stop
            // cancels the tap.
            if (pressedIndex != -1 && index != -1) {
                if (pressedIndex == index) {
                    animateTo(index);
                }
            }
            break;

        default:
            break;
        }
        // Consuming every event keeps ACTION_UP coming to this view after ACTION_DOWN.
        return true;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }
}
