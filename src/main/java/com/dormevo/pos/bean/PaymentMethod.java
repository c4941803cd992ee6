/*
 * Describes one payment method with an id, name, type code, drawer and enable flags, a default
 * marker, a rounding value and a chosen flag. clone lets callers edit or mark a copy while the
 * source stays as it was.
 */
package com.dormevo.pos.bean;

public class PaymentMethod implements Cloneable {

    private boolean beDefault;
    /**
     * The full constructor does not set this, so it starts false until setChosen is called.
     */
    private boolean chosen;
    private boolean enable;
    private int id;
    private String name;
    private boolean openDrawer;
    /**
     * Stored as given; nothing in this class applies it or checks its range.
     */
    private double rounding;
    private int type;

    public PaymentMethod() {
    }

    /**
     * Sets the stored attributes only; chosen stays false and rounding stays 0.0 until their
     * setters are called.
     */
    public PaymentMethod(int id, String name, int type, boolean openDrawer, boolean enable,
                         boolean beDefault) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.openDrawer = openDrawer;
        this.enable = enable;
        this.beDefault = beDefault;
    }

    public boolean isBeDefault() {
        return beDefault;
    }

    public void setBeDefault(boolean beDefault) {
        this.beDefault = beDefault;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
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

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public double getRounding() {
        return rounding;
    }

    public void setRounding(double rounding) {
        this.rounding = rounding;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Makes a shallow copy via Object.clone. All fields are primitives or a String, so setters
     * called on the copy do not reach the original. The catch cannot run because the class
     * implements Cloneable.
     */
    @Override
    public PaymentMethod clone() {
        try {
            return (PaymentMethod) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
