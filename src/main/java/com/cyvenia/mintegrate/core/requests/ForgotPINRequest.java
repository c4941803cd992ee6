/*
 * Carries one muid string along with the base auth token and external data. The Parcel form writes
 * the base fields first and the muid last, and the Parcel constructor reads them in that same
 * order, so any new field must be added at the end on both sides.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class ForgotPINRequest extends RequestBase
{
    //region Private Variables
    private String muid;
    //endregion

    public ForgotPINRequest()
    {
    }

    //region Getters
    public String getMuid()
    {
        return this.muid;
    }
    //endregion
    //region Setters
    public void setMuid(String muid)
    {
        this.muid = muid;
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
        dest.writeString(getMuid());
    }

    public ForgotPINRequest(Parcel in)
    {
        super(in);
        setMuid(in.readString());
    }

    public final static Parcelable.Creator<ForgotPINRequest> CREATOR = new ForgotPINRequestCreator();
}
