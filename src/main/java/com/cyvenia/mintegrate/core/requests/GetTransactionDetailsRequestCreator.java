/*
 * Implements Parcelable.Creator for GetTransactionDetailsRequest, so createFromParcel defers to
 * parseFromParcel, which invokes the Parcel constructor, and newArray defers to createArray.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class GetTransactionDetailsRequestCreator implements Parcelable.Creator<GetTransactionDetailsRequest> {

	public GetTransactionDetailsRequest parseFromParcel(Parcel in) {
		// The constructor consumes the fields in the order they were written, advancing the
		// Parcel's read position.
		return new GetTransactionDetailsRequest(in);
	}

	@Override
	public GetTransactionDetailsRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public GetTransactionDetailsRequest[] newArray(int size) {
		return createArray(size);
	}

	public GetTransactionDetailsRequest[] createArray(int size) {
		return new GetTransactionDetailsRequest[size];
	}

}
