/*
 * Carries a single Credential as a safe-parcelable value, serialized as field 1 in a framed block.
 * It has the same layout as zbp but its own CREATOR.
 */
package com.google.android.gms.internal.auth_api;

import a5.a_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import l5.i_2;

public final class zbu extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zbu> CREATOR = new i_2();
    private final Credential b;

    public zbu(Credential b) {
        this.b = b;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // a_2.b uses this start position to finish the block, so writing fields after that call
        // would leave them outside it.
        int a = a_2.a(parcel);
        // The credential is written as field 1.
        a_2.p(parcel, 1, b, i, false);
        a_2.b(parcel, a);
    }
}
