/*
 * Gson fills this from one response: user carries the payer's name and total paid, per_page the
 * page size the server reports, and dataList the rows of the current page. All fields are
 * read-only through getters.
 */
package com.ralsatix.seller.my.entity.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One payer's bed-fee payments (v3/bed/user/order/list): the payer, the sum paid and a page of rows.
 */
public class BedUserOrderListBean {
    private UserBean user;
    private int per_page;
    /**
     * The JSON key "data" feeds dataList; the annotation, not the field name, decides the match.
     */
    @SerializedName("data")
    private List<DataListBean> dataList;

    public UserBean getUser() {
        return user;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class UserBean {
        private String name;
        /**
         * The payer's total stays text, as sent, with no sum computed here.
         */
        private String bed_money_count;

        public String getName() {
            return name;
        }

        public String getBed_money_count() {
            return bed_money_count;
        }
    }

    /**
     * Unlike BedOrderListBean.DataListBean, this row has no user_id or pay_name, because the payer
     * appears once in user.
     */
    public static class DataListBean {
        private String created_at;
        private String elder_name;
        private String mobile;
        private String money;

        public String getCreated_at() {
            return created_at;
        }

        public String getElder_name() {
            return elder_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMoney() {
            return money;
        }
    }
}
