/*
 * Holds one page of withdrawal rows plus the withdrawn and pending totals, all kept as the strings
 * received. There are no setters: Gson writes the private fields and callers only read them
 * through the getters.
 */
package com.ralsatix.seller.my.entity.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of withdrawal records (v3/withdraw/list) with the withdrawn and pending totals.
 */
public class WithdrawListBean {
    private String withdrawal_money;
    private String withdrawal_freeze_Money;
    /**
     * Gson fills dataList from the JSON key "data"; every other field is read from a key spelled
     * exactly like the field, case included.
     */
    @SerializedName("data")
    private List<DataListBean> dataList;

    public String getWithdrawal_money() {
        return withdrawal_money;
    }

    public String getWithdrawal_freeze_Money() {
        return withdrawal_freeze_Money;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String status_show;
        private String money;
        private String updated_at;

        public String getStatus_show() {
            return status_show;
        }

        public String getMoney() {
            return money;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
