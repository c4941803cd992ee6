package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;
import android.os.Handler;

final class a3_2 extends ContentObserver {
    a3_2(Handler handler) {
        super(null);
    }

    // Marks that the observed content has changed.
    @Override
    public final void onChange(boolean z) {
        // The selfChange flag is not consulted, and repeated changes just set the same value
        // again.
        b3_2.e.set(true);
    }
}
