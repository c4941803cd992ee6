/*
 * Parcelable holder of a report id, a name and its ReportItem rows, so a whole report can pass
 * between Android components; the parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Report implements Parcelable {

    private int id;
    private String name;
    /**
     * Starts empty; getReportItems returns this same list, so callers add rows to it directly.
     */
    private List<ReportItem> reportItems = new ArrayList<>();

    public Report() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ReportItem> getReportItems() {
        return reportItems;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected Report(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Rebuilds the list with ReportItem.CREATOR; a list written as null comes back null, not
        // empty.
        this.reportItems = in.createTypedArrayList(ReportItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(reportItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
}
