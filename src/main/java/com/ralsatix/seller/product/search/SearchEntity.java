/*
 * Wraps one page of keyword search results: the outer object holds a ListBean with the page's
 * items and last_page, the number of the final page. Each item is a short goods summary whose
 * fields are all text, including its id and its price.
 */
package com.ralsatix.seller.product.search;

import java.util.List;

/**
 * One page of the shop's goods that match a keyword.
 */
public class SearchEntity {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<DataBean> data;
        /**
         * Number of the last page of results, not a count of items.
         */
        private int last_page;

        public List<DataBean> getData() {
            return data;
        }

        public int getLast_page() {
            return last_page;
        }

        public static class DataBean {
            private String id;
            private String name;
            /**
             * Price, sale count and praise rate arrive as text, unlike the float price of
             * ProductDetailEntity.GoodsBean.
             */
            private String origin_price;
            private String sale_num;
            private String applause_rate;
            private String icon;
            private String buy_point;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOrigin_price() {
                return origin_price;
            }

            public String getSale_num() {
                return sale_num;
            }

            public String getApplause_rate() {
                return applause_rate;
            }

            public String getIcon() {
                return icon;
            }

            public String getBuy_point() {
                return buy_point;
            }
        }
    }
}
