/*
 * Mutable holder of a fee: an amount, an id, a name and a boolean percentage flag. None of these
 * is checked or used in a calculation here.
 */
package com.dormevo.pos.bean;

public class ServiceFee {

    private double amount;
    private int id;
    private String name;
    private boolean percentage;

    public ServiceFee() {
    }

    /**
     * Sets only the name; amount stays 0.0, id stays 0 and the flag stays false.
     */
    public ServiceFee(String name) {
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPercentage() {
        return percentage;
    }

    public void setPercentage(boolean percentage) {
        this.percentage = percentage;
    }
}
