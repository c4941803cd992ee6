/*
 * Prints an order in a background step and reports the outcome in the post step. doInBackground
 * picks the printer and the PrintDispatcher call from printMode. Modes 1 and 4 to 6 then call a
 * backend whose response map is kept in serviceResponse. onPostExecute shows a printer error first
 * if there is one; otherwise it turns a non-"1" serviceStatus into a toast or a forced login. Only
 * PrinterException is caught; other exceptions leave doInBackground.
 */
package app.print;

import android.content.Context;
import android.widget.Toast;

import app.task.SearchCallback;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.controller.ItemPrintQueue;
import app.controller.OrderItemRepository;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.log.ErrorLogger;

public class OrderPrintTask implements SearchCallback {

    protected final Context context;
    private Map<String, Object> serviceResponse;
    protected int errorCode;
    protected final Order order;
    protected final List<OrderItem> items;
    private final int printMode;
    private final boolean reprint;
    private POSApp app;
    private PrintDispatcher printService;

    public OrderPrintTask(Context context, Order order, List<OrderItem> items, int printMode, boolean reprint) {
        this.context = context;
        this.order = order;
        this.items = items;
        this.printMode = printMode;
        this.reprint = reprint;
        initServices();
    }

    /**
     * The cast requires the context's application context to be a POSApp.
     */
    private void initServices() {
        this.printService = new PrintDispatcher(context);
        this.app = (POSApp) context.getApplicationContext();
    }

    @Override
    public void onPostExecute() {
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
            return;
        }

        // serviceResponse stays null for modes 0, 2 and 3, for unmatched modes, and when printing
        // threw before the backend call. Only modes 1 and 4 to 6 reach this status check.
        if (serviceResponse != null) {
            String status = (String) serviceResponse.get("serviceStatus");
            if (!"1".equals(status)) {
                // Status "22" shows an update error. "10" or "11" forces a login, then shows a
                // toast. "9" shows a server exception. Any other non-"1" status shows the generic
                // server error.
                if ("22".equals(status)) {
                    Toast.makeText(context, R.string.msgErrorUpdateOrder, Toast.LENGTH_LONG).show();
                } else if ("10".equals(status) || "11".equals(status)) {
                    LoginHelper.forceLogin(context);
                    Toast.makeText(context, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(context, R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        try {
            // A null order skips printing entirely and still reports success.
            if (order != null) {
                switch (this.printMode) {
                    // Modes 0 and 1 print on a copy of the bill printer setting with the drawer disabled
                    case 0:
                        POSPrinterSetting setting = app.getBillPrinter().clone();
                        setting.setEnableDrawer(false);
                        printService.printOrderImage(
                                setting,
                                order,
                                items,
                                reprint
                        );
                        break;

                    case 1:
                        POSPrinterSetting printerSetting = app.getBillPrinter().clone();
                        printerSetting.setEnableDrawer(false);
                        printService.printOrderImage(
                                printerSetting,
                                order,
                                items,
                                reprint
                        );

                        // The status sync runs only if the image print returned normally; a
                        // PrinterException skips it and leaves serviceResponse null.
                        serviceResponse = new OrderItemRepository(context).syncOrderStatus(order);
                        break;

                    case 2:
                    case 3:
                        // Modes 2 and 3 use the customer printer and the app's bill setting
                        // unchanged, and make no backend call.
                        printService.printOrderSlip(
                                app.getCustomerPrinter(),
                                order,
                                items
                        );
                        break;

                    case 4:
                    case 5:
                    case 6:
                        // Passes both the default printer and the full printer list, so that
                        // PrintDispatcher can choose a printer per item.
                        printService.printOrderItemsByPrinter(
                                app.getDefaultPrinter(),
                                app.getPrinterSettings(),
                                order,
                                items,
                                reprint
                        );

                        // The items are queued only after printing succeeds.
                        serviceResponse = new ItemPrintQueue(context).enqueue(items);
                        break;
                }
            }
            // A printMode with no matching case prints nothing and still ends here with success.
            errorCode = 0;
        } catch (PrinterException pe) {
            errorCode = ErrorCodes.getErrorCode(pe);
            // The setting carried by the exception is dereferenced without a null check. Its type
            // name is filled in before logging, so the log shows a readable printer type.
            PrinterSetting setting = pe.getSetting();
            setting.setPrinterTypeName(PosHelper.getPrinterTypeName(context, setting.getPrinterType()));

            ErrorLogger.logError(pe, new String[][]{
                    {"Printer info-Fail", setting.toString()}
            });
        }
    }

}
