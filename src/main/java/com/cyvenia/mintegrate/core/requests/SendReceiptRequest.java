/*
 * Holds SMS and email destination strings and a transaction request id on top of the base fields.
 * Parcelling writes SMS, then email, then the id after the base fields, and the Parcel constructor
 * reads them in that order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SendReceiptRequest extends RequestBase
{
    //region Variables
    private String sms;
    private String email;
    private String transactionRequestId;
    //endregion

    public SendReceiptRequest()
    {
    }

    //region Getters
    public String getEmail()
    {
        return this.email;
    }

    public String getSMS()
    {
        return this.sms;
    }

    public String getTransactionRequestId()
    {
        return this.transactionRequestId;
    }
    //endregion

    //region Setters
    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setSMS(String sms)
    {
        this.sms = sms;
    }

    public void setTransactionRequestId(String transactionRequestId)
    {
        this.transactionRequestId = transactionRequestId;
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
        // SMS is written before email, even though the getters list email first. The constructor
        // reads in this write order.
        dest.writeString(getSMS());
        dest.writeString(getEmail());
        dest.writeString(getTransactionRequestId());
    }

    public SendReceiptRequest(Parcel in)
    {
        super(in);
        setSMS(in.readString());
        setEmail(in.readString());
        setTransactionRequestId(in.readString());
    }

    public final static Parcelable.Creator<SendReceiptRequest> CREATOR = new SendReceiptRequestCreator();
}
