/*
 * Rebuilds ApplicationSelectionItem objects from a Parcel and allocates typed arrays for them.
 * Each interface method forwards to a public helper that does the work, so either can be called
 * directly.
 */
package com.cyvenia.mintegrate.core.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ApplicationSelectionItemCreator implements Parcelable.Creator<ApplicationSelectionItem>
{
    public ApplicationSelectionItem createFromParcel(Parcel in)
    {
        return readItem(in);
    }

    public ApplicationSelectionItem readItem(Parcel in)
    {
        return new ApplicationSelectionItem(in);
    }

    public ApplicationSelectionItem[] newArray(int size)
    {
        return newItemArray(size);
    }

    public ApplicationSelectionItem[] newItemArray(int size)
    {
        return new ApplicationSelectionItem[size];
    }
}
