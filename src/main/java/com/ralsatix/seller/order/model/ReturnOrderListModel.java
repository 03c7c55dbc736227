/*
 * Holds one page of refunds: the rows and the last page number. Each row carries its status as
 * both a code and a display name, plus its goods lines. Nothing here ties the name to the code;
 * both are read as sent.
 */
package com.ralsatix.seller.order.model;

import java.util.List;

/**
 * One page of the refund list.
 */
public class ReturnOrderListModel {
    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * One refund; refund_status 1 waits for the shop, 2 is refunded, 3 is refused.
     */
    public static class DataBean {
        private int id;
        /**
         * Kept as a string as received; nothing here counts it down or parses it.
         */
        private String remaining_time;
        private int refund_status;
        private String refund_status_name;
        /**
         * The refund's own count, separate from each goods line's goods_num; it is not summed from
         * them here.
         */
        private int goods_num;
        private String pay_price;
        private List<GoodsBean> goods;

        public int getId() {
            return id;
        }

        public String getRemaining_time() {
            return remaining_time;
        }

        public int getRefund_status() {
            return refund_status;
        }

        public String getRefund_status_name() {
            return refund_status_name;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getPay_price() {
            return pay_price;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * The goods the refund is for.
         */
        public static class GoodsBean {
            private String icon;
            private String name;
            private int goods_num;
            private String buy_point;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public String getBuy_point() {
                return buy_point;
            }
        }
    }
}
