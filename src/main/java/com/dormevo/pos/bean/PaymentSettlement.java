/*
 * Holds the summary of one settlement batch: batch number, transaction count, gateway id, register
 * id, time, staff name, tip total and overall total. Values are stored exactly as set, with no
 * checks and no derived fields.
 */
package com.dormevo.pos.bean;

public class PaymentSettlement {

    private String batchNum;
    /**
     * A plain int with no range check; zero and negative values are stored as given.
     */
    private int numTrans;
    /**
     * Same int type as PaymentGateway's id; this class holds only the number, not a reference to a
     * gateway object.
     */
    private int paymentGatewayId;
    private String registerId;
    /**
     * The time is kept as a String, so its format is whatever the caller supplies; nothing here
     * parses it.
     */
    private String settlementTime;
    private String staffName;
    private double tipAmt;
    /**
     * The total and the tip are separate fields; this class does not compute either one from the
     * other.
     */
    private double totalAmt;

    public PaymentSettlement() {
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public int getNumTrans() {
        return numTrans;
    }

    public void setNumTrans(int numTrans) {
        this.numTrans = numTrans;
    }

    public int getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public double getTipAmt() {
        return tipAmt;
    }

    public void setTipAmt(double tipAmt) {
        this.tipAmt = tipAmt;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }
}
