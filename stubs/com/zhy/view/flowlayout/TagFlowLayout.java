/*
 * Stand-in for the hongyang flow layout (com.zhy.view.flowlayout), which no registry serves: a
 * flow layout of tags from a TagAdapter; a tap checks or unchecks the tag and is reported.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener listener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        showTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            addView(tag);
            setChecked(tag, adapter.checked.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any number of tags can be checked, since the library's max_select attribute,
                    // which can cap them, is not read here.
                    boolean check = adapter.checked.add(position);
                    if (!check) {
                        adapter.checked.remove(position);
                    }
                    setChecked(v, check);
                    if (listener != null) {
                        listener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private static void setChecked(View tag, boolean checked) {
        tag.setSelected(checked);
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(checked);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
