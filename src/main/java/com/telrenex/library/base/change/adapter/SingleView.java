/*
 * Per-bind hooks the adapter calls to style a row as selected or unselected.
 */
package com.telrenex.library.base.change.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface SingleView {
    void onItemUnselectedView(BaseViewHolder helper);//未选中
    void onItemSelectedView(BaseViewHolder helper);//选中
}
