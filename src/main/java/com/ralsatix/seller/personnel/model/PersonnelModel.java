/*
 * Holds one page of elders and the last page number. Each row has the fields of
 * PersonnelDetailModel minus the identity card, plus a money string, and is read only through
 * getters.
 */
package com.ralsatix.seller.personnel.model;

import java.util.List;

/**
 * One page of the shop's elders.
 */
public class PersonnelModel {
    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * One elder in the list.
     */
    public static class DataBean {
        private int id;
        private String avatar;
        private String name;
        private String bed_no;
        /**
         * Kept as the string received; nothing here parses it as a number.
         */
        private String money;
        private int relative_num;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getBed_no() {
            return bed_no;
        }

        public String getMoney() {
            return money;
        }

        public int getRelative_num() {
            return relative_num;
        }
    }
}
