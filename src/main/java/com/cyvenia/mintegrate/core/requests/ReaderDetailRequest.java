package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the connected reader's details; it carries only the base fields.
 */
public final class ReaderDetailRequest extends RequestBase
{
    public ReaderDetailRequest()
    {
    }

    public ReaderDetailRequest(Parcel in)
    {
        super(in);
    }

    public final static Parcelable.Creator<ReaderDetailRequest> CREATOR = new ReaderDetailRequestCreator();
}
