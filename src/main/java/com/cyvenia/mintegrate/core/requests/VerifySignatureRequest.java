/*
 * Carries a PIN string plus cancelling and last-attempt flags on top of the RequestBase fields,
 * and moves them through a Parcel. writeToParcel appends pin, cancelling and lastAttempt in that
 * order after the base data. The Parcel constructor reads them back in the same order, so adding a
 * field means changing both methods.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class VerifySignatureRequest extends RequestBase  {

	/**
	 * Android finds this creator by the field name CREATOR when rebuilding the request.
	 */
	public static final Parcelable.Creator<VerifySignatureRequest> CREATOR = new VerifySignatureRequestCreator();

    private boolean cancelling;
    private boolean lastAttempt;
    private String pin;

    public VerifySignatureRequest() { }

    public String getPin() {
        return pin;
    }

    public boolean isCancelling() {
        return cancelling;
    }

    public boolean isLastAttempt() {
        return lastAttempt;
    }

    public void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
    }

    public void setLastAttempt(boolean lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    // start - implementation of Parcelable

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(getPin());
        // Both flags are stored as ints, 1 for true and 0 for false.
        out.writeInt(isCancelling() ? 1 : 0);
        out.writeInt(isLastAttempt() ? 1 : 0);
    }

    @Override
    public int describeContents() { return 0; }

    public VerifySignatureRequest(Parcel source) {
        super(source);
        setPin(source.readString());
        // Each read compares the int to 1, so stored values 1 then 0 give cancelling true and
        // lastAttempt false.
        setCancelling(source.readInt() == 1);
        setLastAttempt(source.readInt() == 1);
    }

    // end - implementation of Parcelable

}
