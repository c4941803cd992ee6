package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SubmitVoidRequest by passing the Parcel to its constructor.
 */
final class SubmitVoidRequestCreator implements Parcelable.Creator<SubmitVoidRequest> {

	public SubmitVoidRequest parseFromParcel(Parcel in) {
		return new SubmitVoidRequest(in);
	}

	@Override
	public SubmitVoidRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitVoidRequest[] newArray(int size) {
		// The new array has the given length and null elements.
		return createArray(size);
	}

	public SubmitVoidRequest[] createArray(int size) {
		return new SubmitVoidRequest[size];
	}

}
