/*
 * Declares an empty class that has no fields or methods.
 */
package com.ralsatix.seller.markting.discount.add;

public class DiscountAddEntity {
}
