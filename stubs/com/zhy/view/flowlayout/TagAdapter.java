/*
 * Stand-in for the hongyang flow layout (com.zhy.view.flowlayout), which no registry serves: the
 * tags of a TagFlowLayout, with the positions that are checked.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    final Set<Integer> checked = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Checks exactly these positions; the layout shows it on its next redraw. */
    public void setSelectedList(Set<Integer> positions) {
        checked.clear();
        checked.addAll(positions);
    }

    /** Redraws the tags of the layout showing this adapter, with the checked positions. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.showTags();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
