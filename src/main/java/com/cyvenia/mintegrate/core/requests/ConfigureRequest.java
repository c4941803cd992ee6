/*
 * Carries a signature verification PIN and an optional flag for turning signature verification on,
 * on top of the auth token and external data held by RequestBase. Its Parcel form appends these
 * two fields after the base fields, and the Parcel constructor reads them back in that order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConfigureRequest extends RequestBase
{
    //region Private Variables
    private String signatureVerificationPIN;
    private Boolean enableSignatureVerification;
    //endregion

    public ConfigureRequest()
    {
    }

    //region Getters
    public String getSignatureVerificationPIN()
    {
        return this.signatureVerificationPIN;
    }

    public Boolean isEnableSignatureVerification()
    {
        return this.enableSignatureVerification;
    }
    //endregion
    //region Setters
    public void setEnableSignatureVerification(Boolean enableSignatureVerification)
    {
        this.enableSignatureVerification = enableSignatureVerification;
    }

    public void setSignatureVerificationPIN(String signatureVerificationPIN)
    {
        this.signatureVerificationPIN = signatureVerificationPIN;
    }
    //endregion

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(getSignatureVerificationPIN());
        // A null flag is written as 0, so after a round trip it comes back as false rather than
        // null.
        dest.writeInt(Boolean.TRUE.equals(isEnableSignatureVerification()) ? 1 : 0);
    }

    public ConfigureRequest(Parcel in)
    {
        super(in);
        setSignatureVerificationPIN(in.readString());
        setEnableSignatureVerification(in.readInt() == 1);
    }

    public final static Parcelable.Creator<ConfigureRequest> CREATOR = new ConfigureRequestCreator();
}
