/*
 * Holds one vendor's contact details and makes them cloneable and Parcelable, so a vendor can be
 * copied or passed between Android components. writeToParcel and the Parcel constructor move the
 * fields in one fixed order, and CREATOR is the hook the platform uses to rebuild an instance from
 * a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryVendor implements Parcelable, Cloneable {

    private String address;
    private String companyName;
    private String contactPerson;
    private String email;
    private int id;
    private String phone;

    public InventoryVendor() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public InventoryVendor clone() {
        try {
            // A shallow copy is enough: every field is an immutable String or an int, so the copy
            // shares nothing that can change.
            return (InventoryVendor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value, for example reading id from the slot where a string was written.
     */
    protected InventoryVendor(Parcel in) {
        this.address = in.readString();
        this.companyName = in.readString();
        this.contactPerson = in.readString();
        this.email = in.readString();
        this.id = in.readInt();
        this.phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(companyName);
        dest.writeString(contactPerson);
        dest.writeString(email);
        dest.writeInt(id);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened vendor holds no file descriptors.
        return 0;
    }

    public static final Creator<InventoryVendor> CREATOR = new Creator<InventoryVendor>() {
        @Override
        public InventoryVendor createFromParcel(Parcel in) {
            return new InventoryVendor(in);
        }

        @Override
        public InventoryVendor[] newArray(int size) {
            return new InventoryVendor[size];
        }
    };
}
