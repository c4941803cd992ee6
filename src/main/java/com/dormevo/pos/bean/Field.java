/*
 * Holds a long id and a String name that can be copied with clone and passed between Android
 * components as a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id and a name: an inventory location or category (tables inventory_location and
 * inventory_si_location).
 */
public class Field implements Parcelable, Cloneable {

    private long id;
    private String name;

    public Field() {
    }

    public Field(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * super.clone makes a shallow copy that shares the name String, which cannot change; the class
     * implements Cloneable, so the catch should not run and it is turned into an AssertionError.
     */
    @Override
    public Field clone() {
        try {
            return (Field) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the long and then the string in the order writeToParcel wrote them; changing one order
     * without the other mismatches the data.
     */
    protected Field(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Field objects from a Parcel;
     * newArray only sizes an array of nulls.
     */
    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
