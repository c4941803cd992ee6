/*
 * Holds one cash-in or cash-out entry: an amount, two int type codes, a closeOutId, date and time
 * strings, a staff name and a note. It is Parcelable so CashCloseOut's list of these entries can
 * be written into a parcel and read back.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashInOut implements Parcelable {

    private double amount;
    /**
     * cashInOutType and tranxType are plain int codes; no meanings or ranges are checked here.
     */
    private int cashInOutType;
    private long closeOutId;
    private String date;
    private long id;
    private String note;
    private String staffName;
    private String time;
    private int tranxType;

    public CashInOut() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCashInOutType() {
        return cashInOutType;
    }

    public void setCashInOutType(int cashInOutType) {
        this.cashInOutType = cashInOutType;
    }

    public long getCloseOutId() {
        return closeOutId;
    }

    public void setCloseOutId(long closeOutId) {
        this.closeOutId = closeOutId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTranxType() {
        return tranxType;
    }

    public void setTranxType(int tranxType) {
        this.tranxType = tranxType;
    }

    /**
     * Must read fields in the same order and with the same types writeToParcel uses; reading an
     * int where a long was written would misalign every value after it.
     */
    protected CashInOut(Parcel in) {
        this.amount = in.readDouble();
        this.cashInOutType = in.readInt();
        // A long, so it must be read with readLong to match writeLong in writeToParcel.
        this.closeOutId = in.readLong();
        this.date = in.readString();
        this.id = in.readLong();
        this.note = in.readString();
        this.staffName = in.readString();
        this.time = in.readString();
        this.tranxType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeInt(cashInOutType);
        dest.writeLong(closeOutId);
        dest.writeString(date);
        dest.writeLong(id);
        dest.writeString(note);
        dest.writeString(staffName);
        dest.writeString(time);
        dest.writeInt(tranxType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CashCloseOut's parcel constructor through createTypedArrayList, and by Android, to
     * rebuild entries.
     */
    public static final Creator<CashInOut> CREATOR = new Creator<CashInOut>() {
        @Override
        public CashInOut createFromParcel(Parcel in) {
            return new CashInOut(in);
        }

        @Override
        public CashInOut[] newArray(int size) {
            return new CashInOut[size];
        }
    };
}
