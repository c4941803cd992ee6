/*
 * Parcelable pair of a name and a group id, so a group can travel between Android components. The
 * parcel constructor reads the string first and the int second, matching writeToParcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TableGroup implements Parcelable {

    private String name;
    private int tableGroupId;

    public TableGroup() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTableGroupId() {
        return tableGroupId;
    }

    public void setTableGroupId(int tableGroupId) {
        this.tableGroupId = tableGroupId;
    }

    /**
     * Order matters: swapping these reads would take the start of the name's data as the int and
     * misalign everything after it.
     */
    protected TableGroup(Parcel in) {
        this.name = in.readString();
        this.tableGroupId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(tableGroupId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    public static final Creator<TableGroup> CREATOR = new Creator<TableGroup>() {
        @Override
        public TableGroup createFromParcel(Parcel in) {
            return new TableGroup(in);
        }

        @Override
        public TableGroup[] newArray(int size) {
            return new TableGroup[size];
        }
    };
}
