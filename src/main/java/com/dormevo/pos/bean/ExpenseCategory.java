/*
 * Mutable expense category with a name and a long id; ExpenseItem's categoryId is a long of the
 * same type.
 */
package com.dormevo.pos.bean;

public class ExpenseCategory {

    private String categoryName;
    private long id;

    public ExpenseCategory() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
