/*
 * Mutable holder for one held order: a hold id and number, amount, note, hold time, staff and the
 * customer. Each field is read and written only through its plain getter and setter, with no
 * checks and no derived values. Hold time and staff are free strings, so their format is set
 * entirely by whoever fills the object.
 */
package com.dormevo.pos.bean;

public class OrderHold {

    private double amount;
    private Customer customer;
    /**
     * The id and the Customer object are stored apart; setting either one leaves the other as it
     * was, so callers must keep them in step.
     */
    private long customerId;
    private String holdNote;
    private String holdTime;
    private long orderHoldId;
    private String orderHoldNum;
    private String staff;

    public OrderHold() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getHoldNote() {
        return holdNote;
    }

    public void setHoldNote(String holdNote) {
        this.holdNote = holdNote;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public long getOrderHoldId() {
        return orderHoldId;
    }

    public void setOrderHoldId(long orderHoldId) {
        this.orderHoldId = orderHoldId;
    }

    public String getOrderHoldNum() {
        return orderHoldNum;
    }

    public void setOrderHoldNum(String orderHoldNum) {
        this.orderHoldNum = orderHoldNum;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }
}
