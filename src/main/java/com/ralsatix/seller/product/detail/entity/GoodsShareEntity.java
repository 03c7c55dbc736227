/*
 * Holds what a goods poster needs: the QR code URL and a nested goods record, which in turn holds
 * the shop. Every price is a string as received, and there are no setters.
 */
package com.ralsatix.seller.product.detail.entity;

/**
 * The poster of a goods: its QR code, the goods and the shop.
 */
public class GoodsShareEntity {
    private String qr_code_url;
    /**
     * Null when the key is absent, and the shop with it.
     */
    private GoodsBean goods;

    public String getQr_code_url() {
        return qr_code_url;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String icon;
        private String name;
        private String origin_price;
        private String pension_money;
        private String amount_to_price;
        private BusinessBean business;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getPension_money() {
            return pension_money;
        }

        public String getAmount_to_price() {
            return amount_to_price;
        }

        public BusinessBean getBusiness() {
            return business;
        }
    }

    /**
     * Its own type, not order.activity.bean.BusinessBean; its image field is spelled avator, not
     * avatar as in that class.
     */
    public static class BusinessBean {
        private String hotel_name;
        private String avator;

        public String getHotel_name() {
            return hotel_name;
        }

        public String getAvator() {
            return avator;
        }
    }
}
