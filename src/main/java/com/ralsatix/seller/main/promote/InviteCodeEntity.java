/*
 * Models the invite-code page: the count of invited users, the total royalty, share details in a
 * nested ShareInfoBean, a RankListBean ranking and a rule URL. Every field is public and also has
 * a getter and setter, so callers can read or write it either way. toString nests the strings of
 * share_info and ranking_list.
 */
package com.ralsatix.seller.main.promote;

public class InviteCodeEntity {

    /**
     * The count is the only numeric field here; the money-like royalty_total is kept as text.
     */
    public int invitation_user_total;
    /**
     * A value such as "12.50" is stored as given, with no parsing, rounding or check.
     */
    public String royalty_total;
    public ShareInfoBean share_info;
    public RankListBean ranking_list;
    public String rule_url;

    public String getRule_url() {
        return rule_url;
    }


    @Override
    public String toString() {
        // Nested objects print through their own toString, so ShareInfoBean, RankListBean and each
        // RankBean appear inline; an unset one prints as null.
        return "InviteCodeEntity{" +
                "invitation_user_total=" + invitation_user_total +
                ", royalty_total='" + royalty_total + '\'' +
                ", share_info=" + share_info +
                ", ranking_list=" + ranking_list +
                ", rule_url='" + rule_url + '\'' +
                '}';
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public void setInvitation_user_total(int invitation_user_total) {
        this.invitation_user_total = invitation_user_total;
    }

    public void setRoyalty_total(String royalty_total) {
        this.royalty_total = royalty_total;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public void setRanking_list(RankListBean ranking_list) {
        this.ranking_list = ranking_list;
    }

    public int getInvitation_user_total() {
        return invitation_user_total;
    }

    public String getRoyalty_total() {
        return royalty_total;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public RankListBean getRanking_list() {
        return ranking_list;
    }

    /**
     * ShareInfoBean is a non-static inner class, so creating one with new needs an enclosing
     * InviteCodeEntity, as in outer.new ShareInfoBean().
     */
    public class ShareInfoBean {

        /**
         * All six share fields are plain strings, and none is checked, defaulted or combined here.
         */
        public String img_url;
        public String title;
        public String description;
        public String default_url;
        public String share_url;
        public String applet_user_name;


        @Override
        public String toString() {
            // Each string field is wrapped in single quotes, so an empty value shows as '' and an
            // unset one as 'null'.
            return "ShareInfoBean{" +
                    "img_url='" + img_url + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", default_url='" + default_url + '\'' +
                    ", share_url='" + share_url + '\'' +
                    ", applet_user_name='" + applet_user_name + '\'' +
                    '}';
        }

        public String getImg_url() {
            return img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDefault_url() {
            return default_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getApplet_user_name() {
            return applet_user_name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDefault_url(String default_url) {
            this.default_url = default_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setApplet_user_name(String applet_user_name) {
            this.applet_user_name = applet_user_name;
        }
    }
}
