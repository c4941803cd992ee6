/*
 * Lets Android recreate SubmitPaymentRequest instances from a Parcel and build typed arrays of
 * them, with each override calling a public helper.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class SubmitPaymentRequestCreator implements Parcelable.Creator<SubmitPaymentRequest> {

	public SubmitPaymentRequest parseFromParcel(Parcel in) {
		return new SubmitPaymentRequest(in);
	}

	@Override
	public SubmitPaymentRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitPaymentRequest[] newArray(int size) {
		return createArray(size);
	}

	public SubmitPaymentRequest[] createArray(int size) {
		// The new array is filled with nulls; a negative size throws NegativeArraySizeException.
		return new SubmitPaymentRequest[size];
	}

}
