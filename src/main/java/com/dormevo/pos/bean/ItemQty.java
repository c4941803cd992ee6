/*
 * Pairs an id with a double quantity in a mutable bean; both default to 0 and are never checked.
 */
package com.dormevo.pos.bean;

public class ItemQty {

    private long id;
    private double qty;

    public ItemQty() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
