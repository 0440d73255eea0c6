package com.ixvoro.android.commonlib.base;

import com.ixvoro.android.commonlib.R;

/**
 * 加载更多的View
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    /**
     * Layout for the load-more row. The other three return the view ids for its end, fail and
     * loading states.
     */
    public int getLayoutId() {
        return R.layout.teddy_load_more_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

}
