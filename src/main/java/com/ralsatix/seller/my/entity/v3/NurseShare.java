package com.ralsatix.seller.my.entity.v3;

/**
 * The mini-program card of the shop.
 */
public class NurseShare {
    /**
     * Public fields with no getters; Gson sets each one directly from the JSON key of the same
     * name.
     */
    public String url;
    public String avatar;
    public String hotel_name;
    public String activity;
    public String share_url;
}
