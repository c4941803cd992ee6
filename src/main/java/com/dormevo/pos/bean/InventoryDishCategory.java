/*
 * Mutable long id and name pair holding the same data as Field, but without Parcelable or clone
 * support.
 */
package com.dormevo.pos.bean;

public class InventoryDishCategory {

    private long id;
    private String name;

    public InventoryDishCategory() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
