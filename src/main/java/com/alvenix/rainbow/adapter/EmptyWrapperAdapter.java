/*
 * Wraps another RecyclerView adapter and replaces its content with one placeholder row while the
 * inner adapter has no items and a placeholder is set, either a View or a layout resource. Each
 * callback calls shouldShowEmpty again, so the choice follows the inner count at that moment and
 * no flag is stored. When there is content, count, view type, creation and binding pass straight
 * to the inner adapter. On a grid the placeholder takes the full span.
 */
package com.alvenix.rainbow.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给Adapter 添加空的布局。
 */

public class EmptyWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    private View emptyView;
    /**
     * 0 means no layout resource, and shouldShowEmpty treats it as unset.
     */
    private int emptyLayoutRes;

    public EmptyWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private boolean shouldShowEmpty() {
        // Both conditions are needed. With no placeholder set, an empty inner adapter yields 0
        // rows rather than 1.
        return (emptyView != null || emptyLayoutRes != 0) && innerAdapter.getItemCount() == 0;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    @Override
    public int getItemCount() {
        return shouldShowEmpty() ? 1 : innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder gets view type Integer.MAX_VALUE - 1. The inner adapter must not use
        // that value, or its holders would mix with the placeholder's.
        return shouldShowEmpty() ? Integer.MAX_VALUE - 1 : innerAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerViewUtils.attachSpanLookup(innerAdapter, recyclerView, new RecyclerViewUtils.SpanSizeProvider() {
            @Override
            public int spanSizeFor(GridLayoutManager lm, GridLayoutManager.SpanSizeLookup cl, int position) {
                // Example on a 3-column grid: while empty the span is 3. Otherwise it is the inner
                // lookup's span, or 1 when there is no lookup.
                return shouldShowEmpty() ? lm.getSpanCount() : cl != null ? cl.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind.
        if (!shouldShowEmpty()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (shouldShowEmpty()) {
            // A supplied View takes precedence over the layout resource.
            return emptyView != null ? CommonViewHolder.wrapView(parent.getContext(), emptyView) : CommonViewHolder.inflateLayout(parent.getContext(), parent, emptyLayoutRes);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // The inner callback runs first. RecyclerViewUtils.setFullSpan is then applied only to the
        // placeholder.
        if (shouldShowEmpty()) {
            RecyclerViewUtils.setFullSpan(holder);
        }
    }
}
