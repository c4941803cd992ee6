/*
 * Renders a summary of orders over a period as a receipt bitmap. drawBody does almost all the
 * work: it prints the company name, a starred banner and the optional date range. It then lists
 * each order's customer address with its payments right-aligned, followed by per-method totals
 * from summarizePayments and the print date and staff. drawTitle and drawFooter only add spacing.
 * render builds the instance and returns the inherited createBitmap result. All sections advance
 * the shared currentY cursor.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import app.log.DateFormatter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderSummaryReceipt extends BaseReceiptPrinter {

    private final String title;

    /**
     * Optional; an empty or null value leaves out the "from" line. The same applies to toDate.
     */
    private final String fromDate;

    private final String toDate;

    private final String printDate;

    private final String staffName;

    /**
     * Built once in the constructor from summaryTitle, e.g. "Daily" becomes "*** Daily ***".
     */
    private final String banner;

    private final List<Order> orders;

    private OrderSummaryReceipt(Context context, POSPrinterSetting ps,
                                String title, List<Order> orders,
                                String summaryTitle,
                                String fromDate, String toDate, String printDate,
                                String staffName) {
        super(context, ps);
        this.orders = orders;
        this.staffName = staffName;
        this.title = title;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.printDate = printDate;
        this.banner = "*** " + summaryTitle + " ***";
    }

    /**
     * Joins the non-empty address parts with bare commas: "1 Main St", "" and "Town" give "1 Main
     * St,Town". All three empty give "". customer must not be null.
     */
    private String formatAddress(Customer customer) {
        StringBuilder s = new StringBuilder();
        if (!TextUtils.isEmpty(customer.getAddress1())) {
            s.append(customer.getAddress1());
        }
        if (!TextUtils.isEmpty(customer.getAddress2())) {
            if (s.length() > 0) s.append(",");
            s.append(customer.getAddress2());
        }
        if (!TextUtils.isEmpty(customer.getAddress3())) {
            if (s.length() > 0) s.append(",");
            s.append(customer.getAddress3());
        }
        return s.toString();
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting ps, String title,
                                List<Order> orders, String summaryTitle,
                                String fromDate, String toDate, String printDate, String staffName) {
        // The constructor is private; render is the only entry point, and it builds a new instance
        // per summary.
        OrderSummaryReceipt pc = new OrderSummaryReceipt(context, ps,
                title, orders, summaryTitle, fromDate, toDate, printDate,
                staffName);
        return pc.createBitmap();
    }

    /**
     * Sums the paid amounts per payment method and adds the overall total.
     */
    private LinkedHashMap<String, Double> summarizePayments(List<Order> orders) {

        // LinkedHashMap keeps payment methods in the order they are first met, so the printed rows
        // follow that order, with the total row added last.
        LinkedHashMap<String, Double> methodMap = new LinkedHashMap<String, Double>();
        double billTotal = 0;
        for (Order o : orders) {
            // Amounts with the same method name are added into one entry: Cash 10 and Card 5 in
            // one order, and Cash 7 in another, give Cash 17 and Card 5.
            for (OrderPayment op : o.getOrderPayments()) {
                if (methodMap.containsKey(op.getPaymentMethodName())) {
                    Double subTotal = methodMap.get(op.getPaymentMethodName()) + op.getAmount();
                    methodMap.put(op.getPaymentMethodName(), subTotal);
                } else {
                    methodMap.put(op.getPaymentMethodName(), op.getAmount());
                }
            }
            // The total row sums each order's own amount, not its payment amounts.
            billTotal += o.getAmount();
        }
        // The total is stored under the localized total label, and the caller prints it like any
        // method row.
        methodMap.put(context.getString(R.string.lbTotal), billTotal);

        return methodMap;

    }

    @Override
    protected void drawBody() {

        // company comes from the base class; an empty or null name leaves out its line.
        if (!TextUtils.isEmpty(company.getName())) {
            currentY = currentY + lineHeight;
            canvas.drawText(company.getName(), centerX, currentY, centerPaint);
        }

        // Two lines are advanced so that a blank line separates the company name from the banner.
        currentY = currentY + lineHeight + lineHeight;
        canvas.drawText(banner, centerX, currentY, centerPaint);

        // centerPaint is set to the standard size, so the date range, title and later centred
        // lines share one size.
        centerPaint.setTextSize(textSize);
        if (!TextUtils.isEmpty(fromDate)) {
            currentY = currentY + lineHeight;
            canvas.drawText(resources.getString(R.string.rpFrom) + " " + DateFormatter.format(fromDate, dateFormat, timeFormat), centerX, currentY, centerPaint);
        }
        if (!TextUtils.isEmpty(toDate)) {
            currentY = currentY + lineHeight;
            canvas.drawText(resources.getString(R.string.rpTo) + " " + DateFormatter.format(toDate, dateFormat, timeFormat), centerX, currentY, centerPaint);
        }

        currentY = currentY + lineHeight;
        // These dividers sit 6 px below mid-line, lower than the 2 px offset in the other
        // receipts.
        canvas.drawLine(startX, currentY - lineHeight / 2 + 6, pageWidthSy, currentY - lineHeight / 2 + 6, linePaint);

        currentY = currentY + lineHeight;
        canvas.drawText(title, centerX, currentY, centerPaint);

        currentY = currentY + lineHeight;
        for (Order o : orders) {
            // save, translate and restore let the StaticLayout draw at (startX, currentY) without
            // shifting the canvas for later drawing.
            canvas.save();
            String text = formatAddress(o.getCustomer());
            // The width is measured on the unwrapped address. The StaticLayout below wraps it to
            // the page width between the margins.
            int widthAddress = (int) textPaint.measureText(text);
            StaticLayout myStaticLayout = new StaticLayout(text, textPaint,
                    pageWidth - startX * 2, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            canvas.translate(startX, currentY);
            myStaticLayout.draw(canvas);
            canvas.restore();

            List<OrderPayment> orderPayments = o.getOrderPayments();
            for (int i = 0; i < orderPayments.size(); i++) {
                OrderPayment op = orderPayments.get(i);
                String amount = moneyFormat.AmountFormatter(op.getAmount());
                String payment = String.format(resources.getString(R.string.semicolon), op.getPaymentMethodName()) + amount;
                int width = (int) rightPaint.measureText(payment);

                // the first payment goes below the address when both do not fit on one line
                if (i == 0) {
                    // The free width is the text width, minus the full unwrapped address width,
                    // minus PADDING. With a 556-px text width and a 300-px address, a payment
                    // wider than 256 - PADDING goes on a new line, one textSize below the
                    // address's last line plus a quarter textSize. Otherwise it shares the last
                    // address line.
                    if (pageWidth - startX * 2 - widthAddress - BaseReceiptPrinter.PADDING < width) {
                        currentY = currentY + textSize * (myStaticLayout.getLineCount() + 1) + textSize / 4;
                    } else {
                        currentY = currentY + textSize * myStaticLayout.getLineCount();
                    }
                } else {
                    // Later payments each take a new line, right-aligned at pageWidthSy.
                    currentY = currentY + lineHeight;
                }
                canvas.drawText(payment, pageWidthSy, currentY, rightPaint);
                // A small extra gap of one-eighth of a line follows each payment.
                currentY = currentY + lineHeight / 8;

            }
            // With no payments, the cursor still has to move past the address lines that the loop
            // would otherwise have skipped.
            if (orderPayments.isEmpty()) {
                currentY = currentY + textSize * myStaticLayout.getLineCount();
            }
            currentY = currentY + lineHeight / 4;
        }

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 6, pageWidthSy, currentY - lineHeight / 2 + 6, linePaint);

        // The summary recomputes totals over the same orders list that was drawn above.
        LinkedHashMap<String, Double> summaryMap = summarizePayments(orders);
        for (Map.Entry<String, Double> entry : summaryMap.entrySet()) {
            currentY = currentY + lineHeight;
            canvas.drawText(entry.getKey(), startX, currentY, leftPaint);
            canvas.drawText(moneyFormat.AmountFormatter(entry.getValue()), pageWidthSy, currentY, rightPaint);
        }

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 6, pageWidthSy, currentY - lineHeight / 2 + 6, linePaint);

        currentY = currentY + lineHeight;
        centerPaint.setTextSize(textSize);
        // printDate is formatted with the base class patterns and is always printed, while the
        // staff line appears only when staffName is non-empty.
        canvas.drawText(resources.getString(R.string.lbDateM) + " " + DateFormatter.format(printDate, dateFormat, timeFormat), centerX, currentY, centerPaint);

        if (!TextUtils.isEmpty(staffName)) {
            currentY = currentY + lineHeight;
            canvas.drawText(resources.getString(R.string.lbStaffM) + " " + staffName, centerX, currentY, centerPaint);
        }
    }

    @Override
    protected void drawTitle() {
        // The title area is only spacing because the banner and title are drawn inside drawBody.
        currentY = currentY + titleSpace;
    }

    @Override
    protected void drawFooter() {
        currentY = currentY + headerSpace;
    }

}
