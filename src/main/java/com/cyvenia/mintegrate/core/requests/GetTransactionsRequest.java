/*
 * Holds the query for a page of transaction history. It covers paging by page number and record
 * count, a free search string, an optional request id and a latest-only flag, plus filters on
 * cardholder name, sales notes, card number and start and end dates. Values are kept as plain
 * fields with no checks. writeToParcel appends them after the base fields in a fixed order, and
 * the Parcel constructor reads them back in that same order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class GetTransactionsRequest extends RequestBase
{
    //region Private Variables
    private int pageNumber;
    /**
     * Record count per page. It starts at 0 because no default is set.
     */
    private int numberOfRecords;
    private String searchString;
    private String transactionsRequestId;
    private boolean latest;

    private String cardHolderName;
    private String salesNotes;
    private String cardNumber;
    /**
     * Dates are kept as strings with no format check, so whatever text is set is parcelled
     * unchanged.
     */
    private String startDate;
    private String endDate;
    //endregion

    public GetTransactionsRequest()
    {
    }

    //region Getters
    public String getCardHolderName()
    {
        return this.cardHolderName;
    }

    public String getCardNumber()
    {
        return this.cardNumber;
    }

    public String getEndDate()
    {
        return this.endDate;
    }

    public int getNumberOfRecords()
    {
        return this.numberOfRecords;
    }

    public int getRequestWithPageNumber()
    {
        return this.pageNumber;
    }

    public String getSalesNotes()
    {
        return this.salesNotes;
    }

    public String getSearchString()
    {
        return this.searchString;
    }

    public String getStartDate()
    {
        return this.startDate;
    }

    public String getTransactionsRequestId()
    {
        return this.transactionsRequestId;
    }

    public boolean isLatest()
    {
        return this.latest;
    }
    //endregion
    //region Setters
    public void setCardHolderName(String cardHolderName)
    {
        this.cardHolderName = cardHolderName;
    }

    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setLatest(boolean latest)
    {
        this.latest = latest;
    }

    public void setNumberOfRecords(int numberOfRecords)
    {
        this.numberOfRecords = numberOfRecords;
    }

    public void setRequestWithPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public void setSalesNotes(String salesNotes)
    {
        this.salesNotes = salesNotes;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public void setTransactionsRequestId(String requestId)
    {
        this.transactionsRequestId = requestId;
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
        // The two ints come first, then the strings and the flag. Any change here must be mirrored
        // in the Parcel constructor, or the later fields will be read from the wrong positions.
        dest.writeInt(getRequestWithPageNumber());
        dest.writeInt(getNumberOfRecords());
        dest.writeString(getSearchString());
        dest.writeString(getTransactionsRequestId());
        // The flag is stored as an int, 1 for true and 0 for false.
        dest.writeInt(isLatest() ? 1 : 0);
        dest.writeString(getCardHolderName());
        dest.writeString(getSalesNotes());
        dest.writeString(getCardNumber());
        dest.writeString(getStartDate());
        dest.writeString(getEndDate());
    }

    public GetTransactionsRequest(Parcel in)
    {
        super(in);
        setRequestWithPageNumber(in.readInt());
        setNumberOfRecords(in.readInt());
        setSearchString(in.readString());
        setTransactionsRequestId(in.readString());
        // Only the value 1 restores true, matching the 1 or 0 written by writeToParcel.
        setLatest(in.readInt() == 1);

        // The filter fields follow the latest flag, in the same order as they were written.
        setCardHolderName(in.readString());
        setSalesNotes(in.readString());
        setCardNumber(in.readString());
        setStartDate(in.readString());
        setEndDate(in.readString());
    }

    public final static Parcelable.Creator<GetTransactionsRequest> CREATOR = new GetTransactionsRequestCreator();
}
