package com.ralsatix.seller.main.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralsatix.seller.main.product.adapter.ProductRightAdapter;

import java.util.List;

/**
 * The shop tab's data: the shop's profile and its goods by category (the goods on or off the
 * shelf, by the status asked for).
 */
public class SellerEntity {
    /**
     * The public fields are filled by Gson by name and are null when a key is absent.
     */
    public OrgBean org;
    public List<CategoryBean> category;

    public static class OrgBean {
        public String name;
        public List<String> image_url;
        public String tel;
        public String description;
        public String supporting_facilities;
        public String label;
        public String score;
        public String address;
        public String in_sale_goods_number;
        public String sale_num;
    }

    /** A category header of the goods list. */
    public static class CategoryBean implements MultiItemEntity {
        public String name;
        /**
         * In the goods list, CategoryBean headers and GoodsBean rows sit in one flat list.
         */
        public List<GoodsBean> goods;

        @Override
        public int getItemType() {
            // The adapter picks each row's layout from this type.
            return ProductRightAdapter.Companion.getTYPE_TITLE();
        }

        /** A goods row: status 1 on the shelf, 0 off. */
        public static class GoodsBean implements MultiItemEntity {
            /**
             * The id is an int, unlike the string fields, so it reads 0 when the key is missing.
             */
            public int id;
            public int status;
            public String name;
            public String origin_price;
            public String buy_point;
            public String sale_num;
            public String applause_rate;
            public String icon;

            @Override
            public int getItemType() {
                return ProductRightAdapter.Companion.getTYPE_CONTENT();
            }
        }
    }

    /** A recommended goods. */
    public static class RecommendedBean {
        public String name;
        /**
         * This price is a float, while GoodsBean keeps its price as a string. A decimal like 0.1
         * is not held exactly as a float.
         */
        public float origin_price;
        public String sale_num;
        public String applause_rate;
        public String icon;
    }
}
