package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delegates to the ReaderDetailsResponse Parcel constructor, which sets the read order.
 */
final class ReaderDetailsResponseCreator implements
		Parcelable.Creator<ReaderDetailsResponse> {
	/**
	 * @param response
	 *            The parcel from which the data is to be read.
	 * @return The object which was read from the parcel.
	 */
	public ReaderDetailsResponse readReaderDetailsResponse(Parcel response) {
		return new ReaderDetailsResponse(response);
	}

	@Override
	public ReaderDetailsResponse createFromParcel(Parcel response) {
		return readReaderDetailsResponse(response);
	}

	@Override
	public ReaderDetailsResponse[] newArray(int size) {
		return createReaderDetailsResponseArray(size);
	}

	public ReaderDetailsResponse[] createReaderDetailsResponseArray(int size) {
		// The array holds only nulls; the caller fills it.
		return new ReaderDetailsResponse[size];
	}
}
