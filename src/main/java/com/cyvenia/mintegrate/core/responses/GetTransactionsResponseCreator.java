package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delegates to the GetTransactionsResponse Parcel constructor, which sets the read order.
 */
final class GetTransactionsResponseCreator implements
		Parcelable.Creator<GetTransactionsResponse> {
	/**
	 * @param in
	 *            The parcel from which the data is to be read.
	 * @return Returns a new object which has been read from the parcel.
	 */
	public GetTransactionsResponse readGetTransactionsResponse(Parcel in) {
		return new GetTransactionsResponse(in);
	}

	@Override
	public GetTransactionsResponse createFromParcel(Parcel response) {
		return readGetTransactionsResponse(response);
	}

	@Override
	public GetTransactionsResponse[] newArray(int size) {
		return createGetTransactionsResponseArray(size);
	}

	public GetTransactionsResponse[] createGetTransactionsResponseArray(int size) {
		// The array holds only nulls; the caller fills it.
		return new GetTransactionsResponse[size];
	}
}
