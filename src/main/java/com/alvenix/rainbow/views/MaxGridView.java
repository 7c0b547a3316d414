/*
 * Makes the grid report its full content height instead of a scrolling window, by replacing the
 * incoming height spec with a very large AT_MOST limit so that every row gets laid out.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MaxGridView extends GridView {
    public MaxGridView(Context context) {
        super(context);
    }

    public MaxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size inside the bits that MeasureSpec reserves
        // for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
