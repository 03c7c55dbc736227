package com.ralsatix.seller.my.entity.v3;

import java.util.List;

/**
 * One page of the shop's payment items.
 */
public class BedListModel {
    public List<BedListEntity> dataList;
    /**
     * The page count follows by rounding up, e.g. total 45 at per_page 20 gives 3 pages.
     */
    public int total;
    public int per_page;
}
