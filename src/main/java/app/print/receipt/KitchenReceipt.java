/*
 * Renders a kitchen receipt bitmap for a list of order items sent to one kitchen printer. The
 * constructor fixes the item order once (optional merge, then a course, category or order-time
 * sort), and the static entry points differ only in reprint flag, barcode, print index and note.
 * Rendering shares ReceiptRenderer's canvas, paints and cursorY: drawHeader resets cursorY and
 * prints reprint and status banners, printer name, table, guests, order number, customer, staff,
 * time and optional amount. drawBody lists each item with quantity, names, remark, modifiers and
 * status. drawFooter adds the kitchen remark, void or refund text, the separate-print counter or
 * the note, and the bottom margin.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.log.DateFormatter;
import common.DateParseUtil;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;

import java.util.List;

/**
 * Kitchen receipt renderer using StaticLayout for word wrap.
 */
public class KitchenReceipt extends ReceiptRenderer {

    /**
     * Items in print order after the constructor's merge and sort; drawHeader and drawBody both
     * read it, and its size decides whether the single-item status banner appears.
     */
    private List<OrderItem> items;
    private final Order order;
    private final boolean reprint;
    /**
     * Drawn in the footer after the order's item count when separate printing is on; print passes
     * 1 and printWithNote passes 0.
     */
    private final int printIndex;
    /**
     * Text drawn centered under the logo in the footer.
     */
    private final String kitchenBarcode;
    private final Customer customer;
    private final Bitmap logo = null;
    private final String note;
    /**
     * Not final because drawHeader appends the add-count suffix to it before printing.
     */
    private String printerName;
    /**
     * Account of the user current at construction time, printed as the staff name.
     */
    private final String account;

    private KitchenReceipt(Context context, Order order, List<OrderItem> listItems,
                           POSPrinterSetting ps, boolean reprint, String barcode, int printIndex, String note) {
        super(context, ps);
        this.order = order;
        this.reprint = reprint;
        this.printIndex = printIndex;
        this.note = note;
        this.customer = order.getCustomer();
        this.printerName = ps.getPrinterName();
        this.account = POSApp.getInstance().getCurrentUser().getAccount();
        this.kitchenBarcode = barcode;

        // A single item needs no merge or sort. With two or more, merging runs first so the sort
        // sees the merged list; course sort applies only to order type 0, and for other types, or
        // when it is off, category sort is used if enabled, otherwise order time.
        if (listItems.size() > 1) {
            if (PrintConfig.isMergeItem()) {
                listItems = OrderItemHelper.mergeWithRemarks(listItems);
            }
            if (PrintConfig.isSortByCourse() && order.getOrderType() == 0) {
                listItems = OrderItemHelper.sortByCourseThenName(listItems);
            } else if (PrintConfig.isSortByCategory()) {
                listItems = OrderItemHelper.sortByCategoryThenName(listItems);
            } else {
                listItems = OrderItemHelper.sortByOrderTime(listItems);
            }
        }
        this.items = listItems;
    }


    /**
     * Default entry: not a reprint, the order's own kitchen barcode, print index 1 and an empty
     * note.
     */
    public static Bitmap print(Context context, Order order, List<OrderItem> orderItems, POSPrinterSetting ps) {
        return printWithIndex(context, order, orderItems, ps, false, order.getKitchenBarcode(), 1);
    }

    public static Bitmap printWithIndex(Context context, Order order, List<OrderItem> orderItems,
                                        POSPrinterSetting ps, boolean reprint, String print_barcode, int printIndex) {
        return new KitchenReceipt(context, order, orderItems, ps, reprint, print_barcode, printIndex, "").render();
    }

    public static Bitmap printWithNote(Context context, Order order, List<OrderItem> orderItems,
                                       POSPrinterSetting ps, boolean reprint, String print_barcode, String note) {
        // Uses print index 0 and the given note; the note appears only when separate printing is
        // off and PrintConfig allows notes.
        return new KitchenReceipt(context, order, orderItems, ps, reprint, print_barcode, 0, note).render();
    }

