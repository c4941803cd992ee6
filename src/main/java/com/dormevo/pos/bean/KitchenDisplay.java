/*
 * Plain holder for one kitchen display: a name, an address string, an int id and an enable flag.
 * Each field has one getter and one setter, nothing is checked, and enable starts as false.
 */
package com.dormevo.pos.bean;

public class KitchenDisplay {

    private String address;
    private boolean enable;
    private int id;
    private String name;

    public KitchenDisplay() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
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
