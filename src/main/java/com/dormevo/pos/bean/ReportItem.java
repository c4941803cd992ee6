/*
 * Parcelable row of a report: an amount, a count, a percentage, labels and the ids tying it to its
 * report. Values are stored as given, with no checks. The parcel constructor and writeToParcel
 * must keep the same field sequence, since a Parcel carries no field names.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportItem implements Parcelable {

    private double amount;
    /**
     * Held as a double, so fractional counts are kept rather than truncated.
     */
    private double count;
    private int dataType;
    private boolean empty;
    private String headerName;
    private int id;
    private String name;
    private double percentage;
    private int reportId;

    public ReportItem() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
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

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Reads nine values in write order. A new field must go in at the same position in both
     * methods, or every later value is read from the wrong offset, for example a double read where
     * an int was written.
     */
    protected ReportItem(Parcel in) {
        this.amount = in.readDouble();
        this.count = in.readDouble();
        this.dataType = in.readInt();
        // The flag travels as one byte: it is written as 1 or 0 and read back as true for any
        // non-zero value.
        this.empty = in.readByte() != 0;
        this.headerName = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.percentage = in.readDouble();
        this.reportId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeDouble(count);
        dest.writeInt(dataType);
        dest.writeByte((byte) (empty ? 1 : 0));
        dest.writeString(headerName);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(percentage);
        dest.writeInt(reportId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };
}
