/*
 * Plain data holder for one payment gateway record: an id, a type code, a name, a URL, a register
 * id, an authentication key and an enable flag. Each value has its own getter and setter, with no
 * checks and no derived values.
 */
package com.dormevo.pos.bean;

public class PaymentGateway {

    private String authenticationKey;
    /**
     * Defaults to false, so a new instance reads false here until setEnable(true) is called.
     */
    private boolean enable;
    private int id;
    private String name;
    private String registerId;
    /**
     * Stored as a raw int; this class gives its values no meaning.
     */
    private int type;
    private String url;

    public PaymentGateway() {
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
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

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
