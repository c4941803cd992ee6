/*
 * Prints the slip of one gift card transaction for a staff member, then reports any failure.
 * doInBackground must run first, off the main thread, and onPostExecute afterwards on the main
 * thread. The two share only errorCode, which the first sets and the second reads to decide
 * whether to show a toast.
 */
package print;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;

import app.log.ErrorLogger;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import task.BackgroundTaskCallback;

/**
 * Prints the slip of one gift card transaction (top-up or withdrawal) in the background.
 */
public class GiftCardLogPrintJob implements BackgroundTaskCallback {

    private final Context context;
    private final POSPrinterSetting printerSetting;
    private final GiftCard giftCard;
    private final GiftCardLog giftCardLog;
    private final String staffName;
    private int errorCode;

    public GiftCardLogPrintJob(Context context, POSPrinterSetting printerSetting, GiftCard giftCard,
                               GiftCardLog giftCardLog, String staffName) {
        this.context = context;
        this.printerSetting = printerSetting;
        this.giftCard = giftCard;
        this.giftCardLog = giftCardLog;
        this.staffName = staffName;
    }

    @Override
    public void doInBackground() {
        try {
            // The slip never opens the drawer; the drawer is a separate job.
            POSPrinterSetting setting = printerSetting.clone();
            setting.setEnableDrawer(false);
            new PrintDispatcher(context).printGiftCard(setting, giftCard, giftCardLog, staffName);
            // Zero marks success, and onPostExecute then stays silent.
            errorCode = 0;
        } catch (Exception e) {
            // A string resource id for the failure's message, so it can be shown directly as the
            // toast text.
            errorCode = ErrorCodes.getErrorCode(e);
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPostExecute() {
        if (errorCode != 0) {
            // This is the makeText overload that takes a resource id, so it shows the text of that
            // string.
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }
}
