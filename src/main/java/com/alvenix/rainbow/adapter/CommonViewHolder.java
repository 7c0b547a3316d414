/*
 * Wraps one list row in a RecyclerView holder, built around a view the caller already has or by
 * inflating a layout resource; the constructor keeps the context and root view and starts an empty
 * SparseArray.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View rootView;
    private Context context;
    public CommonViewHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }
    public static CommonViewHolder wrapView(Context context, View view){
        return new CommonViewHolder(context, view);
    }
    public static CommonViewHolder inflateLayout(Context context, ViewGroup parent, int layoutId){
        // Passing parent with attach false lets the parent supply layout params while RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, view);
    }
}
