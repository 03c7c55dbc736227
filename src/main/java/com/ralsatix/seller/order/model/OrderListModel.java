/*
 * Carries one page of orders as a tree. The top level holds the per-tab counts, the page count and
 * the order rows, and each row holds its elder and its goods lines. Every field is read through a
 * getter; the only setter is on the goods line's icon. The nested GoodsBean is a separate type
 * from the same-named ones in OrderDetailModel and ReturnOrderListModel, so instances cannot be
 * passed between them.
 */
package com.ralsatix.seller.order.model;

import java.util.List;

/**
 * One page of the order list, with the order counts of every status tab.
 */
public class OrderListModel {
    private NumsBean nums;
    /**
     * Named total_page, while ReturnOrderListModel, PersonnelModel and QinShuListModel read
     * last_page for their paging.
     */
    private int total_page;
    private List<DataListBean> dataList;

    public NumsBean getNums() {
        return nums;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * The number of orders in each status tab.
     */
    public static class NumsBean {
        private int wait_order_num;
        private int wait_serve_num;
        private int completed_num;
        private int wait_refund;
        private int wait_pay_num;
        /**
         * Taken as sent; the class does not add up the other five counts to get it.
         */
        private int all_num;

        public int getWait_order_num() {
            return wait_order_num;
        }

        public int getWait_serve_num() {
            return wait_serve_num;
        }

        public int getCompleted_num() {
            return completed_num;
        }

        public int getWait_refund() {
            return wait_refund;
        }

        public int getWait_pay_num() {
            return wait_pay_num;
        }

        public int getAll_num() {
            return all_num;
        }
    }

    /**
     * One order in the list.
     */
    public static class DataListBean {
        private int id;
        private int status;
        private String status_name;
        private String order_time;
        /**
         * Null when the key is absent, so an order without an elder must be checked before reading
         * its name or bed.
         */
        private ElderBean elder;
        private List<GoodsBean> goods;
        private int completed_goods_num;
        private int goods_num;
        private String pay_price;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getOrder_time() {
            return order_time;
        }

        public ElderBean getElder() {
            return elder;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public int getCompleted_goods_num() {
            return completed_goods_num;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getPay_price() {
            return pay_price;
        }

        /**
         * The elder the order serves.
         */
        public static class ElderBean {
            private String name;
            private String bed_no;
            private String avatar;

            public String getName() {
                return name;
            }

            public String getBed_no() {
                return bed_no;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * One goods line of the order.
         */
        public static class GoodsBean {
            private String icon;
            private String name;
            private int goods_num;
            private String buy_point;

            public String getIcon() {
                return icon;
            }

            /**
             * The only setter in the file: it changes the icon in place, so every holder of this
             * row's list sees the new value.
             */
            public void setIcon(String icon) {
                this.icon = icon;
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
