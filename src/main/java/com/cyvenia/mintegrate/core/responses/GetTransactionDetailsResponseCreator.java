package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delegates to the GetTransactionDetailsResponse Parcel constructor, which sets the read order.
 */
final class GetTransactionDetailsResponseCreator implements
		Parcelable.Creator<GetTransactionDetailsResponse> {
	/**
	 * @param in
	 *            The parcel from which the data is to be read.
	 * @return Returns a new object which has been read from the parcel.
	 */
	public GetTransactionDetailsResponse readGetTransactionDetailsResponse(
			Parcel in) {
		return new GetTransactionDetailsResponse(in);
	}

	@Override
	public GetTransactionDetailsResponse createFromParcel(Parcel response) {
		return readGetTransactionDetailsResponse(response);
	}

	@Override
	public GetTransactionDetailsResponse[] newArray(int size) {
		return createGetTransactionDetailsResponseArray(size);
	}

	public GetTransactionDetailsResponse[] createGetTransactionDetailsResponseArray(
			int size) {
		// The array holds only nulls; the caller fills it.
		return new GetTransactionDetailsResponse[size];
	}
}
