/*
 * Runs advance on the main thread unless the manager was cancelled, then calls the listener's
 * onConfigCheck either way.
 */
package com.cyvenia.mintegrate.sdk.utils;

class StateRunnable implements Runnable {
    final ReaderUpdateManager manager;

    StateRunnable(ReaderUpdateManager mgr) {
        manager = mgr;
    }

    @Override
    public void run() {
        if (!manager.cancelled.get()) {
            manager.advance(null);
        }
        if (manager.listener != null) {
            manager.listener.onConfigCheck();
        }
    }
}
