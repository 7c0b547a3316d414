/*
 * Helpers for span layouts: attachSpanLookup routes a grid's span sizes through a
 * SpanSizeProvider, and setFullSpan stretches one item across a staggered grid.
 */
package com.alvenix.rainbow.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class RecyclerViewUtils {

    /**
     * Receives the grid and its earlier lookup with the position, so an implementation can defer
     * to the old lookup for positions it does not handle.
     */
    public interface SpanSizeProvider {

        int spanSizeFor(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup spanLookup, int position);
    }

    //把此分段配置加给RecyclerView
    public static void attachSpanLookup(final RecyclerView.Adapter adapter, RecyclerView recyclerView, final RecyclerViewUtils.SpanSizeProvider spanSizeProvider) {

        // The adapter is told of the RecyclerView first, whatever the layout manager; only a
        // GridLayoutManager gets the new lookup.
        adapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The old lookup is read before being replaced; read afterwards, a provider that
            // delegates to it would call back into itself.
            final GridLayoutManager.SpanSizeLookup spanLookup = gridLayoutManager.getSpanSizeLookup();

            // 分段配置
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeProvider.spanSizeFor(gridLayoutManager, spanLookup, position);
                }
            });

            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    //把view设为整行显示
    public static void setFullSpan(RecyclerView.ViewHolder holder) {

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Missing params or those of another layout manager leave the item unchanged.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {

            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }
}
