/*
 * Gives every item a left offset of space pixels and adapter position 0 twice that, leaving the
 * other sides at zero.
 */
package com.alvenix.rainbow.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    // the first item gets double left spacing
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position gives -1 here and gets the single space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 2 * this.space;
        } else {
            outRect.left = this.space;
        }
    }
}
