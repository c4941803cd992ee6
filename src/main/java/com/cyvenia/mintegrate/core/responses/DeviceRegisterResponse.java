/*
 * Holds the registration reply's error message, response code and success or failure status, and
 * parcels them in that order.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the device registration service; broadcast to the app as a Parcelable extra.
 */
public class DeviceRegisterResponse implements Parcelable {

    /**
     * Parcelled with writeSerializable, which records an enum constant by its name, so these
     * lowercase names are part of the parcel format.
     */
    public enum ResponseStatus {
        success,
        failure
    }

    private String errorMessage;
    private String responseCode;
    private ResponseStatus status;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Written in the order DeviceRegisterResponseCreator reads: error message, response code,
     * status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
        dest.writeString(responseCode);
        dest.writeSerializable(status);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<DeviceRegisterResponse> CREATOR = new DeviceRegisterResponseCreator();
}
