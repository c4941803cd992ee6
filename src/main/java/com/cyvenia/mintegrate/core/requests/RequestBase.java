/*
 * Base for the request types here. It holds an auth token and a map of external string data and
 * parcels them first, so subclasses append their own fields after calling super. Subclass Parcel
 * constructors must call the protected constructor first so that the stream position lines up.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestBase implements Parcelable
{
    //region Private Variables
    private HashMap<String, String> externalData;
    private String authToken;
    //endregion

    //region Getters
    public String getAuthToken()
    {
        return authToken;
    }

    public HashMap<String, String> getExternalData()
    {
        return externalData;
    }
    //endregion
    //region Setters
    public void setAuthToken(String token)
    {
        this.authToken = token;
    }

    public void setExternalData(HashMap<String, String> data)
    {
        this.externalData = data;
    }
    //endregion

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAuthToken());
        // The HashMap goes through Java serialization, so its contents must be serializable. A
        // null map is written and read back as null.
        dest.writeSerializable(getExternalData());
    }

    protected RequestBase(Parcel in)
    {
        setAuthToken(in.readString());
        setExternalData((HashMap<String, String>) in.readSerializable());
    }

    public RequestBase()
    {
    }

    public final static Parcelable.Creator<RequestBase> CREATOR = new RequestBaseCreator();
}
