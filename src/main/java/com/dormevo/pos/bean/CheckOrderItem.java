/*
 * Holds an item name, a unit and two quantities: qty is a primitive double that defaults to 0,
 * while totalQty is a boxed Double that stays null until set.
 */
package com.dormevo.pos.bean;

public class CheckOrderItem {

    private String itemName;
    private double qty;
    /**
     * Callers unboxing this must check for null first, or they get a NullPointerException.
     */
    private Double totalQty;
    private String unit;

    public CheckOrderItem() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public Double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(Double totalQty) {
        this.totalQty = totalQty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
