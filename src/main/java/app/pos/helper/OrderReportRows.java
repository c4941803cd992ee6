/*
 * Turns orders into string rows for a tabular order report. buildHeaderRow writes 16 fixed titles
 * followed by one column per payment method name. buildOrderRow writes the matching 16 order
 * values followed by the amount paid with each method. The same paymentMethodNames array, usually
 * from getPaymentMethodNames, must go to both methods so the columns line up. appendTotalRow
 * expects the header at index 0 and sums the numeric columns of the rows below it.
 */
package app.pos.helper;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.pos.core.DecimalMath;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class OrderReportRows {

    public static void addOrderRows(Context context, List<Order> orders, List<String[]> rows, String[] paymentMethodNames) {
        for (Order order : orders) {
            rows.add(buildOrderRow(context, order, paymentMethodNames));
        }
    }

    /**
     * Columns from index 7 onward, the person count and everything after it, are summed. For
     * example, a header of 16 titles and 3 payment names has 19 columns, which gives 12 totals.
     */
    public static void appendTotalRow(Context context, List<String[]> reportRows) {
        String[] headerRow = reportRows.get(0);
        int headerLen = headerRow.length;

        // the first 7 columns are text, the remaining ones are summed
        int valueColumnCount = headerLen - 7;

        double[] totals = new double[valueColumnCount];

        // Index 6 holds the localized status text from buildOrderRow, so the comparison depends on
        // both methods using the same string resources.
        for (int rr = 1; rr < reportRows.size(); rr++) {
            String[] orderRow = reportRows.get(rr);

            // void and refunded orders are left out of the totals
            if (!orderRow[6].equals(context.getString(R.string.lbVoid))
                    && !orderRow[6].equals(context.getString(R.string.lbRefund))) {
                // The bound uses the row's own length, so a row shorter than the header simply
                // adds nothing to its missing columns.
                for (int cc = 0; cc + 7 < orderRow.length; cc++) {
                    totals[cc] += NumberParser.parseDouble(orderRow[cc + 7]);
                }
            }
        }

        // The total label goes in the first column. The other text columns stay blank, except
        // index 5, which is left null.
        String[] totalRowParts = new String[]{context.getString(R.string.lbTotal), "", "", "", "", null, ""};
        String[] totalRow = new String[7 + valueColumnCount];
        System.arraycopy(totalRowParts, 0, totalRow, 0, 7);

        for (int i = 0; i < valueColumnCount; i++) {
            // The first summed column is the person count and is written with NumberFormatter.
            // Every money column is rounded with DecimalMath instead.
            if (i == 0) {
                totalRow[i + 7] = NumberFormatter.format(totals[i]);
            } else {
                totalRow[i + 7] = "" + DecimalMath.roundToPrecision(totals[i]);
            }
        }

        reportRows.add(totalRow);
    }

    public static String[] buildHeaderRow(Context context, String[] paymentMethodNames) {
        String[] preFixTitles = new String[]{context.getString(R.string.lbTable),
                context.getString(R.string.lbInvoiceNum),
                context.getString(R.string.staff),
                context.getString(R.string.lbDate),
                context.getString(R.string.customer),
                context.getString(R.string.lbNote),
                context.getString(R.string.lbOrderStatus),
                context.getString(R.string.lbPersonNum),
                context.getString(R.string.lbSubTotal),
                context.getString(R.string.lbDiscount),
                context.getString(R.string.lbSurcharge),
                context.getString(R.string.profileTax1),
                context.getString(R.string.profileTax2),
                context.getString(R.string.profileTax3),
                context.getString(R.string.lbRounding),
                context.getString(R.string.lbTotal)
        };
        String[] headerRow = new String[preFixTitles.length + paymentMethodNames.length];
        System.arraycopy(preFixTitles, 0, headerRow, 0, preFixTitles.length);
        System.arraycopy(paymentMethodNames, 0, headerRow, preFixTitles.length, paymentMethodNames.length);
        return headerRow;
    }

    /**
     * Status codes 1, 2, 3, 4 and 7 map to labels, and code 7 puts the order remark into a
     * formatted string. Any other code leaves the status empty.
     */
    public static String[] buildOrderRow(Context context, Order order, String[] paymentMethodNames) {
        String orderStatus = "";
        switch (order.getStatus()) {
            case 1:
                orderStatus = context.getString(R.string.lbPaid);
                break;
            case 2:
                orderStatus = context.getString(R.string.lbVoid);
                break;
            case 4:
                orderStatus = context.getString(R.string.lbRefund);
                break;
            case 3:
                orderStatus = context.getString(R.string.lbTransferOrder);
                break;
            case 7:
                String of = context.getString(R.string.combineRemark);
                orderStatus = String.format(of, order.getRemark());
                break;
        }

        String[] preFixInfo = new String[]{order.getTableName(),
                order.getInvoiceNum(),
                order.getCashierName(),
                order.getEndTime(),
                order.getCustomerName(),
                order.getReceiptNote(),
                orderStatus,
                "" + order.getPersonNum(),
                "" + order.getSubTotal(),
                "" + order.getDiscountAmt(),
                "" + order.getServiceAmt(),
                "" + order.getTax1Amt(),
                "" + order.getTax2Amt(),
                "" + order.getTax3Amt(),
                "" + order.getRounding(),
                "" + order.getAmount()
        };

        String[] infoRow = new String[preFixInfo.length + paymentMethodNames.length];
        System.arraycopy(preFixInfo, 0, infoRow, 0, preFixInfo.length);

        // For each method column, sums every payment of the order whose method name matches
        // exactly. A method that was not used produces "0.0".
        for (int i = 0; i < paymentMethodNames.length; i++) {
            String paymentMethodName = paymentMethodNames[i];
            double total = 0;
            for (OrderPayment orderPayment : order.getOrderPayments()) {
                if (paymentMethodName.equals(orderPayment.getPaymentMethodName())) {
                    total += orderPayment.getAmount();
                }
            }
            infoRow[i + preFixInfo.length] = "" + total;
        }
        return infoRow;
    }

    /**
     * The gift card label is always appended after the configured methods, so gift card payments
     * get the last column.
     */
    public static String[] getPaymentMethodNames(Context context, List<PaymentMethod> paymentMethods) {
        List<String> paymentMethodNames = new ArrayList<>();
        for (PaymentMethod paymentMethod : paymentMethods) {
            paymentMethodNames.add(paymentMethod.getName());
        }
        paymentMethodNames.add(context.getString(R.string.lbGiftCard));
        return paymentMethodNames.toArray(new String[paymentMethodNames.size()]);
    }
}
