/*
 * Carries an action code plus lists of order ids and order item ids that start empty. The getters
 * return the live lists, which are the only way to fill orderIdList.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class KDSCook {

    private int action;
    private List<Long> orderIdList = new ArrayList<>();
    private List<Integer> orderItemIdList = new ArrayList<>();

    public KDSCook() {
    }

    public void addAllOrderItemIds(List<Integer> ids) {
        // Appends in order and keeps duplicates; a null argument throws NullPointerException.
        orderItemIdList.addAll(ids);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<Long> getOrderIdList() {
        return orderIdList;
    }

    public List<Integer> getOrderItemIdList() {
        return orderItemIdList;
    }
}
