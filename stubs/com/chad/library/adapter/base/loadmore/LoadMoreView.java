/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves: the
 * footer a list shows while it loads more rows, after a failure and at the end.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /** Shows the part of the footer that tells the status; the default status shows none. */
    public void show(View footer, int status) {
        footer.findViewById(getLoadingViewId()).setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadFailViewId()).setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadEndViewId()).setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
    }
}
