/*
 * Bundles an order, its payment, the company record and a set of display flags and formats into
 * one object that is filled through setters only, since no field has a getter. Nothing in it
 * derives one value from another, so every flag holds exactly what the caller passed.
 */
package com.dormevo.pos.bean;

/**
 * What is sent to the customer facing display: the order and how to show it.
 */
public class CFDOrder {

    /**
     * Primitive flags such as this default to false when their setter is never called.
     */
    private boolean cashDiscountAdd;
    private String cashDiscountName;
    private Company company;
    private String dateFormat;
    /**
     * An int code, 0 until setMessage is called; its values are not defined here.
     */
    private int message;
    private Order order;
    private OrderPayment orderPayment;
    private boolean retail;
    /**
     * Kept as a single string; nothing here splits or checks the host and port.
     */
    private String serverIpPort;
    private boolean showItemDiscount;
    private boolean showItemQty;
    /**
     * Boxed Boolean, unlike the other show flags, so it stays null rather than false when never
     * set, and any reader must handle null.
     */
    private Boolean showItemZeroPrice;
    /**
     * Also boxed, so null when unset, the same as showItemZeroPrice.
     */
    private Boolean showSequence;
    private boolean showSinglePrice;
    private boolean showTotalQty;
    private boolean showVoidOrderItem;
    private String timeFormat;

    public CFDOrder() {
    }

    public void setCashDiscountAdd(boolean cashDiscountAdd) {
        this.cashDiscountAdd = cashDiscountAdd;
    }

    public void setCashDiscountName(String cashDiscountName) {
        this.cashDiscountName = cashDiscountName;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderPayment(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    public void setRetail(boolean retail) {
        this.retail = retail;
    }

    public void setServerIpPort(String serverIpPort) {
        this.serverIpPort = serverIpPort;
    }

    public void setShowItemDiscount(boolean showItemDiscount) {
        this.showItemDiscount = showItemDiscount;
    }

    public void setShowItemQty(boolean showItemQty) {
        this.showItemQty = showItemQty;
    }

    public void setShowItemZeroPrice(Boolean showItemZeroPrice) {
        this.showItemZeroPrice = showItemZeroPrice;
    }

    public void setShowSequence(Boolean showSequence) {
        this.showSequence = showSequence;
    }

    public void setShowSinglePrice(boolean showSinglePrice) {
        this.showSinglePrice = showSinglePrice;
    }

    public void setShowTotalQty(boolean showTotalQty) {
        this.showTotalQty = showTotalQty;
    }

    public void setShowVoidOrderItem(boolean showVoidOrderItem) {
        this.showVoidOrderItem = showVoidOrderItem;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
