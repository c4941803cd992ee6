/*
 * Builds the string rows of an order report table: an 18-column header, one row per order and a
 * closing totals row. The caller puts the header first in dataList, then the order rows, then
 * calls addTotalRow, because addTotalRow reads entry 0 for the column count and scans from entry
 * 1. Columns 0 to 6 hold text, 7 to 15 numbers, 16 a combined payment string and 17 gratuity. Void
 * and refunded orders still get a row but are left out of the totals.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.settings.AmountCalc;

public class OrderReportRows {


    /**
     * Rows are appended in the order of orderList, and paymentNameList sets which payment methods
     * column 16 lists and in what order.
     */
    public static void addOrderRows(Context context, List<Order> orderList, List<String[]> dataList, String[] paymentNameList) {
        for (Order o : orderList) {
            String[] orderStr = buildOrderRow(context, o, paymentNameList);
            dataList.add(orderStr);
        }
    }

    public static void addTotalRow(Context context, List<Order> orderList, List<String[]> dataList) {
        // Entry 0 only sizes the sum array, so dataList must not be empty; with 18 columns that
        // gives 11 slots, for columns 7 to 17.
        String[] data = dataList.get(0);
        double[] totalData = new double[data.length - 7];

        for (int i = 1; i < dataList.size(); i++) {
            data = dataList.get(i);
            // A row is recognised as void or refunded only by its localized label in column 6, the
            // same text buildOrderRow writes.
            String status = data[6];
            if (status.equals(context.getString(R.string.lbVoid)) || status.equals(context.getString(R.string.lbRefund))) {
                continue;
            }
            for (int j = 0; j + 7 < data.length; j++) {
                // Column 7 goes to slot 0 and column 17 to slot 10.
                totalData[j] += NumberParser.parse(data[j + 7]);
            }
        }
        int personNum = 0;
        double subTotal = 0;
        double discount = 0;
        double surcharge = 0;
        double tax1 = 0;
        double tax2 = 0;
        double tax3 = 0;
        double rounding = 0;
        double total = 0;
        double paid = 0;
        double gratuity = 0;
        // Like the rows' sums above, these totals leave void and refunded orders out.
        for (Order o : orderList) {
            // Status 2 is void and 4 is refund, the same codes buildOrderRow turns into those
            // labels.
            if (o.getStatus() == 2 || o.getStatus() == 4) {
                continue;
            }
            personNum = personNum + o.getPersonNum();
            subTotal = subTotal + o.getSubTotal();
            discount = discount + o.getDiscountAmt();
            surcharge = surcharge + o.getServiceAmt();
            tax1 = tax1 + o.getTax1Amt();
            tax2 = tax2 + o.getTax2Amt();
            tax3 = tax3 + o.getTax3Amt();
            rounding = rounding + o.getRounding();
            total = total + o.getAmount();
            // Paid and gratuity cover every payment of the order, whatever its method, while an
            // order row counts gratuity only for methods named in paymentNameList.
            for (OrderPayment p : o.getOrderPayments()) {
                paid = paid + p.getAmount();
                gratuity = gratuity + p.getGratuityAmount();
            }
        }

        // Keeps the header's 18 positions: the label first, blanks through column 6 (column 5 is
        // null), the guest count at 7, formatted amounts at 8 to 15, total paid under the payment
        // column 16 and gratuity at 17.
        String[] finalStr = new String[]{context.getString(R.string.lbTotal), "", "", "", "", null, "", QuantityFormatter.format(personNum), "" + AmountCalc.format(subTotal),
                "" + AmountCalc.format(discount), "" + AmountCalc.format(surcharge), "" + AmountCalc.format(tax1), "" + AmountCalc.format(tax2),
                "" + AmountCalc.format(tax3), "" + AmountCalc.format(rounding), "" + AmountCalc.format(total), "" + AmountCalc.format(paid), "" + AmountCalc.format(gratuity)};
        dataList.add(finalStr);
    }

    public static String[] getOrderReportHeaders(Context context, String[] paymentNameList) {
        String[] reportColumns = new String[18];
        reportColumns[0] = context.getString(R.string.lbTable);
        reportColumns[1] = context.getString(R.string.lbInvoiceNum);
        reportColumns[2] = context.getString(R.string.lbStaff);
        reportColumns[3] = context.getString(R.string.lbDate);
        reportColumns[4] = context.getString(R.string.lbCustomer);
        reportColumns[5] = context.getString(R.string.lbNote);
        reportColumns[6] = context.getString(R.string.lbOrderStatus);
        reportColumns[7] = context.getString(R.string.lbPersonNum);
        reportColumns[8] = context.getString(R.string.lbSubTotal);
        reportColumns[9] = context.getString(R.string.lbDiscount);
        reportColumns[10] = context.getString(R.string.lbSurcharge);
        reportColumns[11] = context.getString(R.string.lbTax1);
        reportColumns[12] = context.getString(R.string.lbTax2);
        reportColumns[13] = context.getString(R.string.lbTax3);
        reportColumns[14] = context.getString(R.string.lbRounding);
        reportColumns[15] = context.getString(R.string.lbTotal);
        reportColumns[16] = context.getString(R.string.prefPaymentMethod);
        reportColumns[17] = context.getString(R.string.lbGratuity);
        return reportColumns;
    }

    private static String[] buildOrderRow(Context context, Order o, String[] paymentNameList) {
        // Maps 1 to paid, 2 to void, 4 to refund and 3 to transfer, and formats the order's remark
        // into the label for 7; any other code leaves the status cell empty.
        int orderStatus = o.getStatus();
        String status = "";
        if (orderStatus == 1) {
            status = context.getString(R.string.lbPaid);
        } else if (orderStatus == 2) {
            status = context.getString(R.string.lbVoid);
        } else if (orderStatus == 4) {
            status = context.getString(R.string.lbRefund);
        } else if (orderStatus == 3) {
            status = context.getString(R.string.lbTransferOrder);
        } else if (orderStatus == 7) {
            status = String.format(context.getString(R.string.lbCombineRemark), o.getRemark());
        }
       // These 16 values fill columns 0 to 15. Numbers are joined by plain string concatenation,
       // so a subtotal of 12.5 shows as "12.5", not in the AmountCalc format of the totals row.
       String[] nonNullableFields = new String[]{o.getTableName(), o.getInvoiceNum(), o.getCashierName(), o.getEndTime(), o.getCustomerName(),
              o.getReceiptNote(), status, o.getPersonNum()+"", o.getSubTotal()+"",
              o.getDiscountAmt()+"", o.getServiceAmt()+"", o.getTax1Amt()+"", o.getTax2Amt()+"", o.getTax3Amt()+"", o.getRounding()+"", o.getAmount()+""};

        String[] strData = new String[18];
        System.arraycopy(nonNullableFields, 0, strData, 0, nonNullableFields.length);

        String paymentStr = "";
        double gratuityAmount = 0;
        // Sums the order's payments per name in list order. For example, names [Cash, Card] with
        // payments Cash 10, Card 5 and Cash 2 give "Cash:12.0; Card:5.0". Names whose sum is zero
        // are left out.
        for (String name : paymentNameList) {
            double amount = 0;
            for (OrderPayment p : o.getOrderPayments()) {
                if (name.equals(p.getPaymentMethodName())) {
                    amount = amount + p.getAmount();
                    gratuityAmount = gratuityAmount + p.getGratuityAmount();
                }
            }
            if (amount != 0) {
                if (TextUtils.isEmpty(paymentStr)) {
                    paymentStr = name + ":" + amount;
                } else {
                    paymentStr = paymentStr + "; " + name + ":" + amount;
                }
            }
        }
        strData[16] = paymentStr;
        strData[17] = gratuityAmount + "";
        return strData;
    }

    public static String[] getPaymentMethodNames(Context context, List<PaymentMethod> pmList) {
        // Keeps the order of pmList and always appends the gift card label last, so payments
        // recorded under that label are listed in column 16 as well.
        List<String> names = new ArrayList<>();
        for (PaymentMethod pm : pmList) {
            names.add(pm.getName());
        }
        names.add(context.getString(R.string.lbGiftCard));
        return names.toArray(new String[names.size()]);
    }
}
