/*
 * Wraps a single Credential in a safe-parcelable value and writes it as field 1 inside a framed
 * block. The static CREATOR handles reading it back.
 */
package com.google.android.gms.internal.auth_api;

import a5.a_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import l5.g_2;

public final class zbp extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zbp> CREATOR = new g_2();
    private final Credential b;

    public zbp(Credential b) {
        this.b = b;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position returned here must go to a_2.b below to close the block, so any added field
        // has to be written between these two calls.
        int a = a_2.a(parcel);
        // The credential is written as field 1.
        a_2.p(parcel, 1, b, i, false);
        a_2.b(parcel, a);
    }
}
