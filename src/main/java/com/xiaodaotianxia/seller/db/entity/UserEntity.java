/*
 * Holds one shop account as plain strings and is Serializable, so it can travel in an Intent or
 * Bundle. DbUserManager maps each field to a text column of the same name, with id as the primary
 * key. Numeric-looking values such as bed_fee, bed_num and nurse_num are kept as text and must be
 * parsed before any arithmetic.
 */
package com.xiaodaotianxia.seller.db.entity;

import java.io.Serializable;

/**
 * The signed-in shop account, as login and user/edit return it and as the local database keeps it.
 */
public class UserEntity implements Serializable {
    /**
     * id is the row key in the local table. Inserting an entity with an existing id replaces the
     * stored row.
     */
    private String id;
    private String token;
    /**
     * Kept as text, so comparisons must be made against strings.
     */
    private String usertype;
    private String jg_username;
    private String jg_password;
    private String account;
    private String address;
    private String avatar;
    /**
     * Stored as text, for example "120.00", so parse it before calculating.
     */
    private String bed_fee;
    /**
     * This is a count held as text and must be parsed before numeric use.
     */
    private String bed_num;
    private String hotel_name;
    private String label;
    /**
     * This is a count held as text and must be parsed before numeric use.
     */
    private String nurse_num;
    private String owner;
    private String tel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getJg_username() {
        return jg_username;
    }

    public void setJg_username(String jg_username) {
        this.jg_username = jg_username;
    }

    public String getJg_password() {
        return jg_password;
    }

    public void setJg_password(String jg_password) {
        this.jg_password = jg_password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBed_fee() {
        return bed_fee;
    }

    public void setBed_fee(String bed_fee) {
        this.bed_fee = bed_fee;
    }

    public String getBed_num() {
        return bed_num;
    }

    public void setBed_num(String bed_num) {
        this.bed_num = bed_num;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNurse_num() {
        return nurse_num;
    }

    public void setNurse_num(String nurse_num) {
        this.nurse_num = nurse_num;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
