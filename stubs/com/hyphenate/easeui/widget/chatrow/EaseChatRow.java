/*
 * Stand-in for the EaseUI kit's chat row (com.hyphenate.easeui), which no registry serves: a row of
 * the chat list showing one message, built by the subclass's hooks. Only the members the app's
 * rows use.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected BaseAdapter adapter;

    /** The hooks run here, before a subclass's constructor sets its own fields. */
    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
        onSetUpView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Shows the message in the row. */
    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();

    /** Called when the message changes after the row shows it. */
    protected abstract void onUpdateView();
}
