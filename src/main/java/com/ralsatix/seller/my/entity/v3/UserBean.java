/*
 * Mutable bean that holds one store account's profile: identity, contact and location, counts, a
 * messaging login, and money totals. Apart from id, every value is a String, so callers must parse
 * any number, coordinate or amount before doing arithmetic. The getters and setters keep the
 * snake_case field names.
 */
package com.ralsatix.seller.my.entity.v3;

public class UserBean {
    /**
     * The only numeric field; it stays 0 when never set.
     */
    private int id;
    // 账号
    private String account;
    // 店铺名称
    private String hotel_name;
    // 店铺头像
    private String avatar;
    // 电话号码
    private String tel;
    // 地址
    private String address;
    // 所属系统标签名称
    private String label;
    // 纬度
    private String latitude;
    // 经度
    private String longitude;
    // 预约费用
    private String bed_fee;
    // 店长
    private String owner;
    // 床位数量
    private String bed_num;
    // 护理数量
    private String nurse_num;
    // 总商品数
    private String goods_num;
    // 总用户数量
    private String elder_num;
    // 入住人数
    private String family_num;
    // 评分
    private String score;
    // 极光用户名
    private String jg_username;
    // 极光密码
    private String jg_password;
    // 总商品金额
    private String all_goods_money;
    // 总活动金额
    private String all_activity_money;
    // 总金额
    private String all_money;
    // 可提款总金额
    private String withdraw_able_all_money;
    // 可提款商品金额
    private String withdraw_able_goods_money;
    // 可提款活动金额
    private String withdraw_able_activity_money;
    // 可提款床位金额
    private String withdraw_able_bed_money;

    /**
     * Returns 0 when no id was ever assigned.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returned as text; callers parse it before using it as a coordinate, and null is possible.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Like the latitude, this is plain text and may be null.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * No currency or number format is enforced; the value is stored exactly as given.
     */
    public String getBed_fee() {
        return bed_fee;
    }

    public void setBed_fee(String bed_fee) {
        this.bed_fee = bed_fee;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Counts such as this one are strings, so an empty or non-numeric value is accepted and must
     * be handled when parsed.
     */
    public String getBed_num() {
        return bed_num;
    }

    public void setBed_num(String bed_num) {
        this.bed_num = bed_num;
    }

    public String getNurse_num() {
        return nurse_num;
    }

    public void setNurse_num(String nurse_num) {
        this.nurse_num = nurse_num;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getElder_num() {
        return elder_num;
    }

    public void setElder_num(String elder_num) {
        this.elder_num = elder_num;
    }

    public String getFamily_num() {
        return family_num;
    }

    public void setFamily_num(String family_num) {
        this.family_num = family_num;
    }

    /**
     * No range check is made on the score.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getJg_username() {
        return jg_username;
    }

    public void setJg_username(String jg_username) {
        this.jg_username = jg_username;
    }

    /**
     * Returns the password exactly as stored; this class does no encoding or masking.
     */
    public String getJg_password() {
        return jg_password;
    }

    public void setJg_password(String jg_password) {
        this.jg_password = jg_password;
    }

    /**
     * Money totals are strings, so adding them needs parsing; this class never relates one total
     * to another.
     */
    public String getAll_goods_money() {
        return all_goods_money;
    }

    public void setAll_goods_money(String all_goods_money) {
        this.all_goods_money = all_goods_money;
    }

    public String getAll_activity_money() {
        return all_activity_money;
    }

    public void setAll_activity_money(String all_activity_money) {
        this.all_activity_money = all_activity_money;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    /**
     * Nothing here checks that this total equals the goods, activity and bed withdrawable amounts
     * added together.
     */
    public String getWithdraw_able_all_money() {
        return withdraw_able_all_money;
    }

    public void setWithdraw_able_all_money(String withdraw_able_all_money) {
        this.withdraw_able_all_money = withdraw_able_all_money;
    }

    public String getWithdraw_able_goods_money() {
        return withdraw_able_goods_money;
    }

    public void setWithdraw_able_goods_money(String withdraw_able_goods_money) {
        this.withdraw_able_goods_money = withdraw_able_goods_money;
    }

    public String getWithdraw_able_activity_money() {
        return withdraw_able_activity_money;
    }

    public void setWithdraw_able_activity_money(String withdraw_able_activity_money) {
        this.withdraw_able_activity_money = withdraw_able_activity_money;
    }

    public String getWithdraw_able_bed_money() {
        return withdraw_able_bed_money;
    }

    /**
     * Like every setter here, this one accepts null and does no validation.
     */
    public void setWithdraw_able_bed_money(String withdraw_able_bed_money) {
        this.withdraw_able_bed_money = withdraw_able_bed_money;
    }
}
