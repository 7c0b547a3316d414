package com.alvenix.rainbow.views;

import android.view.View;

/**
 * Told of a single tap on a view, with where it fell.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
