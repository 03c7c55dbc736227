package com.ralsatix.seller.my.entity.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of fund records (v3/money/detail/list): held or withdrawable, as the status asked for.
 */
public class MoneyDetailListBean {
    /**
     * The JSON key is "data"; this annotation ties it to the field whatever the field is called.
     */
    @SerializedName("data")
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /** One order's income; amounts are strings as received. */
    public static class DataListBean {
        private String created_at;
        /**
         * This is null when the key is missing, so check it before calling getNickname.
         */
        private ClientBean client;
        private String activity_money;
        private String all_money;
        private String goods_money;

        public String getCreated_at() {
            return created_at;
        }

        public ClientBean getClient() {
            return client;
        }

        public String getActivity_money() {
            return activity_money;
        }

        public String getAll_money() {
            return all_money;
        }

        public String getGoods_money() {
            return goods_money;
        }

        /** The buyer who placed the order. */
        public static class ClientBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
