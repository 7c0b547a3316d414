/*
 * Fades a view in or out by animating its alpha from 0 to 1 or back over 500 ms.
 */
package com.alvenix.rainbow.util;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewFadeUtils {
    public static void fadeView(final View view, boolean visible) {
        ValueAnimator animator;
        if (visible) {
            // Made visible before the fade-in starts so the rising alpha can be seen.
            view.setVisibility(View.VISIBLE);
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            // The delay matches the 500 ms animation, so the view becomes GONE only once it has
            // faded to transparent.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 500);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = Float.valueOf(String.valueOf(animation.getAnimatedValue()));
                view.setAlpha(value);
            }
        });
        animator.setDuration(500);
        animator.start();
    }
}
