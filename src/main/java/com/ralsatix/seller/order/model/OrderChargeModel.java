/*
 * Holds one amount, kept as a String rather than a number, with an accessor pair and a toString
 * that prints it.
 */
package com.ralsatix.seller.order.model;

public class OrderChargeModel {

    //待入账金额

    private String wait_recharge;

    public String getWait_recharge() {
        return wait_recharge;
    }

    public void setWait_recharge(String wait_recharge) {
        this.wait_recharge = wait_recharge;
    }


    /**
     * Wraps the value in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OrderChargeModel{" +
                "wait_recharge='" + wait_recharge + '\'' +
                '}';
    }
}
