/*
 * Parcelable.Creator for SubmitRefundRequest, in which createFromParcel calls the Parcel
 * constructor through parseFromParcel and newArray calls createArray.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class SubmitRefundRequestCreator implements Parcelable.Creator<SubmitRefundRequest> {

	public SubmitRefundRequest parseFromParcel(Parcel in) {
		// The read order is set by the Parcel constructor and must match what the writer produced.
		return new SubmitRefundRequest(in);
	}

	@Override
	public SubmitRefundRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SubmitRefundRequest[] newArray(int size) {
		return createArray(size);
	}

	public SubmitRefundRequest[] createArray(int size) {
		return new SubmitRefundRequest[size];
	}

}
