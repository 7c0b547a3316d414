/*
 * Wraps a content area with three status screens (loading, error and empty), inflated from library
 * layouts and stacked centered in this frame. Each show call hides every child and then reveals
 * one, so one status is visible afterwards. The error and empty screens take their message text,
 * and an icon for empty, just before being shown. Tapping the error screen with a retry listener
 * set switches to loading before the listener runs. The constructor builds the children and at
 * once shows the last one added.
 */
package com.alvenix.rainbow.third.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;

public class StatusViewLayout extends FrameLayout {
    private int emptyLayoutRes = R.layout.lib_status_view_layout_empty;
    private int errorLayoutRes = R.layout.lib_status_view_layout_error;
    private int loadingLayoutRes = R.layout.lib_status_view_layout_loading;

    private FrameLayout.LayoutParams childLayoutParams;
    private View loadingView;
    private View errorView;
    private View emptyView;

    private TextView emptyText;
    private ImageView emptyIcon;
    private TextView errorText;

    private OnClickListener retryListener;

    public StatusViewLayout(Context context) {
        this(context, null);
    }

    public StatusViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        showLastChild();
    }

    private void initViews() {
        // One params object is shared by all three children: wrap-content and centered, so each
        // status sits in the middle of the frame.
        childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childLayoutParams.gravity = Gravity.CENTER;

        loadingView = LayoutInflater.from(getContext()).inflate(loadingLayoutRes, null);

        errorView = LayoutInflater.from(getContext()).inflate(errorLayoutRes, null);
        emptyView = LayoutInflater.from(getContext()).inflate(emptyLayoutRes, null);

        emptyText = (TextView) emptyView.findViewById(R.id.lib_tv_empty_msg);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.lib_iv_empty_msg);
        errorText = (TextView) errorView.findViewById(R.id.lib_tv_error);

        // Add order matters: showLastChild reveals the last child, so adding emptyView last makes
        // the empty screen the initial state.
        addView(loadingView, childLayoutParams);
        addView(errorView, childLayoutParams);
        addView(emptyView, childLayoutParams);

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the error stays up. With one, loading
                // is shown first so the retry is visibly under way while the listener works.
                if (retryListener != null) {
                    showLoading();
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void showLoading() {
        // Hides every child, not only the three status views, so any other child of this frame is
        // hidden too while a status shows.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showErrorMessage(String msg) {
        errorText.setText(msg);
        showError();
    }

    public void showEmptyMessage(String msg, int res) {
        emptyText.setText(msg);
        emptyIcon.setImageResource(res);
        showEmpty();
    }

    public void showError() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showLastChild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        // Needs at least one child; right after construction that child is emptyView.
        getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
    }

    public void setOnRetryListener(OnClickListener onRetryListener) {
        retryListener = onRetryListener;
    }
}
