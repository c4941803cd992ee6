package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SubmitPaymentResponse through its Parcel constructor, which defines the field order.
 */
final class SubmitPaymentResponseCreator implements Parcelable.Creator<SubmitPaymentResponse> {
	/**
	 * @param response
	 *            The parcel from which the data is to be read.
	 * @return The object which was read from the parcel.
	 */
	public SubmitPaymentResponse readSubmitPaymentResponse(Parcel response) {
		return new SubmitPaymentResponse(response);
	}

	@Override
	public SubmitPaymentResponse createFromParcel(Parcel response) {
		return readSubmitPaymentResponse(response);
	}

	@Override
	public SubmitPaymentResponse[] newArray(int size) {
		// Every slot in the new array starts as null.
		return createSubmitPaymentResponseArray(size);
	}

	public SubmitPaymentResponse[] createSubmitPaymentResponseArray(int size) {
		return new SubmitPaymentResponse[size];
	}
}
