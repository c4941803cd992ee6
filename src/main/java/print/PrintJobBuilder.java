package print;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.log.ErrorLogger;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import task.BackgroundTaskCallback;

/**
 * Opens the cash drawer on the given printer: the drawer (or beep) command of the setting is sent
 * in the background, and a failure is shown afterwards.
 */
public class PrintJobBuilder implements BackgroundTaskCallback {

    private final Context context;
    private final POSPrinterSetting printerSetting;
    private int errorCode;

    public PrintJobBuilder(Context context, POSPrinterSetting printerSetting) {
        this.context = context;
        this.printerSetting = printerSetting;
    }

    @Override
    public void doInBackground() {
        try {
            new PrintDispatcher(context).openCashDrawer(printerSetting);
            errorCode = 0;
        } catch (Exception e) {
            errorCode = ErrorCodes.getErrorCode(e);
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPostExecute() {
        // errorCode is a string resource id; 0 means the command went out.
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }
}
