/*
 * Android Parcelable.Creator for SendReceiptRequest: createFromParcel and newArray pass their work
 * to parseFromParcel and createArray.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class SendReceiptRequestCreator implements Parcelable.Creator<SendReceiptRequest> {

	public SendReceiptRequest parseFromParcel(Parcel in) {
		// All data is read through the request's own Parcel constructor, which fixes the field
		// order.
		return new SendReceiptRequest(in);
	}

	@Override
	public SendReceiptRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public SendReceiptRequest[] newArray(int size) {
		return createArray(size);
	}

	public SendReceiptRequest[] createArray(int size) {
		return new SendReceiptRequest[size];
	}

}
