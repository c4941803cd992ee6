/*
 * Mutable line of an inventory operation: item id and name, category and location names, unit,
 * quantity, unit price, rate and amount, a checkNum, an int operationType, two flags named
 * modified and update, and an InventoryAnalysis reference. Unlike InventoryItem it is not
 * Parcelable and uses floats for quantity, price, rate and amount.
 */
package com.dormevo.pos.bean;

public class InventoryOperationItem {

    /**
     * amount is a float and is not derived from quantity and unitPrice here; near 1000000 a float
     * moves in steps of 0.0625, so cents are lost.
     */
    private float amount;
    /**
     * The setter stores a reference to the analysis row, not a copy, so changes made through
     * either side show in both.
     */
    private InventoryAnalysis analysis;
    private String category;
    /**
     * checkNum is a double while quantity is a float, so mixing them widens quantity.
     */
    private double checkNum;
    private long id;
    private long itemId;
    private String itemName;
    private String location;
    /**
     * modified and update are separate flags, both false on a new object, and this class sets
     * neither itself.
     */
    private boolean modified;
    private int operationType;
    private float quantity;
    private float rate;
    private String unit;
    private float unitPrice;
    private boolean update;

    public InventoryOperationItem() {
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public InventoryAnalysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(InventoryAnalysis analysis) {
        this.analysis = analysis;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(double checkNum) {
        this.checkNum = checkNum;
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

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
