/*
 * Carries one order line already turned into text for display: amount, discount, name, num, price
 * and remark are all Strings, so any number formatting happens before they are set, and none of
 * them is checked. Its modifiers are a list of OrderModifierDisplay that starts empty but can be
 * replaced by the setter, null included. The void flag is read with isVoid and written with
 * setVoid.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderItemDisplay {

    private String amount;
    private String discount;
    private List<OrderModifierDisplay> modifierList = new ArrayList<>();
    private String name;
    private String num;
    private String price;
    private String remark;
    private boolean isVoid;

    public OrderItemDisplay() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public List<OrderModifierDisplay> getModifierList() {
        return modifierList;
    }

    public void setModifierList(List<OrderModifierDisplay> modifierList) {
        this.modifierList = modifierList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isVoid() {
        return isVoid;
    }

    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }
}
