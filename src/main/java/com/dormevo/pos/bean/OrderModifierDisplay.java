/*
 * Text-only pair of a modifier name and its preformatted amount, the element type of
 * OrderItemDisplay's modifier list.
 */
package com.dormevo.pos.bean;

public class OrderModifierDisplay {

    private String amount;
    private String name;

    public OrderModifierDisplay() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
