/*
 * Backs a list view with a list of strings held by reference; count, item and row id come from
 * that list, and subclasses draw the rows from objs and context.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over strings; subclasses draw the rows.
 */
public abstract class StringListAdapter extends BaseAdapter {

    List<String> objs;
    Context context;

    public StringListAdapter(List<String> objs, Context context) {
        this.objs = objs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
