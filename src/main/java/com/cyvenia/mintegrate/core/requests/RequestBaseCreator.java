/*
 * Recreates plain RequestBase objects from a Parcel and allocates RequestBase arrays for the
 * Parcelable.Creator contract.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestBaseCreator implements Parcelable.Creator<RequestBase> {

	public RequestBase parseFromParcel(Parcel in) {
		return new RequestBase(in);
	}

	@Override
	public RequestBase createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public RequestBase[] newArray(int size) {
		return createArray(size);
	}

	public RequestBase[] createArray(int size) {
		// A size of zero yields an empty array, not null.
		return new RequestBase[size];
	}
}
