/*
 * Holds a seller's balance figures, each as a string, with a getter and setter per field and a
 * toString that prints every field.
 */
package com.ralsatix.seller.main.my.entity;

public class BlanceEntity {
    /**
     * All four amounts are kept as text with no parsing or rounding, so a caller has to convert
     * them before doing any arithmetic.
     */
    private String balance_sum;//总余额
    private String withdrawal_sum;//总提现
    private String balance;//可提现余额
    private String withdraw_able_bed_money;//可推广收益金额

    @Override
    public String toString() {
        // Prints the fields in declaration order, each value in single quotes; a field that was
        // never set prints as null.
        return "BlanceEntity{" +
                "balance_sum='" + balance_sum + '\'' +
                ", withdrawal_sum='" + withdrawal_sum + '\'' +
                ", balance='" + balance + '\'' +
                ", withdraw_able_bed_money='" + withdraw_able_bed_money + '\'' +
                '}';
    }

    public String getWithdraw_able_bed_money() {
        return withdraw_able_bed_money;
    }

    public void setWithdraw_able_bed_money(String withdraw_able_bed_money) {
        this.withdraw_able_bed_money = withdraw_able_bed_money;
    }

    public String getBalance_sum() {
        return balance_sum;
    }

    public void setBalance_sum(String balance_sum) {
        this.balance_sum = balance_sum;
    }

    public String getWithdrawal_sum() {
        return withdrawal_sum;
    }

    public void setWithdrawal_sum(String withdrawal_sum) {
        this.withdrawal_sum = withdrawal_sum;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
