/*
 * Adds a surcharge amount, a tip amount and a tipping flag to the amount, notes, location and card
 * detection fields of SubmitRequestBase. Amounts are kept as strings, so no numeric parsing or
 * range check happens here.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitPaymentRequest extends SubmitRequestBase
{
    //region Private Variables
    private String surchargeAmount;
    private String tipAmount;
    private boolean tippingEnabled;
    //endregion

    public SubmitPaymentRequest()
    {
        // Tipping starts disabled, and the surcharge and tip strings stay null until set.
        this.tippingEnabled = false;
    }

    //region Getters
    public String getSurchargeAmount()
    {
        return this.surchargeAmount;
    }

    public String getTipAmount()
    {
        return this.tipAmount;
    }

    public boolean isTippingEnabled()
    {
        return this.tippingEnabled;
    }
    //endregion
    //region Setters
    public void setSurchargeAmount(String surchargeAmount)
    {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTipAmount(String tipAmount)
    {
        this.tipAmount = tipAmount;
    }

    public void setTippingEnabled(boolean tippingEnabled)
    {
        this.tippingEnabled = tippingEnabled;
    }
    //endregion

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Surcharge, tip and then the tipping flag follow every base field. The Parcel constructor
        // reads them in that order.
        super.writeToParcel(dest, flags);
        dest.writeString(getSurchargeAmount());
        dest.writeString(getTipAmount());
        dest.writeByte((byte) (isTippingEnabled() ? 1 : 0));
    }

    public SubmitPaymentRequest(Parcel in)
    {
        super(in);
        setSurchargeAmount(in.readString());
        setTipAmount(in.readString());
        // The flag was written as a single byte, so it must be read with readByte. Any nonzero
        // byte restores true.
        setTippingEnabled(in.readByte() != 0);
    }

    public final static Parcelable.Creator<SubmitPaymentRequest> CREATOR = new SubmitPaymentRequestCreator();
}
