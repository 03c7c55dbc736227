package com.ralsatix.seller.order.activity.bean;

import java.io.Serializable;

/**
 * The shop that sells the goods and serves the order.
 */
public class BusinessBean implements Serializable {
    /**
     * Serializable so it can travel inside DetailBeanV5; both fields are Strings, which need
     * nothing more.
     */
    private String hotel_name;
    private String avatar;

    public String getHotel_name() {
        return hotel_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
