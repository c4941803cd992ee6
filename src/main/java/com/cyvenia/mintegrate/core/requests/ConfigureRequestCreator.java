/*
 * Rebuilds a ConfigureRequest from a Parcel through its Parcel constructor and allocates typed
 * arrays, fulfilling Android's Parcelable.Creator contract.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigureRequestCreator implements Parcelable.Creator<ConfigureRequest> {

	public ConfigureRequest parseFromParcel(Parcel in) {
		return new ConfigureRequest(in);
	}

	@Override
	public ConfigureRequest createFromParcel(Parcel in) {
		return parseFromParcel(in);
	}

	@Override
	public ConfigureRequest[] newArray(int size) {
		return createArray(size);
	}

	public ConfigureRequest[] createArray(int size) {
		// Every slot of the new array starts as null until the caller fills it.
		return new ConfigureRequest[size];
	}
}
