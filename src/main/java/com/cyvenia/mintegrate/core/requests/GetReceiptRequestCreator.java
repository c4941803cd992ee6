/*
 * Turns Parcel data back into GetReceiptRequest objects and makes GetReceiptRequest arrays, as
 * Android's Parcelable.Creator interface requires.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class GetReceiptRequestCreator implements Parcelable.Creator<GetReceiptRequest> {

	public GetReceiptRequest parseFromParcel(Parcel in) {
		return new GetReceiptRequest(in);
	}

	@Override
	public GetReceiptRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public GetReceiptRequest[] newArray(int size) {
		return createArray(size);
	}

	public GetReceiptRequest[] createArray(int size) {
		// The returned array holds size null references; a negative size throws
		// NegativeArraySizeException.
		return new GetReceiptRequest[size];
	}
}
