/*
 * Shows a Fresco image through a Matrix that gestures edit. The scale detector and the gesture
 * detector each change the matrix, then call keepInView, which clamps it and invalidates so onDraw
 * repaints with it. onTouchEvent hands every event to both detectors, pinch first, and always
 * claims the event. The matrix only ever gets uniform scales and translations, so its X scale
 * stands for the whole zoom. setPhotoUri clears the zoom before each new image.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A photo that zooms: pinch or double-tap to zoom (up to 3x), drag to move a zoomed photo; a single
 * tap is reported to the tap listener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so postScale multiplies the
                // current zoom about the fingers' centre, and keepInView then pulls it back inside
                // 1 to MAX_SCALE.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom snaps back to identity, otherwise the photo zooms
                // 2x about the tap. For example, a tap at x=300 gives a translation of 300 - 2*300
                // = -300.
                if (getScale() > 1f) {
                    matrix.reset();
                } else {
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                keepInView();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distances are the old position minus the new one, so negating
                // them moves the photo with the finger. At scale 1, keepInView clamps any move
                // back to 0, so an unzoomed photo does not drag.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    public void setPhotoUri(Uri uri) {
        matrix.reset();
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the scale between 1 and MAX_SCALE and the zoomed photo covering the view. */
    private void keepInView() {
        float[] values = new float[9];
        matrix.getValues(values);
        // For a view 1000 wide at scale 2, the translation may run from 1000*(1-2) = -1000 to 0. A
        // drag to -1200 stops at -1000 and one to 50 stops at 0. A scale of 4 becomes 3, and one
        // of 0.5 becomes 1.
        float scale = Math.max(1f, Math.min(values[Matrix.MSCALE_X], MAX_SCALE));
        float x = Math.min(0f, Math.max(getWidth() * (1 - scale), values[Matrix.MTRANS_X]));
        float y = Math.min(0f, Math.max(getHeight() * (1 - scale), values[Matrix.MTRANS_Y]));
        // setScale rebuilds the matrix from the origin, dropping any pivot, and the clamped
        // translation is then added back on top.
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zoomed photo keeps the drag from the pager around it.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture, so both detectors see
        // its later events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the matrix from carrying over to whatever the canvas draws after
        // this view.
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
