/*
 * Shows a short success toast through the manager's context and does nothing when that context is
 * null; RegistrationCallback posts it to the main thread.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.widget.Toast;

class ShowRegisteredToast implements Runnable {
    final RegistrationCallback callback;

    ShowRegisteredToast(RegistrationCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        if (callback.manager.context != null) {
            Toast.makeText(callback.manager.context, "Device has been registered successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
