/*
 * Mutable holder that groups one Order with its OrderPayment records plus three strings about the
 * operation; everything is set through setters and read back through getters, with no checks.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class RefundOrder {

    private String operation;
    private String operationTime;
    private String operator;
    private Order order;
    /**
     * Starts as an empty ArrayList so getPayments is non-null on a fresh object, though
     * setPayments may store null.
     */
    private List<OrderPayment> payments = new ArrayList<>();

    public RefundOrder() {
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public List<OrderPayment> getPayments() {
        return payments;
    }
}
