/*
 * Supplies Android with a way to recreate GetTransactionsRequest instances from a Parcel and to
 * build arrays of them, each override forwarding to a public helper.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class GetTransactionsRequestCreator implements Parcelable.Creator<GetTransactionsRequest> {

	public GetTransactionsRequest parseFromParcel(Parcel in) {
		return new GetTransactionsRequest(in);
	}

	@Override
	public GetTransactionsRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public GetTransactionsRequest[] newArray(int size) {
		return createArray(size);
	}

	public GetTransactionsRequest[] createArray(int size) {
		// Array elements are null initially; unmarshalling code fills them in afterwards.
		return new GetTransactionsRequest[size];
	}

}
