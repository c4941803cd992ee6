/*
 * Parcelable.Creator for ReaderDetailRequest whose overrides forward to two public helpers: one
 * builds the object from the Parcel, the other creates an empty typed array.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class ReaderDetailRequestCreator implements Parcelable.Creator<ReaderDetailRequest> {

	public ReaderDetailRequest parseFromParcel(Parcel in) {
		// The Parcel's read position must sit at the start of this request's written data.
		return new ReaderDetailRequest(in);
	}

	@Override
	public ReaderDetailRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public ReaderDetailRequest[] newArray(int size) {
		return createArray(size);
	}

	public ReaderDetailRequest[] createArray(int size) {
		return new ReaderDetailRequest[size];
	}

}
