/*
 * Holds an application choice, an identifier string and a display label, and flattens it into an
 * Android Parcel. The static CREATOR hands rebuilding to the companion creator class, which calls
 * the Parcel constructor.
 */
package com.cyvenia.mintegrate.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationSelectionItem implements Parcelable
{
    private String aidICC;
    private String applicationLabel;

    public String getAidICC()
    {
        return aidICC;
    }

    public String getApplicationLabel()
    {
        return applicationLabel;
    }

    public void setAidICC(String value)
    {
        aidICC = value;
    }

    public void setApplicationLabel(String value)
    {
        applicationLabel = value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i)
    {
        out.writeString(applicationLabel);
        out.writeString(aidICC);
    }

    public ApplicationSelectionItem()
    {
    }

    /**
     * Reads the label before the identifier, matching the write order. Swapping the order on
     * either side would silently exchange the two fields.
     */
    public ApplicationSelectionItem(Parcel in)
    {
        applicationLabel = in.readString();
        aidICC = in.readString();
    }

    public static final Parcelable.Creator<ApplicationSelectionItem> CREATOR = new ApplicationSelectionItemCreator();
}
