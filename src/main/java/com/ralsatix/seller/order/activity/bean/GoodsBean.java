/*
 * Carries one goods record: its prices, counts, naming, rating, category and business data, held
 * in fields with matching getters and setters and no logic beyond storing values. present_price,
 * numbers and num are public, so callers can read or write them directly as well as through the
 * accessors. The class implements Serializable, so a whole instance, including the nested business
 * object and category list, can be written through Java serialization. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding, removing or retyping a field
 * changes that value.
 */
package com.ralsatix.seller.order.activity.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {
    private int business_id;
    private String img_url;
    public float present_price;//现价
    public String numbers;

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public float getPresent_price() {
        return present_price;
    }

    public void setPresent_price(float present_price) {
        this.present_price = present_price;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Public like present_price and numbers, so a write can bypass setNum and still be seen by
     * getNum.
     */
    public int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private float serve_price;// 服务价

    public float getServe_price() {
        return serve_price;
    }

    public void setServe_price(float serve_price) {
        this.serve_price = serve_price;
    }


    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stored as a String, unlike the int num and sale_num fields, so any numeric use must parse it
     * first.
     */
    private String goods_num;

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String buy_point;

    public String getBuy_point() {
        return buy_point;
    }

    public void setBuy_point(String buy_point) {
        this.buy_point = buy_point;
    }

    /**
     * Held beside present_price as a separate float; no method here relates the two prices.
     */
    private float origin_price;

    public float getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(float origin_price) {
        this.origin_price = origin_price;
    }

    private int category_id;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    private float applause_rate;

    public float getApplause_rate() {
        return applause_rate;
    }

    public void setApplause_rate(float applause_rate) {
        this.applause_rate = applause_rate;
    }

    private int sale_num;

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    /**
     * Serializing a GoodsBean whose business is set needs BusinessBean to be Serializable as well,
     * or Java throws NotSerializableException.
     */
    private BusinessBean business;

    public BusinessBean getBusiness() {
        return business;
    }

    public void setBusiness(BusinessBean business) {
        this.business = business;
    }

    /**
     * The getter returns this same list object and the setter stores the caller's reference, so
     * changes made through either are shared. As with business, each CategoryBean in it must be
     * Serializable for the bean to serialize.
     */
    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

}
