/*
 * Tests the connection to the printer setting passed under "bundlePrinter" on the service's worker
 * thread. It then sends a local broadcast "broadcastPrinterConn" that carries the incoming extras
 * plus a "bundleStatus" flag. An intent without extras produces no broadcast.
 */
package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.print.receipt.PrintDispatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PrinterConnectionService extends IntentService {

    public PrinterConnectionService() {
        super("PrinterConnectionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            POSPrinterSetting posPrinterSetting = bundle.getParcelable("bundlePrinter");
            PrintDispatcher printDispatcher =
                    new PrintDispatcher(this);
            boolean connSuccess = false;
            // Any exception from the connection test counts as a failed connection.
            try {
                printDispatcher.testConnection(posPrinterSetting);
                connSuccess = true;
            } catch (Exception ignored) {
            }
            Intent intentBack = new Intent("broadcastPrinterConn");
            // The flag is written into the incoming bundle, so listeners also get the printer
            // setting back to match the result.
            bundle.putBoolean("bundleStatus", connSuccess);
            intentBack.putExtras(bundle);
            // A local broadcast reaches only receivers registered with this app's
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentBack);
        }

    }
}
