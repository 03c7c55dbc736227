/*
 * Models one page of invited fans: a page_size and a list of FansBean. Each FansBean pairs a
 * UserBean with its royalty and creation time. Both nested types are inner classes of
 * InviteFansBean and, like it, expose public fields alongside getters, setters and toString.
 */
package com.ralsatix.seller.main.promote;

import java.util.List;

public class InviteFansBean {

    /**
     * page_size is stored as given; nothing here compares it with the size of dataList.
     */
    public int page_size;
    /**
     * toString prints each FansBean through its own toString, which in turn prints its UserBean,
     * so the full tree appears in one string.
     */
    public List<FansBean> dataList;

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setDataList(List<FansBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "InviteFansBean{" +
                "page_size=" + page_size +
                ", dataList=" + dataList +
                '}';
    }

    public int getPage_size() {
        return page_size;
    }

    public List<FansBean> getDataList() {
        return dataList;
    }

    /**
     * FansBean is a non-static inner class, so new requires an existing InviteFansBean instance as
     * its outer object.
     */
    public class FansBean {

        public UserBean user;
        /**
         * royalty and created_at are kept as raw strings, with no money formatting or date parsing
         * in this class.
         */
        public String royalty;
        public String created_at;

        @Override
        public String toString() {
            return "FansBean{" +
                    "user=" + user +
                    ", royalty='" + royalty + '\'' +
                    ", created_at='" + created_at + '\'' +
                    '}';
        }

        public UserBean getUser() {
            return user;
        }

        public String getRoyalty() {
            return royalty;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setRoyalty(String royalty) {
            this.royalty = royalty;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }

    /**
     * UserBean is declared on InviteFansBean rather than inside FansBean, so creating a fan's user
     * with new takes the InviteFansBean as its outer instance.
     */
    public class UserBean {
        /**
         * id is a long, so values beyond the int range fit; the other numbers are plain ints.
         */
        public long id;
        public int vip_grade;
        public String nickname;
        public String avatar;
        /**
         * Like vip_grade, this int reads 0 until it is set.
         */
        public int invitation_user_count;

        @Override
        public String toString() {
            return "UserBean{" +
                    "id=" + id +
                    ", vip_grade=" + vip_grade +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", invitation_user_count=" + invitation_user_count +
                    '}';
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public int getVip_grade() {
            return vip_grade;
        }

        public String getNickname() {
            return nickname;
        }

        public int getInvitation_user_count() {
            return invitation_user_count;
        }

        public void setVip_grade(int vip_grade) {
            this.vip_grade = vip_grade;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setInvitation_user_count(int invitation_user_count) {
            this.invitation_user_count = invitation_user_count;
        }
    }
}
