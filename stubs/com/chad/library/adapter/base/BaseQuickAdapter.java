/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves: a
 * RecyclerView adapter over the caller's own list, binding each row through convert, with header
 * views, an empty view, a load-more footer, row and child clicks and a fade-in.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int ALPHAIN = 1;
    // Row types of the adapter's own views, apart from any type a row may report.
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected List mData;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private LoadMoreView loadMoreView = new TextLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private boolean loadMoreEndGone;
    private int loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private int animationType;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(BaseViewHolder helper, Object item);

    public List getData() {
        return mData;
    }

    /**
     * Unlike the library, which also turns load-more back on here when a load-more listener is
     * set, this keeps loadMoreEnabled as it was, so after setEnableLoadMore(false) a new list
     * still shows no footer.
     */
    public void setNewData(List data) {
        mData = data == null ? new ArrayList() : data;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The library reports the added rows as a range insertion; this redraws the whole list, so no
     * insert animation runs.
     */
    public void addData(Collection data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Shown in place of the rows while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        boolean hidden = loadMoreStatus == LoadMoreView.STATUS_END && loadMoreEndGone;
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty() && !hidden ? 1 : 0;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** The listener is asked once for more rows each time the footer comes into view. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnabled = true;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(LoadMoreView.STATUS_END, gone);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL, false);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        loadMoreStatus = status;
        loadMoreEndGone = endGone;
        notifyDataSetChanged();
    }

    private void requestLoadMore() {
        loadMoreStatus = LoadMoreView.STATUS_LOADING;
        // Asked after the layout pass, as the listener may change the data at once.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMoreRequested();
            }
        });
    }

    /**
     * Only ALPHAIN is acted on, in onViewAttachedToWindow; the library's other animation types
     * have no constants here, and any other value shows no animation.
     */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    void onRowClick(BaseViewHolder holder) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, holder.itemView, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }

    void onChildClick(BaseViewHolder holder, View child) {
        if (itemChildClickListener != null) {
            itemChildClickListener.onItemChildClick(this, child, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }

    /** True for the views of rows, false for the header, empty and footer views. */
    public static boolean isRowType(int viewType) {
        return viewType != HEADER_VIEW && viewType != LOADING_VIEW && viewType != EMPTY_VIEW;
    }

    /** The row type of the data item at this index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of rows of this type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        int rows = showsEmptyView() ? 1 : mData.size();
        return getHeaderLayoutCount() + rows + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        int index = position - headers;
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final BaseViewHolder holder;
        if (viewType == HEADER_VIEW) {
            holder = new BaseViewHolder(detached(headerLayout));
        } else if (viewType == EMPTY_VIEW) {
            holder = new BaseViewHolder(detached(emptyLayout));
        } else if (viewType == LOADING_VIEW) {
            holder = new BaseViewHolder(loadMoreView.createView(parent));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == LoadMoreView.STATUS_FAIL) {
                        requestLoadMore();
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(holder);
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    private static View detached(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            if (loadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
                requestLoadMore();
            }
            loadMoreView.show(holder.itemView, loadMoreStatus);
        } else if (isRowType(viewType)) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /**
     * Only the fade runs here. Unlike the library, this gives the header, empty and footer views
     * no full span in a staggered grid, and gives a GridLayoutManager no span lookup, so in a grid
     * each of them takes one cell.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (animationType == ALPHAIN && isRowType(holder.getItemViewType()) && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** The footer lists show unless they set their own: one line of text per status. */
    private static class TextLoadMoreView extends LoadMoreView {
        private final int[] ids = {View.generateViewId(), View.generateViewId(), View.generateViewId()};

        /**
         * The value 0 is never inflated, because createView below builds the footer in code. The
         * library's default footer instead inflates its own layout, with a progress bar while
         * loading.
         */
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        protected int getLoadingViewId() {
            return ids[0];
        }

        @Override
        protected int getLoadFailViewId() {
            return ids[1];
        }

        @Override
        protected int getLoadEndViewId() {
            return ids[2];
        }

        @Override
        public View createView(ViewGroup parent) {
            LinearLayout footer = new LinearLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String[] texts = {"正在加载…", "加载失败，点击重试", "没有更多了"};
            for (int i = 0; i < ids.length; i++) {
                TextView text = new TextView(parent.getContext());
                text.setId(ids[i]);
                text.setText(texts[i]);
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, 24, 0, 24);
                footer.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return footer;
        }
    }
}
