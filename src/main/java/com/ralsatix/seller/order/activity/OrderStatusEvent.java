/*
 * Holds a single public mutable int, tabIndex, with no other state or behaviour.
 */
package com.ralsatix.seller.order.activity;

public class OrderStatusEvent {
    public int tabIndex;
}
