/*
 * Has no fields of its own. It parcels and restores only the base auth token and external data,
 * passing both directions to RequestBase.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitLogoutRequest extends RequestBase
{
    public SubmitLogoutRequest()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public SubmitLogoutRequest(Parcel in)
    {
        super(in);
    }

    public final static Parcelable.Creator<SubmitLogoutRequest> CREATOR = new SubmitLogoutRequestCreator();
}
