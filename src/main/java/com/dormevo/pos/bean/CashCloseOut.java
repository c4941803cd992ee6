/*
 * Carries one cash drawer close-out: start and end amounts, dates and times, cash in and out
 * totals, the over/short and expected figures, and its list of CashInOut entries. It implements
 * Parcelable so it can pass through an Android Parcel; writeToParcel and the Parcel constructor
 * handle the same nineteen fields in the same order, and the nested list goes through CashInOut's
 * own CREATOR. None of the amounts are computed here, so each holds whatever the caller set.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CashCloseOut implements Parcelable {

    private double cashExpected;
    /**
     * Starts as an empty list so a fresh object has no null here; the setter can still replace it
     * with null, and a parcel round trip keeps that null as null.
     */
    private List<CashInOut> cashInOutList = new ArrayList<>();
    private double cashSaleAmount;
    private int drawerId;
    private String drawerName;
    private double endAmount;
    private double endCashTotal;
    private String endDate;
    private String endTime;
    private long id;
    private double inAmount;
    private String note;
    /**
     * A single string; nothing here parses it.
     */
    private String orderIds;
    private double outAmount;
    private double overShortAmount;
    private double startAmount;
    private String startDate;
    private String startTime;
    private String waiterName;

    public CashCloseOut() {
    }

    public double getCashExpected() {
        return cashExpected;
    }

    public void setCashExpected(double cashExpected) {
        this.cashExpected = cashExpected;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or removing from it changes this
     * object.
     */
    public List<CashInOut> getCashInOutList() {
        return cashInOutList;
    }

    public void setCashInOutList(List<CashInOut> cashInOutList) {
        this.cashInOutList = cashInOutList;
    }

    public double getCashSaleAmount() {
        return cashSaleAmount;
    }

    public void setCashSaleAmount(double cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    public int getDrawerId() {
        return drawerId;
    }

    public void setDrawerId(int drawerId) {
        this.drawerId = drawerId;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    public double getEndCashTotal() {
        return endCashTotal;
    }

    public void setEndCashTotal(double endCashTotal) {
        this.endCashTotal = endCashTotal;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getInAmount() {
        return inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getOverShortAmount() {
        return overShortAmount;
    }

    public void setOverShortAmount(double overShortAmount) {
        this.overShortAmount = overShortAmount;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    /**
     * Reads each field in the exact order writeToParcel writes them; Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read and
     * yields wrong values.
     */
    protected CashCloseOut(Parcel in) {
        this.cashExpected = in.readDouble();
        // Rebuilds the list with CashInOut.CREATOR; a list written as null comes back null, and an
        // empty one comes back empty.
        this.cashInOutList = in.createTypedArrayList(CashInOut.CREATOR);
        this.cashSaleAmount = in.readDouble();
        this.drawerId = in.readInt();
        this.drawerName = in.readString();
        this.endAmount = in.readDouble();
        this.endCashTotal = in.readDouble();
        this.endDate = in.readString();
        this.endTime = in.readString();
        this.id = in.readLong();
        this.inAmount = in.readDouble();
        this.note = in.readString();
        this.orderIds = in.readString();
        this.outAmount = in.readDouble();
        this.overShortAmount = in.readDouble();
        this.startAmount = in.readDouble();
        this.startDate = in.readString();
        this.startTime = in.readString();
        this.waiterName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(cashExpected);
        // Writes the list size and then each entry through its own writeToParcel; this must stay
        // second to match the constructor's read.
        dest.writeTypedList(cashInOutList);
        dest.writeDouble(cashSaleAmount);
        dest.writeInt(drawerId);
        // Null strings are fine here, since writeString and readString carry null through.
        dest.writeString(drawerName);
        dest.writeDouble(endAmount);
        dest.writeDouble(endCashTotal);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeLong(id);
        dest.writeDouble(inAmount);
        dest.writeString(note);
        dest.writeString(orderIds);
        dest.writeDouble(outAmount);
        dest.writeDouble(overShortAmount);
        dest.writeDouble(startAmount);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(waiterName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<CashCloseOut> CREATOR = new Creator<CashCloseOut>() {
        @Override
        public CashCloseOut createFromParcel(Parcel in) {
            return new CashCloseOut(in);
        }

        @Override
        public CashCloseOut[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the framework to fill.
            return new CashCloseOut[size];
        }
    };
}