    @Override
    public void drawBody() {
        cursorY += lineHeight;
        // The dashed rule sits half a line above the new cursor, shifted 2 units down, separating
        // the header from the items.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        leftPaint.setTextSize(fontSize + 4);
        textPaint.setTextSize(fontSize + 4);

        // Course name of the last header row; starting empty makes the first item with a non-empty
        // course name open a header.
        String preCategory = "";
        for (int i = 0; i < items.size(); i++) {
            OrderItem orderItem = items.get(i);
            String printName = null;
            String name = null;
            // With both names on, the item name is printed under the kitchen name; when the
            // kitchen name is empty the item name becomes the main line and printName is cleared
            // so it is not printed twice. E.g. kitchen name "K" and item name "I" with both names
            // on give a "K" line then an "I" line.
            if (setting.isDisplayBothNames()) {
                printName = orderItem.getItemName();
            }
            String kitchenName = orderItem.getKitchenItemName();
            if (TextUtils.isEmpty(kitchenName)) {
                name = orderItem.getItemName();
                printName = null;
            } else {
                name = kitchenName;
            }

            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(printName)) {
                // draw course header row when sorting by course or category is on
                if (((PrintConfig.isSortByCourse() && order.getOrderType() == 0) || PrintConfig.isSortByCategory())
                        && orderItem.getCourseName() != null && !orderItem.getCourseName().equals(preCategory)) {
                    // A blank line precedes every course header except the first; the header uses
                    // the course name even when only category sorting is on.
                    if (!TextUtils.isEmpty(preCategory)) {
                        cursorY += lineHeight;
                    }
                    preCategory = orderItem.getCourseName();
                    cursorY += lineHeight;
                    canvas.drawText("---" + preCategory + "---", contentLeft, cursorY, leftPaint);
                }
                if (!TextUtils.isEmpty(name)) {
                    canvas.save();
                    // Half-line gap before each item; StaticLayout draws from its top, so
                    // translating to cursorY places the block just below that gap.
                    cursorY += lineHeight * 0.5;
                    String nameText = NumberFormatter.format(orderItem.getQty(), 2) + "x " + name;
                    // Wrapped with includepad false; the cursor then moves one rowHeight per
                    // wrapped line, e.g. a three-line name adds 3 rowHeight.
                    StaticLayout layout = new StaticLayout(nameText, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
                    canvas.translate(contentLeft, cursorY);
                    layout.draw(canvas);
                    canvas.restore();
                    cursorY += rowHeight * layout.getLineCount();
                }
                if (!TextUtils.isEmpty(printName)) {
                    canvas.save();
                    StaticLayout layout = new StaticLayout(printName, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
                    canvas.translate(contentLeft, cursorY);
                    layout.draw(canvas);
                    canvas.restore();
                    cursorY += rowHeight * layout.getLineCount();
                }
                if (!TextUtils.isEmpty(orderItem.getRemark())) {
                    canvas.save();
                    StaticLayout layout = new StaticLayout("***" + orderItem.getRemark(), textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
                    canvas.translate(contentLeft, cursorY);
                    layout.draw(canvas);
                    canvas.restore();
                    cursorY += rowHeight * layout.getLineCount();
                }
                // Each modifier takes one unwrapped row indented 16 units; the cursor moves first
                // because drawText places text on its baseline.
                if (orderItem.getOrderModifiers() != null) {
                    for (OrderModifier modifier : orderItem.getOrderModifiers()) {
                        cursorY += rowHeight;
                        canvas.drawText("--> " + modifier.getModifierName(), contentLeft + 16, cursorY, leftPaint);
                    }
                }
                String statusText = null;
                // Status 1 prints the void label, followed by the cancel reason after a colon when
                // one exists; 2, 7 and 6 print the hold, unhold and fire labels; any other status
                // prints nothing.
                if (orderItem.getStatus() == 1) {
                    if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                        statusText = context.getString(R.string.lbVoid);
                    } else {
                        statusText = context.getString(R.string.lbVoid) + ": " + orderItem.getCancelReason();
                    }
                } else if (orderItem.getStatus() == 2) {
                    statusText = context.getString(R.string.lbHold);
                } else if (orderItem.getStatus() == 7) {
                    statusText = context.getString(R.string.lbUnhold);
                } else if (orderItem.getStatus() == 6) {
                    statusText = context.getString(R.string.lbFire);
                }
                if (!TextUtils.isEmpty(statusText)) {
                    cursorY += rowHeight;
                    canvas.drawText(statusText, contentLeft, cursorY, leftPaint);
                }
            }
        }
    }

    @Override
    protected void drawFooter() {
        // The kitchen remark gets its own dashed rule one line above it and is centered.
        if (!TextUtils.isEmpty(order.getKitchenRemark())) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2, dashedPaint);
            cursorY += lineHeight;
            canvas.drawText(order.getKitchenRemark(), centerX, cursorY, centerPaint);
        }
        // Order status 2 prints the void label with the order's cancel reason; status 4 prints the
        // refund reason alone.
        if (order.getStatus() == 2) {
            cursorY += lineHeight;
            String voidText = context.getString(R.string.lbVoid) + ": " + order.getCancelReason();
            centerPaint.setTextSize(fontSize + 4);
            canvas.drawText(voidText, centerX, cursorY, centerPaint);
        }
        if (order.getStatus() == 4) {
            cursorY += lineHeight;
            String refundText = order.getRefundReason();
            centerPaint.setTextSize(fontSize + 4);
            canvas.drawText(refundText, centerX, cursorY, centerPaint);
        }
        if (logo != null) {
            cursorY += lineHeight;
            canvas.drawBitmap(logo, (bitmapWidth - logo.getWidth()) / 2, cursorY, leftPaint);
            cursorY += logo.getHeight();
            cursorY += lineHeight;
            canvas.drawText(kitchenBarcode, centerX, cursorY, centerPaint);
            cursorY += lineHeight;
        }
        // With separate printing the footer shows the order's total item count and this print
        // index, e.g. 4 items and index 2 print "4-2"; otherwise the note may print instead, so
        // the counter and note never appear together.
        if (setting.isPrintSeparate()) {
            cursorY += lineHeight;
            canvas.drawText(order.getOrderItems().size() + "-" + printIndex, centerX, cursorY, centerPaint);
        } else {
            if (PrintConfig.isPrintNote() && !TextUtils.isEmpty(note)) {
                cursorY += lineHeight;
                canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);
                canvas.save();
                // The cursor advances one rowHeight per wrapped note line.
                StaticLayout layout = createLayout(note);
                canvas.translate(contentLeft, cursorY);
                layout.draw(canvas);
                canvas.restore();
                cursorY += rowHeight * layout.getLineCount();
            }
        }
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        centerPaint.setTextSize(fontSize * 1.2f);
        // The header always starts at the top margin, replacing any earlier cursor value.
        cursorY = marginTop;

        if (reprint) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.lbReprint), centerX, cursorY, centerPaint);
        }

        // Order count info
        if (order.getOrderCount() > 0) {
            // A positive order count adds a line of space and appends the localized add label and
            // the count to printerName, e.g. count 2 adds " (<add label> 2)" to the name printed
            // below.
            cursorY += lineHeight;
            printerName += " (" + context.getString(R.string.kitchenReceiptAdd) + " " + order.getOrderCount() + ")";
        }
        // A centered void, fire, unhold or hold banner appears only when the ticket carries
        // exactly one item; with more items the status shows per item in drawBody.
        if (items.size() == 1) {
            OrderItem oi = items.get(0);
            if (oi.getStatus() == 1) {
                cursorY += lineHeight;
                canvas.drawText(context.getString(R.string.lbVoid), centerX, cursorY, centerPaint);
            } else if (oi.getStatus() == 6) {
                cursorY += lineHeight;
                canvas.drawText(context.getString(R.string.lbFire), centerX, cursorY, centerPaint);
            } else if (oi.getStatus() == 7) {
                cursorY += lineHeight;
                canvas.drawText(context.getString(R.string.lbUnhold), centerX, cursorY, centerPaint);
            } else if (oi.getStatus() == 2) {
                cursorY += lineHeight;
                canvas.drawText(context.getString(R.string.lbHold), centerX, cursorY, centerPaint);
            }
        }
        cursorY += lineHeight;
        canvas.drawText("*** " + printerName + " ***", centerX, cursorY, centerPaint);

        // Table name, guest count and order number share the 1.5x size, and each advances 1.5 line
        // heights.
        centerPaint.setTextSize(fontSize * 1.5f);
        if (setting.isDisplayTableName()) {
            String tableName = order.getTableName();
            cursorY += lineHeight * 1.5;
            canvas.drawText(tableName, centerX, cursorY, centerPaint);
        }

        // The guest count appears only for order type 0.
        if (order.getOrderType() == 0) {
            if (setting.isDisplayGuestNumber()) {
                cursorY += lineHeight * 1.5;
                canvas.drawText(order.getPersonNum() + " " + context.getString(R.string.lbPersonNum), centerX, cursorY, centerPaint);
            }
        }
        if (setting.isDisplayOrderNumber()) {
            cursorY += lineHeight * 1.5;
            canvas.drawText(order.getOrderNum(), centerX, cursorY, centerPaint);
        }

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2, dashedPaint);

        if (!TextUtils.isEmpty(order.getCustomerName()) && setting.isDisplayCustomerName()) {
            cursorY += lineHeight;
            canvas.drawText(order.getCustomerName(), centerX, cursorY, centerPaint);
        }
        // Each non-empty contact field gets its own centered line at four below the base size.
        if (customer != null && setting.isDisplayCustomerDetail()) {
            centerPaint.setTextSize(fontSize - 4);
            if (!TextUtils.isEmpty(customer.getTel())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getTel(), centerX, cursorY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, cursorY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress2(), centerX, cursorY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress3(), centerX, cursorY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getZipCode(), centerX, cursorY, centerPaint);
            }
        }

        leftPaint.setTextSize(fontSize);
        // The rule under the customer block needs a customer name plus either customer setting.
        if ((setting.isDisplayCustomerDetail() || setting.isDisplayCustomerName()) && !TextUtils.isEmpty(order.getCustomerName())) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY, contentRight, cursorY, dashedPaint);
        }

        // Staff, time, arrival and amount lines use leftPaint at four below the base size.
        leftPaint.setTextSize(fontSize - 4);
        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            String staffName = context.getString(R.string.printServerM) + " " + account;
            canvas.drawText(staffName, contentLeft, cursorY, leftPaint);
        }
        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            // The printed time is the current time at printing, formatted with the date pattern
            // from the resources and the configured time format.
            String orderTimeText = DateParseUtil.getDatePattern(resources, dateFormat);
            String orderTime = DateFormatter.formatDateTime(DateTimeUtil.getCurrentDateTime(), orderTimeText, timeFormat);
            canvas.drawText(context.getString(R.string.printOrderTimeM) + " " + orderTime, contentLeft, cursorY, leftPaint);

            // Order types 2 and 7 add an arrival line: the localized now label when no arrival
            // time is set, else the formatted arrival date followed by the arrival date and time
            // formatted together.
            if (order.getOrderType() == 2 ||
                    order.getOrderType() == 7) {
                cursorY += lineHeight;
                String arriveText;
                if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    arriveText = context.getString(R.string.lbNow);
                } else {
                    arriveText = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " " +
                            DateFormatter.formatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(),
                                    dateFormat, timeFormat);
                }
                canvas.drawText(arriveText, contentLeft, cursorY, leftPaint);
            }
        }
        if (setting.isDisplayKitchenAmount()) {
            cursorY += lineHeight;
            // The amount is computed on a clone passed with this ticket's items to
            // ItemPriceUpdater.updateAmount, and the clone's amount is what gets printed.
            Order temp = order.clone();
            ItemPriceUpdater.updateAmount(temp, items);
            String amount = currencyFormat.format(temp.getAmount());
            canvas.drawText(context.getString(R.string.printTotalM) + " " + amount, contentLeft, cursorY, leftPaint);
        }
    }
}
