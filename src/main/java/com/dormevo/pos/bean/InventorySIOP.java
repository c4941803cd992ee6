/*
 * Holds one stock operation header as a mutable bean, with amount, date, number, type, operator,
 * remark and vendor each stored exactly as passed and never checked.
 */
package com.dormevo.pos.bean;

public class InventorySIOP {

    /**
     * A double, so totals built from it carry binary floating-point rounding; nothing in this
     * class rounds it.
     */
    private double amount;
    private String operationDate;
    private String operationNum;
    /**
     * Any int is accepted; this class defines no set of allowed type values.
     */
    private int operationType;
    private String operator;
    private String remark;
    /**
     * The vendor is a plain String here, not an InventoryVendor object, so it does not follow
     * later edits to a vendor record.
     */
    private String vendor;
    private long id;

    public InventorySIOP() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getOperationNum() {
        return operationNum;
    }

    public void setOperationNum(String operationNum) {
        this.operationNum = operationNum;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
