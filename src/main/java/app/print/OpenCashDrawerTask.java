/*
 * doInBackground opens the drawer through PrintDispatcher and records a result code. onPostExecute
 * reads that code, so it must run after doInBackground.
 */
package app.print;

import android.content.Context;
import android.widget.Toast;

import app.task.SearchCallback;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.log.ErrorLogger;

/**
 * Opens the cash drawer of the given printer; a failure is shown as a toast after
 * the background step.
 */
public class OpenCashDrawerTask implements SearchCallback {

    private Context context;
    private POSPrinterSetting printerSetting;
    private int errorCode;
    private PrintDispatcher printerService;

    public OpenCashDrawerTask(Context context, POSPrinterSetting printerSetting) {
        this.context = context;
        this.printerService = new PrintDispatcher(context);
        this.printerSetting = printerSetting;
    }

    @Override
    public void onPostExecute() {
        // 0 means success; any other value is a string resource id from ErrorCodes.
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doInBackground() {
        try {
            printerService.openCashDrawer(printerSetting);
            errorCode = 0;
        } catch (Exception e) {
            // Any Exception is caught, turned into a message resource id and logged, so nothing
            // escapes the background step.
            errorCode = ErrorCodes.getErrorCode(e);
            ErrorLogger.logError(e);
        }
    }

}
