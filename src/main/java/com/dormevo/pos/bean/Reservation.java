/*
 * Booking record with contact data, guest count, date, time and table, plus an optional Customer
 * object. It can be sent through a Parcel, copied with clone and compared by value. equals and
 * hashCode use the same eleven fields, so two reservations with matching data collapse to one
 * entry in a HashSet or a set of HashMap keys. Date and time are kept as strings and are not
 * parsed here.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Reservation implements Parcelable, Cloneable {

    private Customer customer;
    private String email;
    private int guestNumber;
    private int id;
    private String name;
    private String notes;
    private String phone;
    private String reservedDate;
    private String reservedTime;
    private int tableId;
    private String tableName;

    public Reservation() {
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(int guestNumber) {
        this.guestNumber = guestNumber;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReservedDate() {
        return reservedDate;
    }

    public void setReservedDate(String reservedDate) {
        this.reservedDate = reservedDate;
    }

    public String getReservedTime() {
        return reservedTime;
    }

    public void setReservedTime(String reservedTime) {
        this.reservedTime = reservedTime;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public Reservation clone() {
        try {
            return (Reservation) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; wrapping it in an
            // AssertionError turns the checked exception into an unchecked one, so clone needs no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a plain Reservation,
        // even with the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Reservation that = (Reservation) o;
        // Customer is compared through its own equals via Objects.equals, which also treats two
        // null values as equal.
        return Objects.equals(customer, that.customer)
                && Objects.equals(email, that.email)
                && guestNumber == that.guestNumber
                && id == that.id
                && Objects.equals(name, that.name)
                && Objects.equals(notes, that.notes)
                && Objects.equals(phone, that.phone)
                && Objects.equals(reservedDate, that.reservedDate)
                && Objects.equals(reservedTime, that.reservedTime)
                && tableId == that.tableId
                && Objects.equals(tableName, that.tableName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares. A field added to one method must be
        // added to the other, or equal reservations may land in different hash buckets.
        return Objects.hash(customer, email, guestNumber, id, name, notes, phone, reservedDate, reservedTime, tableId, tableName);
    }

    protected Reservation(Parcel in) {
        // Uses Customer's class loader so the Parcel can instantiate the Customer type named in
        // the stream; a customer written as null is read back as null.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.email = in.readString();
        this.guestNumber = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.notes = in.readString();
        this.phone = in.readString();
        this.reservedDate = in.readString();
        this.reservedTime = in.readString();
        this.tableId = in.readInt();
        this.tableName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customer, flags);
        dest.writeString(email);
        dest.writeInt(guestNumber);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(notes);
        dest.writeString(phone);
        dest.writeString(reservedDate);
        dest.writeString(reservedTime);
        dest.writeInt(tableId);
        dest.writeString(tableName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };
}
