/*
 * Mutable row for one stock item: item id and name, category and location names, unit, quantity,
 * cost, amount, a maximum quantity and a long row id. InventoryDTO keeps a list of these and
 * InventoryOperationItem holds one as its analysis.
 */
package com.dormevo.pos.bean;

public class InventoryAnalysis {

    private double amount;
    private String category;
    private double cost;
    /**
     * This row's own id, kept apart from itemId.
     */
    private long id;
    private long itemId;
    private String itemName;
    private String location;
    /**
     * maxQty is a float while qty is a double, so comparing them widens maxQty and can show float
     * rounding; for example 0.1f widens to about 0.10000000149.
     */
    private float maxQty;
    private double qty;
    private String unit;

    public InventoryAnalysis() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(float maxQty) {
        this.maxQty = maxQty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
