/*
 * Supplies the column labels and preference keys for the full report and for the shift report.
 * Each column map links an integer section code to the labels of that section. Labels come from
 * string resources, from the company's three tax names and from the cash-discount name in
 * AppPreferences. Every call builds a new map and a new array, so results reflect the current
 * Company and preferences, and callers may change their copy without affecting later calls. The
 * shift map has the same codes as the full map except 28.
 */
package app.pos.helper;

import android.content.res.Resources;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.Map;

public class ReportColumns {

    /**
     * Public entry point for the full report. It simply delegates to buildReportColumns.
     */
    public static Map<Integer, String[]> getReportColumnMap(Resources res, Company c,
                                                            AppPreferences appPreferences) {
        return buildReportColumns(res, c, appPreferences);
    }

    /**
     * Returns the 22 preference keys of the full report in a fixed order.
     */
    public static String[] getReportPrefKeys() {
        return buildReportPrefKeys();
    }

    /**
     * A HashMap is used, so callers must look sections up by code rather than rely on the order of
     * iteration.
     */
    private static Map<Integer, String[]> buildReportColumns(Resources res, Company c,
                                                              AppPreferences appPreferences) {
        Map<Integer, String[]> map = new HashMap<>();

        // Code 30 holds the report titles from the reportTitle array resource.
        map.put(30, res.getStringArray(R.array.reportTitle));
        // Code 10 holds the 18 sales summary labels. The three tax labels are the company's own
        // tax names, and the cash discount label comes from preferences, so these change with
        // settings rather than with language.
        map.put(10, new String[]{
                res.getString(R.string.rpSales),
                res.getString(R.string.rpOrderDiscount),
                res.getString(R.string.rpItemDiscount),
                res.getString(R.string.rpNetSales),
                c.getTax1Name(),
                c.getTax2Name(),
                c.getTax3Name(),
                res.getString(R.string.lbRounding),
                res.getString(R.string.lbSurcharge),
                res.getString(R.string.titleSetEnableMiniCharge),
                res.getString(R.string.lbDeliveryFee),
                res.getString(R.string.lbGratuity),
                appPreferences.getCashDiscountName(),
                res.getString(R.string.lb_process_fee),
                res.getString(R.string.rpTotal),
                res.getString(R.string.rpCount),
                res.getString(R.string.lbVoid),
                res.getString(R.string.lbRefund)
        });
        // Code 16 holds the per-bill and per-guest statistics labels: totals and averages for
        // each.
        map.put(16, new String[]{
                res.getString(R.string.rpTotalBills),
                res.getString(R.string.rpAvgAmountPerBill),
                res.getString(R.string.rpTotalGuests),
                res.getString(R.string.rpAvgAmountPerGuest)
        });
        // Codes 12 and 13 hold the cash-out item names and the single cash-to-remit label.
        map.put(12, res.getStringArray(R.array.reportCashoutItemName));
        map.put(13, new String[]{res.getString(R.string.lbCashToRemit)});
        // Code 28, cash settlement types, appears only in the full report map.
        map.put(28, res.getStringArray(R.array.cashSettlementType));
        map.put(14, res.getStringArray(R.array.reportProfit));
        map.put(15, res.getStringArray(R.array.saleType));
        // Code 27 holds the staff salary labels for working hours, hourly pay and salary.
        map.put(27, new String[]{
                res.getString(R.string.workingHourTitle),
                res.getString(R.string.lbHourlyPay),
                res.getString(R.string.salary)});
        // Code 31 has a single total label.
        map.put(31, new String[]{
                res.getString(R.string.rpTotal)
        });


        return map;
    }

    /**
     * The pref_report_cancel_item and pref_report_cancel_reason keys share one line but are
     * separate entries.
     */
    private static String[] buildReportPrefKeys() {
        return new String[]{"pref_report_sales",
                "pref_report_payment",
                "pref_report_discount",
                "pref_report_cashout",
                "prefReportStaff",
                "pref_cashier_sales",
                "pref_report_delivery_sales",
                "pref_report_profit",
                "pref_expense",
                "pref_cash_settlement",
                "pref_report_Statistics",
                "pref_report_sale_type",
                "pref_report_table_sales",
                "pref_report_department",
                "pref_report_item_amt",
                "pref_report_item_qty",
                "pref_report_item",
                "pref_report_cancel_item", "pref_report_cancel_reason",
                "pref_report_modifier",
                "pref_report_staff_salary",
                "pref_report_inventory"
        };
    }

    /**
     * Fills the same section codes as buildReportColumns except 28. It uses the shiftReportTitle
     * array for code 30 and otherwise the same labels.
     */
    private static Map<Integer, String[]> buildShiftReportColumns(Resources res, Company c,
                                                                  AppPreferences appPreferences) {
        Map<Integer, String[]> map = new HashMap<>();

        map.put(30, res.getStringArray(R.array.shiftReportTitle));
        map.put(10, new String[]{
                res.getString(R.string.rpSales),
                res.getString(R.string.rpOrderDiscount),
                res.getString(R.string.rpItemDiscount),
                res.getString(R.string.rpNetSales),
                c.getTax1Name(),
                c.getTax2Name(),
                c.getTax3Name(),
                res.getString(R.string.lbRounding),
                res.getString(R.string.lbSurcharge),
                res.getString(R.string.titleSetEnableMiniCharge),
                res.getString(R.string.lbDeliveryFee),
                res.getString(R.string.lbGratuity),
                appPreferences.getCashDiscountName(),
                res.getString(R.string.lb_process_fee),
                res.getString(R.string.rpTotal),
                res.getString(R.string.rpCount),
                res.getString(R.string.lbVoid),
                res.getString(R.string.lbRefund)
        });
        map.put(16, new String[]{
                res.getString(R.string.rpTotalBills),
                res.getString(R.string.rpAvgAmountPerBill),
                res.getString(R.string.rpTotalGuests),
                res.getString(R.string.rpAvgAmountPerGuest)
        });
        map.put(12, res.getStringArray(R.array.reportCashoutItemName));
        map.put(13, new String[]{res.getString(R.string.lbCashToRemit)});
        map.put(15, res.getStringArray(R.array.saleType));
        map.put(14, res.getStringArray(R.array.reportProfit));
        map.put(27, new String[]{
                res.getString(R.string.workingHourTitle),
                res.getString(R.string.lbHourlyPay),
                res.getString(R.string.salary)});
        map.put(31, new String[]{
                res.getString(R.string.rpTotal)
        });

        return map;
    }

    /**
     * Returns the 10 keys used for the shift report, a subset of the full report's keys, in a
     * different order.
     */
    private static String[] buildShiftPrefKeys() {
        return new String[]{"pref_report_sales",
                "pref_report_payment",
                "pref_report_discount",
                "pref_report_cashout",
                "pref_report_table_sales",
                "pref_report_item",
                "pref_report_cancel_item",
                "pref_report_profit",
                "pref_expense",
                "pref_report_staff_salary"
        };
    }

    /**
     * Public entry point for the shift report columns, delegating to buildShiftReportColumns.
     */
    public static Map<Integer, String[]> getShiftReportColumnMap(Resources res, Company c,
                                                            AppPreferences appPreferences) {
        return buildShiftReportColumns(res, c, appPreferences);
    }

    public static String[] getShiftPrefKeys() {
        return buildShiftPrefKeys();
    }


}
