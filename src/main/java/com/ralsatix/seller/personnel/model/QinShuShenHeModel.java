package com.ralsatix.seller.personnel.model;

import java.util.List;

/**
 * One page of elder binding applications, with the count of each status.
 */
public class QinShuShenHeModel {
    private List<DataBean> data;
    private int last_page;
    private NumsBean nums;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public NumsBean getNums() {
        return nums;
    }

    /**
     * One application: the applicant (name, avatar, phone, relation), the elder and its status (0 pending, 1 passed, 2 refused).
     */
    public static class DataBean {
        /**
         * Also the reply type of one application's detail in OlderDetailActivity, so these fields
         * serve both the list and the detail screen.
         */
        private int id;
        private String avatar;
        private String name;
        private String account;
        private String relation;
        private String elder_name;
        /**
         * OlderDetailActivity shows any value other than 0 or 1 as refused, so a new code would
         * appear there as refused.
         */
        private int status;
        private String created_at;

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

        public String getElder_name() {
            return elder_name;
        }

        public int getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    /**
     * How many applications are pending, passed and refused.
     */
    public static class NumsBean {
        /**
         * Counts only; nothing here ties them to the rows on the page.
         */
        private int to_handle;
        private int pass;
        private int reject;

        public int getTo_handle() {
            return to_handle;
        }

        public int getPass() {
            return pass;
        }

        public int getReject() {
            return reject;
        }
    }
}
