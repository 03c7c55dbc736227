// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served by any registry): the members this app calls, written from its callers.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; the type picks the layout given to addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
