package com.telrenex.library.weight.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that asks its listener for the next page when it is scrolled to the last row.
 * Setting a listener (re)enables paging; setLoadingData(false) or loadMoreComplete(true) stops it.
 */
public class AutoRecyclerView extends RecyclerView {
    private LoadDataListener mListener;
    /**
     * isLoadingData is the caller's switch. isLoading blocks a second request while a page is in
     * flight. isNoMore stops paging after the last page.
     */
    private boolean isLoadingData = true;
    private boolean isLoading = false;
    private boolean isNoMore = false;

    public AutoRecyclerView(Context context) {
        super(context);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        mListener = listener;
        isLoadingData = true;
        isLoading = false;
        isNoMore = false;
    }

    /** Ends the running load; noMore true means the last page has arrived. */
    public void loadMoreComplete(boolean noMore) {
        isLoading = false;
        isNoMore = noMore;
    }

    public void setLoadingData(boolean loadingData) {
        isLoadingData = loadingData;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy <= 0 covers upward scrolls and the 0,0 call RecyclerView makes after layout, so
        // neither triggers a load.
        if (mListener == null || !isLoadingData || isLoading || isNoMore || dy <= 0) return;
        LayoutManager manager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses trigger loading. With 20 items, this fires
        // once position 19 is visible.
        if (manager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            // Set before calling the listener, so a loadMoreComplete made inside onLoadMore is not
            // overwritten.
            isLoading = true;
            mListener.onLoadMore();
        }
    }

    public interface LoadDataListener {
        void onLoadMore();
    }
}
