/*
 * Holds one line of a stock operation: an Item, its own copy of an item name, quantities, cost,
 * price, amount and an update flag. Its clone also clones the Item, so editing the copy's item
 * leaves the source line's item untouched.
 */
package com.dormevo.pos.bean;

public class InventorySIOperationItem implements Cloneable {

    private double amount;
    /**
     * A float while qty is a double, so moving qty into checkQty needs a cast and can lose
     * precision.
     */
    private float checkQty;
    private double cost;
    private Item item;
    /**
     * Separate from the name inside item; setting one does not update the other.
     */
    private String itemName;
    private double price;
    private double qty;
    private boolean update;
    private long id;

    public InventorySIOperationItem() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public float getCheckQty() {
        return checkQty;
    }

    public void setCheckQty(float checkQty) {
        this.checkQty = checkQty;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public InventorySIOperationItem clone() {
        try {
            // super.clone copies every field; the primitives and the String are then independent,
            // but the Item reference would still be shared without the next step.
            InventorySIOperationItem copy = (InventorySIOperationItem) super.clone();
            if (item != null) {
                copy.item = item.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while this class implements Cloneable; it turns the checked
            // exception into an error so clone need not declare it.
            throw new AssertionError(e);
        }
    }
}
