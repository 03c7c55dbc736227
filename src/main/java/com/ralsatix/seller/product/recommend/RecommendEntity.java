/*
 * Plain data holder for a recommended product: id, name, selling point, icon, present price,
 * applause rate, sales count and sort id, each kept as a String with its own getter and setter.
 * Prices, rates and counts are text here, so any parsing, formatting or numeric comparison is left
 * to the caller.
 */
package com.ralsatix.seller.product.recommend;

public class RecommendEntity {

    private String id;
    private String name;
    private String buy_point;
    private String icon;
    private String present_price;
    private String applause_rate;
    private String sale_num;
    /**
     * Stored as text, so ordering by it as a number needs parsing first.
     */
    private String sort_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuy_point() {
        return buy_point;
    }

    public void setBuy_point(String buy_point) {
        this.buy_point = buy_point;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }

    public String getApplause_rate() {
        return applause_rate;
    }

    public void setApplause_rate(String applause_rate) {
        this.applause_rate = applause_rate;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }
}
