package com.telrenex.library.weight.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ralsatix.seller.library.R;

/**
 * The list footer: loading, load failed, and no more rows.
 */
public class MyLoadMoreView2 extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.view_load_more2;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
