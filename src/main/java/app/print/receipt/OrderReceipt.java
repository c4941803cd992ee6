/*
 * Renders a report of several orders as one bitmap. The top is a centered block with the company
 * name, the framed title and an optional date range. Next comes one entry per order, showing the
 * customer's address and its payments, then a summary of amounts per payment method with a grand
 * total. The report ends with the print date and an optional staff name. It draws no logo or
 * header text: drawHeader and drawFooter only add the margins. The body walks the order list
 * twice, once to draw each order and once in sumPaymentMethods to total them, and every row is
 * placed by advancing the shared cursorY.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderReceipt extends ReceiptRenderer {

    private final List<Order> orders;

    private final String headerTitle;
    private final String title;
    private final String printDate;
    private final String fromDate;
    private final String toDate;
    private final String staffName;

    public OrderReceipt(Context context, POSPrinterSetting printerSetting, String title, List<Order> orders, String headerTitle, String fromDate, String toDate, String printDate, String staffName) {
        super(context, printerSetting);
        this.orders = orders;
        this.staffName = staffName;
        // The asterisks are added once here, so drawBody prints the title as stored. For example,
        // "Sales" becomes "*** Sales ***".
        this.headerTitle = "*** " + headerTitle + " ***";
        this.title = title;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.printDate = printDate;

    }

    /**
     * Joins the non-empty address parts with a bare comma, so having only address 2 gives "X".
     * When all parts are empty, the result is "".
     */
    private String formatAddress(Customer c) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(c.getAddress1())) {
            sb.append(c.getAddress1());
        }
        if (!TextUtils.isEmpty(c.getAddress2())) {
            if (sb.length() > 0) sb.append(",");
            sb.append(c.getAddress2());
        }
        if (!TextUtils.isEmpty(c.getAddress3())) {
            if (sb.length() > 0) sb.append(",");
            sb.append(c.getAddress3());
        }
        return sb.toString();
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, String title, List<Order> orders, String headerTitle, String fromDate, String toDate, String printDate, String staffName) {
        OrderReceipt receipt = new OrderReceipt(context, printerSetting, title, orders, headerTitle, fromDate, toDate, printDate, staffName);
        return receipt.render();
    }

    @Override
    protected void drawHeader() {
        // add margin top
        cursorY += marginTop;
    }


    /**
     * Builds the summary rows. Payment amounts are summed per method name, and the LinkedHashMap
     * keeps methods in the order they first appear. The total row is added last and sums each
     * order's own amount, not its payments. For example, order A with Cash 10 and Card 5 (amount
     * 15) and order B with Cash 7 (amount 7) give Cash 17, Card 5, Total 22. A method named
     * exactly like the total label is overwritten by the total.
     */
    private LinkedHashMap<String, Double> sumPaymentMethods(List<Order> orders) {
        LinkedHashMap<String, Double> paymentMethods = new LinkedHashMap<>();
        double total = 0;
        for (Order o : orders) {
            for (OrderPayment paymentMethod : o.getOrderPayments()) {
                if (paymentMethods.containsKey(paymentMethod.getPaymentMethodName())) {
                    Double paymentMethodsAmount = paymentMethods.get(paymentMethod.getPaymentMethodName()) + paymentMethod.getAmount();
                    paymentMethods.put(paymentMethod.getPaymentMethodName(), paymentMethodsAmount);
                } else {
                    paymentMethods.put(paymentMethod.getPaymentMethodName(), paymentMethod.getAmount());
                }
            }
            total += o.getAmount();
        }
        paymentMethods.put(resources.getString(R.string.lbTotal), total);
        return paymentMethods;
    }


    @Override
    protected void drawBody() {

        //---------------------- company name ---------------------------
        if (!TextUtils.isEmpty(company.getName())) {
            cursorY += lineHeight;
            canvas.drawText(company.getName(), centerX, cursorY, centerPaint);
        }
        // The two line steps leave a blank row before the framed title. The title uses
        // centerPaint's current size, and fontSize applies from the date rows on.
        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(headerTitle, centerX, cursorY, centerPaint);
        centerPaint.setTextSize(fontSize);
        //---------------------- date ---------------------------
        if (!TextUtils.isEmpty(fromDate)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.rpFrom) + " " + DateFormatter.formatDateTime(fromDate, dateFormat, timeFormat),
                    centerX, cursorY, centerPaint);
        }
        if (!TextUtils.isEmpty(toDate)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.rpTo) + " " + DateFormatter.formatDateTime(toDate, dateFormat, timeFormat),
                    centerX, cursorY, centerPaint);
        }

        //---------------------- item list ---------------------------
        cursorY += lineHeight;
        // The rules in this report sit 6 px below the half-line point, rather than 2 px as on the
        // single-record receipts.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashedPaint);

        cursorY += lineHeight;
        canvas.drawText(title, centerX, cursorY, centerPaint);


        cursorY += lineHeight;

        for (Order order : orders) {
            // The address is drawn through a StaticLayout, which wraps it to the content width and
            // draws from its top-left corner. The canvas is translated to (contentLeft, cursorY)
            // and then restored, so the later drawText calls use plain coordinates.
            canvas.save();
            String addressString = formatAddress(order.getCustomer());
            // addressLength is the unwrapped width of the whole address. It is used only to decide
            // whether the first payment fits beside it.
            int addressLength = (int) textPaint.measureText(addressString);
            StaticLayout finalAddressLayout = new StaticLayout(addressString, textPaint, bitmapWidth - 2 * contentLeft, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
            canvas.translate(contentLeft, cursorY);
            finalAddressLayout.draw(canvas);
            canvas.restore();
            List<OrderPayment> rp = order.getOrderPayments();
            for (int i = 0; i < rp.size(); i++) {
                OrderPayment p = rp.get(i);
                String right = currencyFormat.format(p.getAmount());
                String paymentRight = String.format(context.getString(R.string.semicolon), p.getPaymentMethodName()) + right;
                int rightLength = (int) rightPaint.measureText(paymentRight);
                if (i == 0) {
                    // The first payment goes on the address's last line when the leftover width
                    // fits it, otherwise one line below. For example, a width of 364, a 300 px
                    // address and digitWidth 12 leave 52 px, so a 90 px payment text does not fit.
                    // With a two-line address and fontSize 24 the cursor then moves 24 × 3 + 6 =
                    // 78 instead of 48. An address wider than the content width leaves negative
                    // room, so its first payment always goes below.
                    if ((bitmapWidth - 2 * contentLeft - addressLength - digitWidth) < rightLength) {
                        cursorY = cursorY + fontSize * (finalAddressLayout.getLineCount() + 1) + fontSize / 4;
                    } else {
                        cursorY += fontSize * finalAddressLayout.getLineCount();
                    }
                } else {
                    // Each later payment of the same order takes a new line.
                    cursorY += lineHeight;
                }
                canvas.drawText(paymentRight, contentRight, cursorY, rightPaint);
                // An extra gap of an eighth of a line follows each payment row.
                cursorY += lineHeight / 8;
            }
            // With no payments the loop above never moves past the address, so this step moves the
            // cursor below it.
            if (rp.isEmpty()) {
                cursorY += fontSize * finalAddressLayout.getLineCount();
            }
            // A quarter-line gap separates consecutive orders.
            cursorY += lineHeight / 4;
        }

        /*
          print total
         */
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashedPaint);
        LinkedHashMap<String, Double> paymentMethod = sumPaymentMethods(orders);
        // Rows come out in the map's insertion order: payment methods as first seen, then the
        // total that was put in last.
        for (Map.Entry<String, Double> entry : paymentMethod.entrySet()) {
            //get key
            cursorY += lineHeight;
            String key = entry.getKey();
            canvas.drawText(key, contentLeft, cursorY, leftPaint);
            //get value
            double value = entry.getValue();
            String right = currencyFormat.format(value);
            canvas.drawText(right, contentRight, cursorY, rightPaint);

        }
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashedPaint);

        //---------------------- print time ---------------------------
        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        // The print date is parsed by formatDateTime with the shared patterns, and the staff row
        // below appears only when a name is given.
        canvas.drawText(context.getString(R.string.lbDateM) + " " + DateFormatter.formatDateTime(printDate, dateFormat, timeFormat), centerX, cursorY, centerPaint);
        //---------------------- staff name ---------------------------
        if (!TextUtils.isEmpty(staffName)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.lbStaffM) + " " + staffName, centerX, cursorY, centerPaint);
        }
    }

    @Override
    protected void drawFooter() {
        // add margin bottom
        cursorY += marginBottom;
    }
}
