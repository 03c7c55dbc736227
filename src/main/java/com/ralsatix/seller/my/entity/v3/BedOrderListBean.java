/*
 * Holds the page's rows together with the total bed_money as text. The fields have getters only
 * and are filled by Gson.
 */
package com.ralsatix.seller.my.entity.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of bed-fee payments of one withdraw status (v3/bed/order/list), with their total.
 */
public class BedOrderListBean {
    private String bed_money;
    /**
     * Gson maps the JSON key "data" onto dataList; the field can be renamed safely, but the
     * annotation has to keep "data".
     */
    @SerializedName("data")
    private List<DataListBean> dataList;

    public String getBed_money() {
        return bed_money;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * One payment row: the payer's id and name, the elder, the phone, the amount and the time.
     * Amount and time stay server text.
     */
    public static class DataListBean {
        private int user_id;
        private String pay_name;
        private String elder_name;
        private String mobile;
        private String money;
        private String created_at;

        public int getUser_id() {
            return user_id;
        }

        public String getPay_name() {
            return pay_name;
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

        public String getCreated_at() {
            return created_at;
        }
    }
}
