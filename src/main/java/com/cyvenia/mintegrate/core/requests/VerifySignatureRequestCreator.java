/*
 * Parcelable.Creator for VerifySignatureRequest: createFromParcel reaches the Parcel constructor
 * through parseFromParcel, and newArray goes through createArray.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifySignatureRequestCreator implements Parcelable.Creator<VerifySignatureRequest> {

	public VerifySignatureRequest parseFromParcel(Parcel in) {
		// The constructor reads the base fields first, then the pin and both flags.
		return new VerifySignatureRequest(in);
	}

	@Override
	public VerifySignatureRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public VerifySignatureRequest[] newArray(int size) {
		return createArray(size);
	}

	public VerifySignatureRequest[] createArray(int size) {
		return new VerifySignatureRequest[size];
	}

}
