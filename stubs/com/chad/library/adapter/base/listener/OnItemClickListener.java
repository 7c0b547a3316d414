/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves: a touch
 * listener of a RecyclerView that reports a tap on a row with the row's index in the data.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Only single taps are reported here; the library's click listener also gives rows pressed
     * feedback and handles long clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                    if (!BaseQuickAdapter.isRowType(holder.getItemViewType())) {
                        return false;
                    }
                    onSimpleItemClick(adapter, child, holder.getAdapterPosition() - adapter.getHeaderLayoutCount());
                    return true;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }
}
