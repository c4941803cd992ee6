/*
 * Builds receipt, ticket and report bitmaps with the receipt renderers, and sends them to a
 * configured printer through PrinterDispatch or attaches them to an email. Almost every public
 * method returns without output when its printer setting is null. Otherwise it renders a bitmap
 * and hands it to printBitmap, which is the single path to PrinterDispatch.printBitmap.
 * printOrderItemsByPrinter is the routing step for kitchen output. It assigns each order item to
 * one or more enabled printers by the IDs stored on the item, then chooses per printer between one
 * combined ticket, one ticket per item and one label per unit. The only state held is the Context,
 * which is used for rendering, resources, preferences and the printer service.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import app.pos.core.OrderItemHelper;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.printer.PrinterDispatch;
import app.printer.SunmiPrinter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.util.ImageSaver;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrintDispatcher {

    private final Context context;

    /**
     * Binds the Sunmi printer service as soon as a dispatcher is created, before any print call.
     */
    public PrintDispatcher(Context context) {
        this.context = context;
        SunmiPrinter.getInstance().bindService(context);
    }

    /**
     * Adds orderItem to the list for printer's ID, creating that list on first use. A printer
     * enters selectedPrinters only at that moment, so the list holds each printer once, in the
     * order it was first needed. A null or disabled printer is ignored, and an item named twice
     * for the same printer is added twice.
     */
    private void groupItemsByPrinter(List<POSPrinterSetting> selectedPrinters,
                                     POSPrinterSetting printer,
                                     SparseArray<List<OrderItem>> printerItems,
                                     OrderItem orderItem) {
        if (printer == null || !printer.isEnable()) {
            return;
        }

        List<OrderItem> items = printerItems.get(printer.getId());
        if (items == null) {
            items = new ArrayList<>();
            printerItems.put(printer.getId(), items);
            selectedPrinters.add(printer);
        }
        items.add(orderItem);
    }

    /**
     * Linear search that returns the first printer with the given ID that is also enabled, or null
     * when none matches. A disabled entry with that ID does not hide a later enabled one.
     */
    private POSPrinterSetting findEnabledPrinter(List<POSPrinterSetting> printers, int printerId) {
        for (POSPrinterSetting printer : printers) {
            if (printer.getId() == printerId && printer.isEnable()) {
                return printer;
            }
        }
        return null;
    }

    private Bitmap buildReceiptBitmap(Order order, List<OrderItem> items,
                                      POSPrinterSetting printerSetting, boolean reprint) {
        // The boolean is passed through as the renderer's reprint argument; the email and image
        // paths pass isFromCustomer in that position.
        return OrderImageRenderer.renderReceipt(context, order, items, printerSetting, reprint);
    }

    /**
     * The only method here that calls PrinterDispatch.printBitmap; every print method below
     * funnels its bitmap through it.
     */
    public void printBitmap(POSPrinterSetting printerSetting, Bitmap bitmap)
            throws PrinterException {
        if (printerSetting != null) {
            PrinterDispatch.printBitmap(context, printerSetting, bitmap);
        }
    }

    public void printReturnItems(POSPrinterSetting printerSetting, List<InventorySIOperationItem> returnItems)
            throws PrinterException {
        if(printerSetting != null){
            Bitmap bitmap = ReturnItemsReceipt.render(context, printerSetting, returnItems);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printOrder(POSPrinterSetting printerSetting, Order order,
                           List<OrderItem> orderItems) throws PrinterException {
        if (printerSetting != null) {
            // In separate mode one list object is reused: it is cleared and refilled with a single
            // item before each render. The bitmap is finished before the next clear, so reusing
            // the list is enough. A PrinterException on one item stops the remaining items. An
            // empty orderItems prints nothing in separate mode but still prints a receipt with
            // only the invoice number and time otherwise.
            if (printerSetting.isPrintSeparate()) {
                Bitmap bitmap;
                List<OrderItem> items = new ArrayList<>();
                for (int i = 0; i < orderItems.size(); i++) {
                    OrderItem orderItem = orderItems.get(i);
                    items.clear();
                    items.add(orderItem);
                    bitmap = OrderReceipt2.render(context, order, items, printerSetting);
                    printBitmap(printerSetting, bitmap);
                }

            } else {
                Bitmap bitmap = OrderReceipt2.render(context, order, orderItems, printerSetting);
                printBitmap(printerSetting, bitmap);
            }

        }
    }

    /**
     * Writes a banner to standard output only; nothing is rendered or sent to the printer.
     */
    public void printTestSuccess(POSPrinterSetting printerSetting, List<WorkTime> workTimes) {
        if (printerSetting != null) {
            System.out.println("********************************");
            System.out.println("**********打印成功************");
            System.out.println("********************************");
        }
    }

    public UsbDevice getUsbDevice(Context mContext) {
        return PrinterDispatch.findUsbDevice(mContext);
    }

    public void testConnection(POSPrinterSetting printerSetting) throws PrinterException {
        PrinterDispatch.testConnection(context, printerSetting);
    }

    public void printOrderByType(POSPrinterSetting printerSetting, Order order,
                                 List<OrderItem> orderItems) throws PrinterException {
        if (printerSetting == null) {
            return;
        }

        Bitmap bitmap;
        // Chooses the renderer from the setting's print type code. Type 1 builds the full order
        // receipt as a first print, and 7 builds the order slip. Types 3 and 8 follow, and any
        // other code gets a label or kitchen ticket.
        if (printerSetting.getPrintType() == 1) {
            bitmap = buildReceiptBitmap(order, orderItems, printerSetting, false);
        }
        // TEST PRINT
        else if (printerSetting.getPrintType() == 3) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Stops BitmapFactory from scaling the bundled sample image to the screen density, so
            // it reaches the printer at its stored pixel size.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.sample_report, options);
        } else if (printerSetting.getPrintType() == 8) {
            // The separate-print choice for this type comes from the take-out preference, not from
            // the printer setting. Both branches read order.getOrderItems() instead of the
            // orderItems argument, and the separate branch prints only that list's first item.
            boolean isSeparateOrderPrint = new AppPreferences(context).isTakeOutPrintSeparate();
            if (isSeparateOrderPrint) {
                List<OrderItem> items = new ArrayList<>();
                items.add(order.getOrderItems().get(0));
                bitmap = OrderReceipt2.render(context, order, items, printerSetting);
            } else {
                bitmap = OrderReceipt2.render(context, order, order.getOrderItems(), printerSetting);
            }
        } else if (printerSetting.getPrintType() == 7) {
            bitmap = OrderReceiptRenderer.createOrderBitmap(context, order,orderItems,printerSetting);
        } else {
            // Label format takes precedence over separate printing. It prints only the first
            // element of orderItems, as ticket 1 of 1. Like the other single-item branches, it
            // throws IndexOutOfBoundsException when the list it reads is empty.
            if (printerSetting.isLabelFormat()) {
                OrderItem orderItem = orderItems.get(0);
                bitmap = ItemTicket.print(context, order, orderItem, printerSetting, 1, 1);
            } else if (printerSetting.isPrintSeparate()) {
                List<OrderItem> items = new ArrayList<>();
                items.add(order.getOrderItems().get(0));
                bitmap = KitchenReceipt.print(context, order, items, printerSetting);
            } else {
                // The combined kitchen ticket also prints every item of the order rather than the
                // orderItems argument.
                bitmap = KitchenReceipt.print(context, order, order.getOrderItems(), printerSetting);
            }
        }

        printBitmap(printerSetting, bitmap);
    }

    public void printCashCloseOut(POSPrinterSetting printerSetting, CashCloseOut cashCloseOut, String openCashCurrent)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = CashCloseOutReceipt.print(context, printerSetting, cashCloseOut, openCashCurrent);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printCashInOut(POSPrinterSetting printerSetting, CashInOut cashInOut, String openCashCurrent)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = CashInOutReceipt.print(context, printerSetting, cashInOut, openCashCurrent);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printWorkTime(POSPrinterSetting printerSetting, WorkTime workTime)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = WorkTimeReceipt.print(context, printerSetting, workTime);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printExpense(POSPrinterSetting printerSetting, Expense expense, String openCashCurrent)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = ExpenseReceipt.print(context, printerSetting, expense, openCashCurrent);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printGiftCard(POSPrinterSetting printerSetting, GiftCard giftCard, GiftCardLog giftCardLog,
                              String openCashCurrency) throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = GiftCardReceipt.render(context, printerSetting, giftCard, giftCardLog, openCashCurrency);
            printBitmap(printerSetting, bitmap);
        }
    }

    /**
     * Renders the receipt and saves it as a PNG in the app cache directory, named from the
     * localised receipt label and the invoice number. Repeat sends for the same invoice therefore
     * reuse one path. The recipient array is null when the order has no customer. Every exception
     * is caught and logged, so callers get no failure signal. A null setting only shows a toast.
     */
    public void emailReceipt(POSPrinterSetting printerSetting, Order order, List<OrderItem> orderItems,
                             String subject, boolean isFromCustomer) {
        try {
            if (printerSetting != null) {
                Bitmap bitmap = buildReceiptBitmap(order, orderItems, printerSetting, isFromCustomer);
                String[] recipients = (order.getCustomer() != null)
                        ? new String[]{order.getCustomer().getEmail()} : null;
                String filePath = context.getCacheDir().getPath() + "/" +
                        FileUtils.toSafeFileName(context.getString(R.string.lbReceipt)) +
                        "_" + order.getInvoiceNum() + ".png";
                FileUtils.prepareFile(filePath);
                LoginHelper.sendEmail(context, ImageSaver.save(bitmap, filePath), recipients, subject);
            } else {
                Toast.makeText(context, R.string.msgCashPrintNotFound, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Unlike emailReceipt, only IOException is caught here; other exceptions reach the caller. The
     * title argument is passed as the single recipient and subtitle1 as the subject. The file name
     * is built from DateTimeUtil.timestamp(), so separate calls can write separate files.
     */
    public void emailReport(String title, POSPrinterSetting printerSetting, List<Report> reports, String subtitle1,
                            String subtitle2, String subtitle3, String separator, String openCashCurrency) {
        try {
            if (printerSetting != null) {
                Bitmap bitmap = ReportReceipt.render(context, printerSetting, reports, subtitle1,
                        subtitle2, subtitle3, separator, openCashCurrency);
                String filePath = context.getCacheDir().getPath() + "/Report_" +
                        DateTimeUtil.timestamp() + ".png";
                FileUtils.prepareFile(filePath);
                LoginHelper.sendEmail(context, ImageSaver.save(bitmap, filePath), new String[]{title}, subtitle1);
            } else {
                Toast.makeText(context, R.string.msgCashPrintNotFound, Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public void openCashDrawer(POSPrinterSetting printerSetting) throws PrinterException {
        if (printerSetting != null) {
            // The cash drawer is opened by sending commands through the printer rather than by
            // printing a bitmap.
            PrinterDispatch.sendCommands(context, printerSetting);
        }
    }

    public void printOrderList(POSPrinterSetting printerSetting, String title, List<Order> orders,
                               String subtitle1, String subtitle2, String subtitle3,
                               String subtitle4, String openCashCurrency) throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = OrderReceipt.print(context, printerSetting, title, orders, subtitle1,
                    subtitle2, subtitle3, subtitle4, openCashCurrency);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printInventoryAdjust(POSPrinterSetting printerSetting,
                                     InventoryAdjust inventoryAdjust,
                                     List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = InventoryAdjustReceipt.render(context, printerSetting, inventoryAdjust,
                    inventoryOperationItems);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printInventoryCheck(POSPrinterSetting printerSetting,
                                    InventoryCheck inventoryCheck,
                                    List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = InventoryCheckReceipt.render(context, printerSetting, inventoryCheck,
                    inventoryOperationItems);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printInventoryPurchase(POSPrinterSetting printerSetting,
                                       InventoryPurchase inventoryPurchase,
                                       List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (printerSetting != null) {
            Bitmap bitmap = InventoryPurchaseReceipt.render(context, printerSetting, inventoryPurchase,
                    inventoryOperationItems);
            printBitmap(printerSetting, bitmap);
        }
    }

    public void printInventoryReturn(POSPrinterSetting setting,
                                     InventoryReturn inventoryReturn,
                                     List<InventoryOperationItem> items) throws PrinterException {
        if (setting != null) {
            printBitmap(setting, InventoryReturnReceipt.render(context, setting, inventoryReturn, items));
        }
    }

    /**
     * Routes kitchen output by printer. Items marked local go to localPrinter. Other items go to
     * each enabled printer in otherPrinters whose ID appears in their comma-separated printerIds.
     * An empty otherPrinters ends the call before anything is printed, including local items.
     */
    public void printOrderItemsByPrinter(POSPrinterSetting localPrinter,
                                         List<POSPrinterSetting> otherPrinters,
                                         Order order,
                                         List<OrderItem> orderItems,
                                         boolean isFromCustomer) throws PrinterException {
        POSPrinterSetting printer;
        SparseArray<List<OrderItem>> printerItems = new SparseArray<>();
        List<POSPrinterSetting> selectedPrinters = new ArrayList<>();
        if (otherPrinters.isEmpty()) {
            return;
        }

        for (OrderItem orderItem : orderItems) {
            String printerIds = orderItem.getPrinterIds();
            if (!orderItem.isLocalPrinter()) {
                // An empty ID string or the value "0" means the item has no kitchen printer, so
                // the item is skipped.
                if (TextUtils.isEmpty(printerIds) || printerIds.equals("0")) {
                    continue;
                }

                // Blank segments, as in "3,,5" or a trailing comma, are skipped. A non-numeric
                // segment, including one with a space, makes Integer.parseInt throw
                // NumberFormatException. For example, take item A with IDs "3,5", item B with "5"
                // and local item C, with printers 3, 5 and local printer 1 all enabled. The result
                // is the order [3, 5, 1], with 3 → [A], 5 → [A, B] and 1 → [C].
                for (String printerId : printerIds.split(",")) {
                    if (TextUtils.isEmpty(printerId)) {
                        continue;
                    }

                    // IDs that match no enabled printer give null, which groupItemsByPrinter drops
                    // without error.
                    printer = findEnabledPrinter(otherPrinters, Integer.parseInt(printerId));
                    groupItemsByPrinter(selectedPrinters, printer, printerItems, orderItem);
                }
            } else {
                groupItemsByPrinter(selectedPrinters, localPrinter, printerItems, orderItem);
            }
        }

        List<OrderItem> selectedItems;
        for (POSPrinterSetting selectedPrinter : selectedPrinters) {
            selectedItems = printerItems.get(selectedPrinter.getId());
            // A printer that is neither separate nor label gets one combined ticket, which also
            // lists the names of the other printers chosen in this call.
            if (!selectedPrinter.isPrintSeparate() && !selectedPrinter.isLabelFormat()) {
                // 获取其他打印机的名字
                String otherPrintersText = PosHelper.joinOtherPrinterNames(selectedPrinters, selectedPrinter);
                Bitmap bitmap = KitchenReceipt.printWithNote(context, order, selectedItems,
                        selectedPrinter, isFromCustomer, "", otherPrintersText);
                printBitmap(selectedPrinter, bitmap);
                continue;
            }

            Bitmap bitmap;
            List<OrderItem> items = new ArrayList<>();
            // The total quantity of this printer's items is the denominator on every label.
            int quantity = OrderItemHelper.totalQty(selectedItems);
            int indexNo = 0;
            int itemNo = 0;

            for (int i = 0; i < selectedItems.size(); i++) {
                OrderItem orderItem = selectedItems.get(i);
                if (selectedPrinter.isLabelFormat()) {
                    // One label per unit, numbered across all items of the printer. For example,
                    // items with quantities 2 and 1 give labels 1/3, 2/3 and 3/3. Label format is
                    // tested first, so it wins when the printer is also set to separate.
                    for (int j = 0; j < orderItem.getQty(); j++) {
                        indexNo++;
                        bitmap = ItemTicket.print(context, order, orderItem, selectedPrinter, indexNo, quantity);
                        printBitmap(selectedPrinter, bitmap);
                    }
                } else {
                    // Separate mode reuses one single-item list and numbers the tickets 1, 2, 3 …
                    // in item order for this printer.
                    items.clear();
                    items.add(orderItem);
                    itemNo++;
                    bitmap = KitchenReceipt.printWithIndex(context, order, items,
                            selectedPrinter, isFromCustomer, "", itemNo);
                    printBitmap(selectedPrinter, bitmap);
                }
            }

        }

    }

    /**
     * Same null guard as printBitmap, for callers that already hold a finished bitmap.
     */
    public void printRawBitmap(POSPrinterSetting printerSetting, Bitmap bitmap)
            throws PrinterException {
        if (printerSetting != null) {
            printBitmap(printerSetting, bitmap);
        }
    }

    /**
     * printOrderSlip, printKitchenTicket, printOrderImage, printPayment and printReport each
     * render with one renderer and print the result, and do nothing on a null setting.
     */
    public void printOrderSlip(POSPrinterSetting setting, Order order, List<OrderItem> items)
            throws PrinterException {
        if (setting != null) {
            Bitmap bitmap = OrderReceiptRenderer.createOrderBitmap(context, order,items, setting);
            printBitmap(setting, bitmap);
        }
    }

    public void printKitchenTicket(POSPrinterSetting setting, Order order, List<OrderItem> items)
            throws PrinterException {
        if (setting != null) {
            Bitmap bitmap = KitchenReceiptRenderer.createKitchenBitmap(context, order,items, setting);
            printBitmap(setting, bitmap);
        }
    }

    public void printOrderImage(POSPrinterSetting setting, Order order, List<OrderItem> orderItems,
                                boolean isFromCustomer) throws PrinterException {
        if (setting != null) {
            printBitmap(setting, buildReceiptBitmap(order, orderItems, setting, isFromCustomer));
        }
    }

    public void printPayment(POSPrinterSetting setting, Order order, OrderPayment payment,
                             List<OrderItem> orderItems, boolean isFromCustomer) throws PrinterException {
        if (setting != null) {
            Bitmap bitmap = CardPaymentReceipt.render(context, order, payment, orderItems, setting, isFromCustomer);
            printBitmap(setting, bitmap);
        }
    }

    public void printReport(POSPrinterSetting setting, List<Report> reports, String subtitle1,
                            String subtitle2, String subtitle3, String separator, String openCashCurrency)
            throws PrinterException {
        if (setting != null) {
            Bitmap bitmap = ReportReceipt.render(context, setting, reports, subtitle1, subtitle2,
                    subtitle3, separator, openCashCurrency);
            printBitmap(setting, bitmap);
        }
    }

    /**
     * The three stock methods below take operation items only, with no header object, and use the
     * second variant of each inventory renderer.
     */
    public void printStockAdjust(POSPrinterSetting setting, List<InventorySIOperationItem> items)
            throws PrinterException {
        if (setting != null) {
            printBitmap(setting, InventoryAdjustReceipt2.render(context, setting, items));
        }
    }

    public void printStockCheck(POSPrinterSetting setting, List<InventorySIOperationItem> items)
            throws PrinterException {
        if (setting != null) {
            printBitmap(setting, InventoryCheckReceipt2.render(context, setting, items));
        }
    }

    public void printStockPurchase(POSPrinterSetting setting, List<InventorySIOperationItem> items)
            throws PrinterException {
        if (setting != null) {
            printBitmap(setting, InventoryPurchaseReceipt2.render(context, setting, items));
        }
    }
}
