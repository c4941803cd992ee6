package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for the nested TransactionSummary. It delegates to that class's Parcel constructor,
 * which sets the read order.
 */
final class TransactionSummaryCreator implements
		Parcelable.Creator<GetTransactionsResponse.TransactionSummary> {
	/**
	 * @param response
	 *            The parcel from which the data is to be read.
	 * @return The object which was read from the parcel.
	 */
	public GetTransactionsResponse.TransactionSummary readTransactionSummary(Parcel response) {
		return new GetTransactionsResponse.TransactionSummary(response);
	}

	@Override
	public GetTransactionsResponse.TransactionSummary createFromParcel(Parcel response) {
		return readTransactionSummary(response);
	}

	@Override
	public GetTransactionsResponse.TransactionSummary[] newArray(int size) {
		return createTransactionSummaryArray(size);
	}

	public GetTransactionsResponse.TransactionSummary[] createTransactionSummaryArray(int size) {
		// The array holds only nulls; the caller fills it.
		return new GetTransactionsResponse.TransactionSummary[size];
	}
}
