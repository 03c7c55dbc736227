package com.ralsatix.seller.order.activity.bean;

import java.io.Serializable;

/**
 * Held by {@link GoodsBean}; no field of it is read.
 */
public class CategoryBean implements Serializable {
}
