/*
 * Bundles one goods with its coupon list and its comment list. The outer object, the coupon type
 * and the comment type are read-only, while the goods type also has setters for the fields a form
 * fills, so the same type carries both what is read and what is submitted. The comment type is the
 * parent of ProductCommentsEntity.CommentsBean.DataBean, so its fields also shape every comment of
 * a comment page.
 */
package com.ralsatix.seller.product.detail.entity;

import java.util.List;

/**
 * One of the shop's goods as the seller sees it, with its coupons and its latest comments.
 */
public class ProductDetailEntity {
    private GoodsBean goods;
    private List<CouponsBean> coupons;
    private List<CommentsBean> comments;

    public GoodsBean getGoods() {
        return goods;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    /**
     * The goods; the add screen also fills one as the values it submits.
     */
    public static class GoodsBean {
        /**
         * Only name, image, selling point, content and stock count can be set; category, prices,
         * sale count, praise rate and activity name can only be read.
         */
        private String name;
        private String img_url;
        private String buy_point;
        private String category_id;
        private String category_name;
        private String content;
        private String rest_num;
        /**
         * The two prices are floats, while stock, sale count and praise rate stay text.
         */
        private float origin_price;
        private float serve_price;
        private String sale_num;
        /**
         * Text here, whereas ProductCommentsEntity.GoodsBean keeps the praise rate as a float.
         */
        private String applause_rate;
        private String activity_name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getBuy_point() {
            return buy_point;
        }

        /**
         * Returns the same field as getBuy_point; the two names differ only in the case of the b.
         */
        public String getbuy_point() {
            return buy_point;
        }

        public void setBuy_point(String buy_point) {
            this.buy_point = buy_point;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRest_num() {
            return rest_num;
        }

        public void setRest_num(String rest_num) {
            this.rest_num = rest_num;
        }

        public float getOrigin_price() {
            return origin_price;
        }

        public float getServe_price() {
            return serve_price;
        }

        public String getSale_num() {
            return sale_num;
        }

        public String getApplause_rate() {
            return applause_rate;
        }

        public String getActivity_name() {
            return activity_name;
        }
    }

    /**
     * Only the amount and the minimum spend, a narrower shape than
     * ProductDetailDiscountEntity.CouponsBean, which carries every activity field.
     */
    public static class CouponsBean {
        private String money;
        private String limit_money;

        public String getMoney() {
            return money;
        }

        public String getLimit_money() {
            return limit_money;
        }
    }

    public static class CommentsBean {
        private String avatar;
        private String user;
        private String comment;
        private String comment_img;
        private String comment_at;
        /**
         * The one number of a comment; avatar, image and time are kept as text.
         */
        private float star;

        public String getAvatar() {
            return avatar;
        }

        public String getUser() {
            return user;
        }

        public String getComment() {
            return comment;
        }

        public String getComment_img() {
            return comment_img;
        }

        public String getComment_at() {
            return comment_at;
        }

        public float getStar() {
            return star;
        }
    }
}
