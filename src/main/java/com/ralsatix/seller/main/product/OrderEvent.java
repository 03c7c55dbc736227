/*
 * Empty class with no members, so instances carry no data.
 */
package com.ralsatix.seller.main.product;

public class OrderEvent {
}
