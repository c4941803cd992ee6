/*
 * Mutable holder of licensing data: an activation key, serial number, purchase type, app info and
 * the buyer's user name, email, phone and website. Every field is stored and returned as given;
 * nothing here validates a key or serial number or checks its format.
 */
package com.dormevo.pos.product.bean;

public class License {

    private String activationKey;
    private String appInfo;
    private String email;
    private String phone;
    /**
     * An int code whose values are not defined in this class; any value is accepted.
     */
    private int purchaseType;
    private String serialNumber;
    private String userName;
    private String website;

    /**
     * A fresh License has every string null and purchaseType 0.
     */
    public License() {
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
