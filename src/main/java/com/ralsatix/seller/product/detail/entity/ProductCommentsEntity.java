package com.ralsatix.seller.product.detail.entity;

import java.util.List;

/**
 * One page of a goods' comments, filtered, with the goods' score and praise rate.
 */
public class ProductCommentsEntity {
    private GoodsBean goods;
    private CommentsBean comments;

    public GoodsBean getGoods() {
        return goods;
    }

    public CommentsBean getComments() {
        return comments;
    }

    public static class GoodsBean {
        /**
         * Both are floats as sent; nothing here rounds them or limits their range.
         */
        private float score;
        private float applause_rate;

        public float getScore() {
            return score;
        }

        public float getApplause_rate() {
            return applause_rate;
        }
    }

    public static class CommentsBean {
        /**
         * Each row's fields come from ProductDetailEntity.CommentsBean; Gson also reads inherited
         * fields into the subclass.
         */
        private List<DataBean> data;
        /**
         * The last page of the filtered comments; 0 if the reply omits it.
         */
        private int last_page;

        public List<DataBean> getData() {
            return data;
        }

        public int getLast_page() {
            return last_page;
        }

        /**
         * One comment, as in the goods' detail.
         */
        public static class DataBean extends ProductDetailEntity.CommentsBean {
        }
    }
}
