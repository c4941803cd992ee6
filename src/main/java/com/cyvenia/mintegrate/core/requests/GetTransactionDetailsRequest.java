/*
 * Asks for the details of one transaction, identified by a TransactionSummary from a
 * GetTransactionsResponse, with a flag saying whether to search by invoice. The summary travels as
 * a nested Parcelable after the base fields, followed by the flag as an int.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

public final class GetTransactionDetailsRequest extends RequestBase
{
    //region Private Variables
    private GetTransactionsResponse.TransactionSummary transactionSummary;
    private boolean searchByInvoice;
    //endregion

    public GetTransactionDetailsRequest()
    {
        this.searchByInvoice = false;
    }

    //region Getters
    public GetTransactionsResponse.TransactionSummary getTransactionSummary()
    {
        return transactionSummary;
    }

    public boolean isSearchByInvoice()
    {
        return searchByInvoice;
    }
    //endregion

    //region Setters
    public void setSearchByInvoice(boolean searchByInvoice)
    {
        this.searchByInvoice = searchByInvoice;
    }

    public void setTransactionSummary(GetTransactionsResponse.TransactionSummary transactionSummary)
    {
        this.transactionSummary = transactionSummary;
    }
    //endregion

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the summary's class name with its data, so a null summary is
        // allowed and reads back as null.
        dest.writeParcelable(transactionSummary, 0);
        dest.writeInt(searchByInvoice ? 1 : 0);
    }

    public GetTransactionDetailsRequest(Parcel in)
    {
        super(in);
        // The summary class's loader is passed so that the stored class name can be resolved when
        // unparcelling.
        setTransactionSummary(in.<GetTransactionsResponse.TransactionSummary>readParcelable(GetTransactionsResponse.TransactionSummary.class.getClassLoader()));
        setSearchByInvoice(in.readInt() == 1);
    }

    public final static Parcelable.Creator<GetTransactionDetailsRequest> CREATOR = new GetTransactionDetailsRequestCreator();
}
