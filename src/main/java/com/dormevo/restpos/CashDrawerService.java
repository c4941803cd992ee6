package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.log.ErrorLogger;

public class CashDrawerService extends IntentService {

    /**
     * Reset to zero after the drawer command went out, so each intent reports only its own failure.
     */
    private int errorCode = 0;

    public CashDrawerService() {
        super("CashDrawerService");
    }

    private void showToast(final int stringId) {
        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Context context = CashDrawerService.this;
                Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        // Intents without extras are ignored.
        if (b != null) {
            PrintDispatcher printDispatcher = new PrintDispatcher(this);
            POSPrinterSetting printerSetting = b.getParcelable("bundlePrinter");
            // The cash drawer screen sends only the USB device: a drawer on its own is kicked
            // with the ESC/POS drawer command (ESC p 0 25 250).
            if (printerSetting == null && b.getString("bundleUsbName") != null) {
                printerSetting = new POSPrinterSetting();
                printerSetting.setPrinterType(33);
                printerSetting.setUsbName(b.getString("bundleUsbName"));
                printerSetting.setCommDrawer("1b,70,00,19,fa");
            }
            try {
                printDispatcher.openCashDrawer(printerSetting);
                errorCode = 0;
            } catch (Exception e) {
                // The code is used as a string resource id for the toast text.
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
            if (errorCode != 0) {
                showToast(errorCode);
            }
        }
    }

}
