package com.ralsatix.seller.markting.discount;

/**
 * A shop coupon of v2/coupons/list. money is the spending threshold, limit_money the face value
 * as shown ("¥50"); status 1 in progress, 2 ended (status_name says how), 3 not started.
 */
public class DiscountEntity {
    /**
     * Primitive ints read 0 when a key is missing. For status, 0 is none of 1, 2 or 3.
     */
    private int id;
    private String money;
    /**
     * This is display text such as "¥50", not a number.
     */
    private String limit_money;
    private String type_name;
    private String sort_name;
    private String hotel_name;
    private String time;
    private int get_num;
    private int num;
    private int status;
    private String status_name;

    public int getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getLimit_money() {
        return limit_money;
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

    public int getGet_num() {
        return get_num;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }
}
