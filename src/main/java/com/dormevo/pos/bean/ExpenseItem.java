/*
 * Mutable expense item with a name, a long id and a long categoryId matching the type of
 * ExpenseCategory's id.
 */
package com.dormevo.pos.bean;

public class ExpenseItem {

    /**
     * Defaults to 0, so an item never given a category carries 0 here.
     */
    private long categoryId;
    private String itemName;
    private long id;

    public ExpenseItem() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
