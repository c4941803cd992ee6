/*
 * Implements Parcelable.Creator for SubmitLogoutRequest, so Parcel input reaches the request's
 * Parcel constructor through parseFromParcel and array requests reach createArray.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class SubmitLogoutRequestCreator implements Parcelable.Creator<SubmitLogoutRequest> {

	public SubmitLogoutRequest parseFromParcel(Parcel in) {
		// The Parcel is consumed from its current position onward.
		return new SubmitLogoutRequest(in);
	}

	@Override
	public SubmitLogoutRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitLogoutRequest[] newArray(int size) {
		return createArray(size);
	}

	public SubmitLogoutRequest[] createArray(int size) {
		return new SubmitLogoutRequest[size];
	}

}
