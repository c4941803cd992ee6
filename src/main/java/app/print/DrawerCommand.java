/*
 * run opens the drawer and records the outcome in errorCode; onComplete then reads it, so run must
 * come first.
 */
package app.print;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.log.ErrorLogger;
import app.print.receipt.PrintDispatcher;
import app.task.TaskCallback;

/** Opens the cash drawer attached to a receipt printer; a failure is shown when it is done. */
public class DrawerCommand implements TaskCallback {

    private final Context context;
    private final POSPrinterSetting printerSetting;
    /**
     * Written by run and read by onComplete; it stays 0 if run never executes, and then nothing is
     * shown.
     */
    private int errorCode;

    public DrawerCommand(Context context, POSPrinterSetting printerSetting) {
        this.context = context;
        this.printerSetting = printerSetting;
    }

    @Override
    public void run() {
        try {
            new PrintDispatcher(context).openCashDrawer(printerSetting);
            errorCode = 0;
        } catch (Exception e) {
            errorCode = ErrorCodes.getErrorCode(e);
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onComplete() {
        if (errorCode != 0) {
            // This makeText overload reads the int as a string resource id, so a nonzero code must
            // be one.
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }
}
