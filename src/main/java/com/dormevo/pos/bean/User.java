/*
 * Staff account record with a login name, password, magnetic stripe value, role id and role name,
 * hourly pay, enable flag and login status. It can be sent through a Parcel, shallow-copied with
 * clone and compared by value over all nine fields. Values are stored as given; nothing here
 * checks or transforms them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class User implements Parcelable, Cloneable {

    private String account;
    private boolean enable;
    private double hourlyPay;
    private int id;
    private int loginStatus;
    private String magneticStripe;
    private String password;
    private int role;
    private String roleName;

    public User() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public double getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(double hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getMagneticStripe() {
        return magneticStripe;
    }

    public void setMagneticStripe(String magneticStripe) {
        this.magneticStripe = magneticStripe;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public User clone() {
        try {
            // Object.clone copies each field, and every field is a primitive or a string, so the
            // copy shares no mutable state with the original.
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            // This is unreachable because the class implements Cloneable; the AssertionError
            // spares callers a checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass means a subclass instance never equals a plain User.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        User that = (User) o;
        // hourlyPay is compared with Double.compare rather than ==, so two NaN values count as
        // equal and 0.0 differs from -0.0. This matches Objects.hash, which boxes the double and
        // uses Double.hashCode, so equal users keep equal hashes.
        return Objects.equals(account, that.account)
                && enable == that.enable
                && Double.compare(hourlyPay, that.hourlyPay) == 0
                && id == that.id
                && loginStatus == that.loginStatus
                && Objects.equals(magneticStripe, that.magneticStripe)
                && Objects.equals(password, that.password)
                && role == that.role
                && Objects.equals(roleName, that.roleName);
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields as equals; keep the two lists in step when adding a field.
        return Objects.hash(account, enable, hourlyPay, id, loginStatus, magneticStripe, password, role, roleName);
    }

    /**
     * Reads in the exact order that writeToParcel writes. A field inserted in only one of the two
     * methods shifts every later read.
     */
    protected User(Parcel in) {
        this.account = in.readString();
        // The flag is one byte: it is written as 1 or 0, and any non-zero byte reads as true.
        this.enable = in.readByte() != 0;
        this.hourlyPay = in.readDouble();
        this.id = in.readInt();
        this.loginStatus = in.readInt();
        this.magneticStripe = in.readString();
        this.password = in.readString();
        this.role = in.readInt();
        this.roleName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeDouble(hourlyPay);
        dest.writeInt(id);
        dest.writeInt(loginStatus);
        dest.writeString(magneticStripe);
        dest.writeString(password);
        dest.writeInt(role);
        dest.writeString(roleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
