/*
 * Runs one sync per start request: onStart creates a SyncWorker and runs it on a new thread,
 * skipping the run when create returns null. Binding is refused.
 */
package com.dormevo.restpos.async;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.cloud.SyncWorker;

public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        SyncWorker syncWorker = SyncWorker.create();
        if(syncWorker != null)
            new Thread(syncWorker).start();
    }
}
