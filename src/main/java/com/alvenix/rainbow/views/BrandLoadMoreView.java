package com.alvenix.rainbow.views;

import com.alvenix.rainbow.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The footer at the end of a brand's horizontal house list: loading, failed or no more houses.
 */
public class BrandLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_brand_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
