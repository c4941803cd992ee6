package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SubmitVTPaymentRequest by passing the Parcel to its constructor, which reads base
 * fields first.
 */
final class SubmitVTPaymentRequestCreator implements Parcelable.Creator<SubmitVTPaymentRequest> {

	public SubmitVTPaymentRequest parseFromParcel(Parcel in) {
		return new SubmitVTPaymentRequest(in);
	}

	@Override
	public SubmitVTPaymentRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitVTPaymentRequest[] newArray(int size) {
		// The new array has the given length and null elements.
		return createArray(size);
	}

	public SubmitVTPaymentRequest[] createArray(int size) {
		return new SubmitVTPaymentRequest[size];
	}

}
