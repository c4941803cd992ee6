/*
 * Plain mutable record pairing a zip code, city name and street name with a delivery fee and an
 * int id, each field with a getter and setter.
 */
package com.dormevo.pos.bean;

public class CustomerZipcode {

    private String cityName;
    /**
     * A double, so the fee carries binary floating-point rounding, and it is 0 until set.
     */
    private double deliveryFee;
    private int id;
    private String streetName;
    /**
     * Kept as a String, so leading zeros survive where an int would drop them.
     */
    private String zipCode;

    public CustomerZipcode() {
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
