package sync;

import app.service.SyncService2;

/**
 * The cloud report sync state of this terminal: the time from which the sync is tracked.
 */
public class SyncTracker {

    private final SyncService2 syncService = new SyncService2();

    /**
     * Forgets the tracked sync time, as after the local data is cleared.
     */
    public void reset() {
        syncService.clearSync();
    }

    /**
     * Tracks the sync from now on.
     */
    public void start() {
        syncService.performSync();
    }
}
