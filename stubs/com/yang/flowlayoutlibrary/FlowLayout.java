/*
 * Stand-in for the keyword flow layout (com.yang.flowlayoutlibrary), which no registry serves: one
 * text tag per string, laid out in rows; a tap on a tag reports its text.
 */
package com.yang.flowlayoutlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these texts as the tags, in place of any shown before. */
    public void setFlowLayout(List<String> texts, final OnItemClickListener listener) {
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final String text : texts) {
            TextView tag = new TextView(getContext());
            tag.setText(text);
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(text);
                }
            });
            addView(tag, lp);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
