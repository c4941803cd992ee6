/*
 * Adds the id of the transaction to be voided to the SubmitRequestBase fields and moves it across
 * a Parcel. writeToParcel appends that id after the base data, and the Parcel constructor reads it
 * after super(source), which keeps the two orders aligned.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubmitVoidRequest extends SubmitRequestBase {

	/**
	 * Parcel unmarshalling finds this creator through the field name CREATOR.
	 */
	public static final Parcelable.Creator<SubmitVoidRequest> CREATOR = new SubmitVoidRequestCreator();

    private String voidSourceTransactionRequestId;

    public SubmitVoidRequest() { }

    public String getVoidSourceTransactionRequestId() {
        return voidSourceTransactionRequestId;
    }

    public void setVoidSourceTransactionRequestId(String voidSourceTransactionRequestId) {
        this.voidSourceTransactionRequestId = voidSourceTransactionRequestId;
    }

    // start - implementation of Parcelable

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(getVoidSourceTransactionRequestId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SubmitVoidRequest(Parcel source) {
        super(source);
        // A null id written with writeString comes back as null.
        setVoidSourceTransactionRequestId(source.readString());
    }

    // end - implementation of Parcelable

}
