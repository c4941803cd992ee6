/*
 * Rebuilds SubmitLoginRequest objects from Parcel data and creates arrays of them, so Android can
 * unmarshal this request type.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class SubmitLoginRequestCreator implements Parcelable.Creator<SubmitLoginRequest> {

	public SubmitLoginRequest parseFromParcel(Parcel in) {
		return new SubmitLoginRequest(in);
	}

	@Override
	public SubmitLoginRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitLoginRequest[] newArray(int size) {
		return createArray(size);
	}

	public SubmitLoginRequest[] createArray(int size) {
		// Entries stay null until the unmarshalling code stores objects into them.
		return new SubmitLoginRequest[size];
	}

}
