/*
 * Holds one refund as Gson parses it: the top-level refund fields plus a nested elder, a nested
 * payer and goods rows. The goods reuse OrderDetailModel.GoodsBean, so a row's note, photos and
 * completion time read the same way as in the order actions.
 */
package com.ralsatix.seller.order.model;

import java.util.List;

/**
 * One refund's detail: the order, its elder, payer and goods, and the refusal photos.
 */
public class ReturnOrderDetailModel {
    private int id;
    /**
     * An int, 0 when the key is missing.
     */
    private int refund_status;
    private String back_money;
    /**
     * Kept as a string; nothing here parses it as a date.
     */
    private String order_time;
    private String order_id;
    private String user_note;
    private String refuse_img;
    private ElderBean elder;
    /**
     * This is the nested payer type below, not OrderDetailModel.OrderBean, which holds only
     * discounts.
     */
    private OrderBean order;
    private List<OrderDetailModel.GoodsBean> goods;

    public int getId() {
        return id;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public String getBack_money() {
        return back_money;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_note() {
        return user_note;
    }

    public String getRefuse_img() {
        return refuse_img;
    }

    public ElderBean getElder() {
        return elder;
    }

    public OrderBean getOrder() {
        return order;
    }

    public List<OrderDetailModel.GoodsBean> getGoods() {
        return goods;
    }

    /**
     * The elder bound to the order; id "0" when there is none.
     */
    public static class ElderBean {
        /**
         * A string here, unlike the int ids elsewhere, so a check for no elder compares against
         * "0" as text.
         */
        private String id;
        private String name;
        private String bed_no;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBed_no() {
            return bed_no;
        }
    }

    /**
     * Who paid the order.
     */
    public static class OrderBean {
        private String payer_name;
        private String phone;
        private String relation;

        public String getPayer_name() {
            return payer_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getRelation() {
            return relation;
        }
    }
}
