package com.ralsatix.seller.order.model;

/**
 * Reply type of the order actions; its goods and discount rows are also the rows of the refund
 * detail.
 */
public class OrderDetailModel {

    /**
     * One goods row; a row with a note has its service done (note, photos "a,b", time).
     */
    public static class GoodsBean {
        /**
         * Also parsed for each goods row of ReturnOrderDetailModel, so renaming a field changes
         * both replies.
         */
        private String name;
        private String origin_price;
        private String icon;
        private int goods_num;
        private String buy_point;
        private String note;
        private String img_url;
        private String completed_at;
        private int status;
        private int order_goods_id;
        private String text;

        public String getName() {
            return name;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getIcon() {
            return icon;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getBuy_point() {
            return buy_point;
        }

        public String getNote() {
            return note;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getCompleted_at() {
            return completed_at;
        }

        public int getStatus() {
            return status;
        }

        public int getOrder_goods_id() {
            return order_goods_id;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * OrderBean holds no fields of its own here; it only groups DiscountsBean.
     */
    public static class OrderBean {

        /**
         * One discount of the order.
         */
        public static class DiscountsBean {
            private String name;
            /**
             * The discount amount stays the string sent, not a number.
             */
            private String money;

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
