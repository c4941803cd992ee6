/*
 * Prints a payment receipt for an order on the app's bill printer in a background step. A non-zero
 * errorCode is shown as a toast afterwards. Nothing is sent to a backend. Only PrinterException is
 * caught; other exceptions leave doInBackground.
 */
package app.print;

import android.content.Context;
import android.widget.Toast;

import app.task.SearchCallback;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.POSApp;

import java.util.List;

import app.pos.helper.PosHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.log.ErrorLogger;

public class PaymentReceiptTask implements SearchCallback {

    protected final Context context;
    protected int errorCode;
    protected final Order order;
    protected final OrderPayment payment;
    private final boolean reprint;
    protected final List<OrderItem> items;
    private PrintDispatcher printService;
    private POSApp app;

    public PaymentReceiptTask(Context context, Order order, OrderPayment payment, List<OrderItem> items, boolean reprint) {
        this.context = context;
        this.order = order;
        this.payment = payment;
        this.items = items;
        this.reprint = reprint;
        initServices();
    }

    private void initServices() {
        this.printService = new PrintDispatcher(context);
        // The cast requires the context's application context to be a POSApp.
        this.app = (POSApp) context.getApplicationContext();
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
            // A null order skips printing and still reports success.
            if (order != null) {
                printService.printPayment(
                        app.getBillPrinter(),
                        order,
                        payment,
                        items,
                        reprint
                );
            }
            errorCode = 0;
        } catch (PrinterException pe) {
            // Maps the failure to a message id. Before logging, it fills in the exception's
            // printer type name, and the setting is dereferenced without a null check.
            errorCode = ErrorCodes.getErrorCode(pe);
            PrinterSetting setting = pe.getSetting();
            setting.setPrinterTypeName(PosHelper.getPrinterTypeName(context, setting.getPrinterType()));

            ErrorLogger.logError(pe, new String[][]{
                    {"Printer info-Fail", setting.toString()}
            });
        }
    }
}
