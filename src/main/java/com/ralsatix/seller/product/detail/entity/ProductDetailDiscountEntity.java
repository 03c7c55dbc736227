/*
 * Holds a shop's running activities and its coupons, readable only through getters, since the
 * class has no setters and no constructor that fills it. A coupon extends the activity type and
 * adds nothing, so a coupon carries every activity field and can be handled wherever an activity
 * is expected. Either list stays null if it was never filled.
 */
package com.ralsatix.seller.product.detail.entity;

import java.util.List;

/**
 * The shop's running activities and coupons.
 */
public class ProductDetailDiscountEntity {
    private List<ActivityBean> activity;
    private List<CouponsBean> coupons;

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    /**
     * Money limits, amounts and the time are kept as text as received; nothing here parses or
     * checks them.
     */
    public static class ActivityBean {
        private String limit_money;
        private String money;
        private String type_name;
        private String sort_name;
        private String hotel_name;
        private String time;

        public String getLimit_money() {
            return limit_money;
        }

        public String getMoney() {
            return money;
        }

        public String getType_name() {
            return type_name;
        }

        public String getSort_name() {
            return sort_name;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * A coupon; the same fields as an activity.
     */
    public static class CouponsBean extends ActivityBean {
    }
}
