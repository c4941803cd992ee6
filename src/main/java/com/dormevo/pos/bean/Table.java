/*
 * Plain mutable holder: each setter stores its value as given and each getter returns it, with no
 * checks or derived values.
 */
package com.dormevo.pos.bean;

/**
 * A table of the floor plan (table rest_table) with the summary of its open order.
 */
public class Table {

    /**
     * A double, so sums such as 0.1 + 0.2 come out as 0.30000000000000004; round the value before
     * display or comparison.
     */
    private double amount;
    private String customerName;
    /**
     * The getters isHasCookedItem and isHasHoldItem follow the is-plus-field-name bean pattern for
     * booleans, so renaming them changes the derived property name.
     */
    private boolean hasCookedItem;
    private boolean hasHoldItem;
    private int id;
    private String name;
    private boolean open;
    /**
     * A string rather than a boolean, so its values are not limited here; open is kept as a
     * separate flag, and nothing ties the two together.
     */
    private String openOrderStatus;
    private String orderTime;
    private int personNum;
    private boolean reserved;
    private int sequence;
    /**
     * A plain int; TableGroup has a field of the same name, but nothing here enforces that the
     * group exists.
     */
    private int tableGroupId;
    private String waiterName;

    /**
     * A fresh table has amount 0.0, personNum 0, every flag false and every string null until set.
     */
    public Table() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean isHasCookedItem() {
        return hasCookedItem;
    }

    public void setHasCookedItem(boolean hasCookedItem) {
        this.hasCookedItem = hasCookedItem;
    }

    public boolean isHasHoldItem() {
        return hasHoldItem;
    }

    public void setHasHoldItem(boolean hasHoldItem) {
        this.hasHoldItem = hasHoldItem;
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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getOpenOrderStatus() {
        return openOrderStatus;
    }

    public void setOpenOrderStatus(String openOrderStatus) {
        this.openOrderStatus = openOrderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getTableGroupId() {
        return tableGroupId;
    }

    public void setTableGroupId(int tableGroupId) {
        this.tableGroupId = tableGroupId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }
}
