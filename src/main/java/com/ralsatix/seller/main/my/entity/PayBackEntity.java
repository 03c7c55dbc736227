/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.ralsatix.seller.main.my.entity;

public class PayBackEntity {
}
