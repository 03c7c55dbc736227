/*
 * One ranking entry holding account, avatar and money as strings, each with a getter and setter.
 * InviteCodeAdapter renders these entries as rows with a ¥ before the money.
 */
package com.ralsatix.seller.main.promote;

/**
 * There is no equals or hashCode override, so list lookups such as indexOf compare entries by
 * identity.
 */
public class RankBean {

    public String account;
    public String avatar;
    public String money;


    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "RankBean{" +
                "account='" + account + '\'' +
                ", avatar='" + avatar + '\'' +
                ", money='" + money + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
