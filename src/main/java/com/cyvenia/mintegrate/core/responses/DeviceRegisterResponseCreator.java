/*
 * Rebuilds DeviceRegisterResponse objects from an Android Parcel for the framework.
 * createFromParcel hands the work to readDeviceRegisterResponse, and newArray hands it to
 * createDeviceRegisterResponseArray.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceRegisterResponseCreator implements Parcelable.Creator<DeviceRegisterResponse> {
	public DeviceRegisterResponse[] createDeviceRegisterResponseArray(
			int size) {
		return new DeviceRegisterResponse[size];
	}

	@Override
	public DeviceRegisterResponse createFromParcel(Parcel response) {
		return readDeviceRegisterResponse(response);
	}

	@Override
	public DeviceRegisterResponse[] newArray(int size) {
		return createDeviceRegisterResponseArray(size);
	}

	public DeviceRegisterResponse readDeviceRegisterResponse(
			Parcel response) {

		DeviceRegisterResponse deviceRegisterResponse = new DeviceRegisterResponse();

		// Reads the error message, then the response code, then the status as a Serializable cast
		// to ResponseStatus. The parcel must have been written in this same order, or values land
		// in the wrong fields or the cast fails.
		deviceRegisterResponse.setErrorMessage(response.readString());
		deviceRegisterResponse.setResponseCode(response
				.readString());
		deviceRegisterResponse.setStatus((DeviceRegisterResponse.ResponseStatus) response
				.readSerializable());
	
		return deviceRegisterResponse;
	}
}
