/*
 * Describes one discount by a reason, an amount, a flag telling whether that amount is a
 * percentage, and an int id; the three-argument constructor turns a 0/1 integer flag into that
 * boolean.
 */
package com.dormevo.pos.bean;

public class Discount {

    private double amount;
    private int id;
    private boolean percentage;
    private String reason;

    public Discount() {
    }

    /**
     * isPercentage is the 0/1 flag of the rest_discount column of that name.
     */
    public Discount(String reason, double amount, int isPercentage) {
        this.reason = reason;
        this.amount = amount;
        // Only exactly 1 sets the flag, so 0, 2 or -1 all leave it false; this constructor leaves
        // id at 0.
        this.percentage = isPercentage == 1;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPercentage() {
        return percentage;
    }

    public void setPercentage(boolean percentage) {
        this.percentage = percentage;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
