package com.ixvoro.android.commonlib.base;

import com.ixvoro.android.commonlib.R;

/**
 * 加载更多的View
 */
public class LoadMoreView extends f.b.a.b.a.a.a {

    /**
     * Layout for the load-more row. f, g and i return the view ids for its end, fail and loading
     * states.
     */
    public int p() {
        return R.layout.teddy_load_more_view;
    }

    @Override
    protected int f() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int g() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int i() {
        return R.id.load_more_loading_view;
    }

}
