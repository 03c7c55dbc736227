/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.ralsatix.seller.order.activity;

public class OrderEvent {
}
