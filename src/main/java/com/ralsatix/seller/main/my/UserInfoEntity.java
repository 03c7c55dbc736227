/*
 * A read-only holder whose fields have getters only, so values arrive by deserialization. Every
 * field is a String, even the numeric ones such as bed_fee, bed_num and nurse_num, so readers get
 * display text as is. Any field the response omits stays null.
 */
package com.ralsatix.seller.main.my;

/**
 * The shop profile of v2/user as the profile screen shows it; label is "a,b,c".
 */
public class UserInfoEntity {
    private String avatar;
    private String account;
    private String hotel_name;
    private String tel;
    private String owner;
    private String bed_fee;
    private String bed_num;
    private String nurse_num;
    private String address;
    /**
     * One comma-joined string; any splitting into separate tags happens outside this class.
     */
    private String label;

    public String getAvatar() {
        return avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public String getTel() {
        return tel;
    }

    public String getOwner() {
        return owner;
    }

    public String getBed_fee() {
        return bed_fee;
    }

    public String getBed_num() {
        return bed_num;
    }

    public String getNurse_num() {
        return nurse_num;
    }

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }
}
