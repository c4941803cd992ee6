/*
 * Mutable holder of a user type's id, name and an int firstPage value, stored without checks.
 */
package com.dormevo.pos.bean;

public class UserType {

    private int firstPage;
    private int id;
    private String name;

    /**
     * A new instance has firstPage and id set to 0 and name set to null.
     */
    public UserType() {
    }

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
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
}
