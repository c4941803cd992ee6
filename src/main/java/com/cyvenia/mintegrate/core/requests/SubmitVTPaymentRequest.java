/*
 * Holds an amount string, a refund flag, a transaction request id and an int container resource
 * id, and writes them to a Parcel after the RequestBase fields. The Parcel constructor reads the
 * same four values back in the same order, so writeToParcel and the constructor must change
 * together. VTPaymentCallback adds page-loaded and payment-progress notifications to a
 * ResponseCallback of SubmitPaymentResponse.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

public final class SubmitVTPaymentRequest extends RequestBase {

	/**
	 * Android looks up this static field by the exact name CREATOR when it unmarshals the class.
	 */
	public static final Parcelable.Creator<SubmitVTPaymentRequest> CREATOR = new SubmitVTPaymentRequestCreator();

    public interface VTPaymentCallback extends ResponseCallback<SubmitPaymentResponse> {
        void onPageLoaded();
        void onPaymentProgress();
    }

    private String amount;
    private boolean refund;
    private String transactionRequestId;
    /**
     * Stays 0 unless set; a round trip through a Parcel carries any stored int unchanged.
     */
    private int containerResID = 0;

    public SubmitVTPaymentRequest() { }

    public String getAmount() {
        return amount;
    }

    public int getContainerResID() { return containerResID; }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setContainerResID(int containerResID) {
        this.containerResID = containerResID;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    // start - implementation of Parcelable

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base-class fields go first, because the Parcel constructor calls super(source) before
        // reading this class's values.
        super.writeToParcel(out, flags);
        out.writeString(getAmount());
        // The flag is stored as an int, 1 for true and 0 for false.
        out.writeInt(refund ? 1 : 0);
        out.writeString(getTransactionRequestId());
        out.writeInt(getContainerResID());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SubmitVTPaymentRequest(Parcel source) {
        super(source);
        setAmount(source.readString());
        // Only 1 counts as true, so a stored 0, or any other int, reads back as false.
        setRefund(source.readInt() == 1);
        setTransactionRequestId(source.readString());
        setContainerResID(source.readInt());
    }

    // end - implementation of Parcelable

}
