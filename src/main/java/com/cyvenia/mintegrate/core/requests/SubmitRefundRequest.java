/*
 * Adds the request id of a source transaction to the amount and other submit fields inherited from
 * SubmitRequestBase. Its Parcel form appends that id after every inherited field.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitRefundRequest extends SubmitRequestBase
{
    //region Private Variables
    private String refundSourceTransactionRequestId;
    //endregion

    public SubmitRefundRequest()
    {
    }

    //region Getters
    public String getRefundSourceTransactionRequestId()
    {
        return this.refundSourceTransactionRequestId;
    }
    //endregion
    //region Setters
    public void setRefundSourceTransactionRequestId(String refundSourceTransactionRequestId)
    {
        this.refundSourceTransactionRequestId = refundSourceTransactionRequestId;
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
        dest.writeString(getRefundSourceTransactionRequestId());
    }

    public SubmitRefundRequest(Parcel in) {
        super(in);
        // Read last because writeToParcel writes it after the full SubmitRequestBase chain,
        // including the card detection mode int.
        setRefundSourceTransactionRequestId(in.readString());
    }

    public final static Parcelable.Creator<SubmitRefundRequest> CREATOR = new SubmitRefundRequestCreator();
}
