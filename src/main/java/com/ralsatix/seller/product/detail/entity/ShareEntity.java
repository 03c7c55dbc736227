/*
 * Carries what is needed to share a goods as a card: its icon, name, activity text and share URL,
 * all text and filled only from outside.
 */
package com.ralsatix.seller.product.detail.entity;

/**
 * The mini-program card of a goods.
 */
public class ShareEntity {
    private String icon;
    private String name;
    private String activity;
    private String share_url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getActivity() {
        return activity;
    }

    public String getShare_url() {
        return share_url;
    }
}
