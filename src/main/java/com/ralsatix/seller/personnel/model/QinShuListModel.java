/*
 * Holds one page of relatives and the last page number. Each row has the fields of
 * QinShuDetailModel's ClientBean minus nickname and identity card, plus an int id.
 */
package com.ralsatix.seller.personnel.model;

import java.util.List;

/**
 * One page of an elder's relatives.
 */
public class QinShuListModel {
    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * One relative; identity 1 is the guardian.
     */
    public static class DataBean {
        private int id;
        private String avatar;
        private String name;
        private String account;
        private String relation;
        /**
         * Reads 0 when the key is missing, which is not the guardian value 1.
         */
        private int identity;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getRelation() {
            return relation;
        }

        public int getIdentity() {
            return identity;
        }
    }
}
