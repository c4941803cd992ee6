/*
 * Deferred task for an activity start. Its run step passes the captured Activity, wrapped by
 * h5.b_2.N0, and the inherited f to the zc callback held by g0_2.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;

final class a0_2 extends x_2 {
    final g0_2 j;
    final Activity i;

    a0_2(g0_2 g0_, Activity activity) {
        super(g0_.b, true);
        j = g0_;
        i = activity;
    }

    // Forwards the activity-started event to the registered callback.
    @Override
    final void a() {
        ((zc) z4.j_2.j(j.b.i)).onActivityStarted(h5.b_2.N0(i), f);
    }
}
