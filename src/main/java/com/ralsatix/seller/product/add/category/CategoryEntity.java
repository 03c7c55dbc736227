package com.ralsatix.seller.product.add.category;

/**
 * One of the shop's goods categories.
 */
public class CategoryEntity {
    /**
     * The id stays a String as sent, not a number.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
