/*
 * Android's Parcelable.Creator for ForgotPINRequest: the override methods hand off to helpers that
 * call the Parcel constructor or allocate an array of the requested size.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class ForgotPINRequestCreator implements Parcelable.Creator<ForgotPINRequest> {

	public ForgotPINRequest parseFromParcel(Parcel in) {
		// Reading begins at the Parcel's current data position, so it must point at this request's
		// data.
		return new ForgotPINRequest(in);
	}

	@Override
	public ForgotPINRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public ForgotPINRequest[] newArray(int size) {
		return createArray(size);
	}

	public ForgotPINRequest[] createArray(int size) {
		return new ForgotPINRequest[size];
	}

}
