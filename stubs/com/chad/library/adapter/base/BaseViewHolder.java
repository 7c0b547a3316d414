/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves: the row
 * holder that finds, fills and wires the row's views.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** Clicks on this child reach the adapter's child-click listener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
        return this;
    }

    /** Clicks on this nested child count as clicks on the row. */
    public BaseViewHolder setNestView(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onRowClick(BaseViewHolder.this);
            }
        });
        return this;
    }

    @Override
    public void onClick(View v) {
        adapter.onChildClick(this, v);
    }
}
