/*
 * Supplies the labels of report sections, keyed by integer section codes, and the preference keys
 * that switch each report on, in a full-report variant and a shift variant. Each public wrapper
 * builds a fresh map or array on every call. Labels come from string resources, from the company's
 * three tax names and from PosSettings (cash discount, tab and takeout names), so a map reflects
 * the settings at the moment it is built.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.Map;

public class ReportColumns {

    /**
     * A new HashMap is returned on every call, so a caller may change it without affecting other
     * callers.
     */
    public static Map<Integer, String[]> getReportColumns(final Resources res, Company company, PosSettings posSettings) {
        return buildReportColumns(res, company, posSettings);
    }

    /**
     * A new array of the full report's 22 preference keys is returned on every call.
     */
    public static String[] getReportPrefKeys() {
        return buildReportPrefKeys();
    }

    private static Map<Integer, String[]> buildReportColumns(final Resources res, Company company, PosSettings posSettings) {
        Map<Integer, String[]> map = new HashMap<>();
        // report title map
        map.put(30, res.getStringArray(R.array.reportTitle));
        // report sales map
        map.put(10, new String[]{res.getString(R.string.rpSales), res.getString(R.string.rpOrderDiscount),
                res.getString(R.string.rpItemDiscount), res.getString(R.string.rpNetSales), company.getTax1Name(),
                company.getTax2Name(), company.getTax3Name(), res.getString(R.string.lbRounding), res.getString(R.string.lbSurcharge),
                res.getString(R.string.titleSetEnableMiniCharge), res.getString(R.string.lbDeliveryFee), res.getString(R.string.lbGratuity),
                posSettings.getCashDiscountName(), res.getString(R.string.lb_process_fee), res.getString(R.string.rpTotal),
                res.getString(R.string.rpCount), res.getString(R.string.lbVoid), res.getString(R.string.lbRefund), res.getString(R.string.lbGiftCard)});
        // report bill and guest totals map
        map.put(16, new String[]{res.getString(R.string.rpTotalBills), res.getString(R.string.rpAvgAmountPerBill),
                res.getString(R.string.rpTotalGuests), res.getString(R.string.rpAvgAmountPerGuest)});
        // report cash out map
        map.put(12, res.getStringArray(R.array.reportCashoutItemName));
        // report cash to remit map
        map.put(13, new String[]{res.getString(R.string.lbCashToRemit)});
        // report cash settlement map
        map.put(28, res.getStringArray(R.array.cashSettlementType));
        // report profit
        map.put(14, res.getStringArray(R.array.reportProfit));
        // sale type
        String[] arraySaleType = new String[]{res.getString(R.string.lbDineIn), posSettings.getTabName(),
                posSettings.getTakeoutName(), res.getString(R.string.lbDelivery), res.getString(R.string.lbPickup),
                res.getString(R.string.kiosk), res.getString(R.string.lbCounterSale)};
        // Unlike the shift variant, which reads R.array.saleType, these labels are built so the
        // tab and takeout names follow the settings. The seven entries run dine-in, tab, takeout,
        // delivery, pickup, kiosk, counter sale.
        map.put(15, arraySaleType);
        // staff salary
        map.put(27, new String[]{res.getString(R.string.titleWorkingHour), res.getString(R.string.lbHourlyPay), res.getString(R.string.lbSalary)});
        // report summary
        map.put(31, new String[]{res.getString(R.string.rpTotal)});
        return map;
    }

    private static String[] buildReportPrefKeys() {
        // There are 22 keys. Only the full report has pref_cash_settlement, matching its section
        // 28, which the shift map lacks.
        return new String[]{"pref_report_sales", "pref_report_payment", "pref_report_discount",
                "pref_report_cashout", "prefReportStaff", "pref_cashier_sales",
                "pref_report_delivery_sales", "pref_report_profit", "pref_expense", "pref_cash_settlement",
                "pref_report_Statistics", "pref_report_sale_type", "pref_report_table_sales", "pref_report_department",
                "pref_report_item_amt", "pref_report_item_qty", "pref_report_item", "pref_report_cancel_item",
                "pref_report_cancel_reason", "pref_report_modifier", "pref_report_staff_salary", "pref_report_inventory"
        };
    }

    // shift report
    private static Map<Integer, String[]> buildShiftReportColumns(final Resources res, Company company, PosSettings posSettings) {
        // Matches the full builder except for three things: the shift title array, sale type
        // labels taken as they are from R.array.saleType, and no cash settlement section.
        Map<Integer, String[]> map = new HashMap<>();
        // report title map
        map.put(30, res.getStringArray(R.array.shiftReportTitle));
        // report sales map
        map.put(10, new String[]{res.getString(R.string.rpSales), res.getString(R.string.rpOrderDiscount),
                res.getString(R.string.rpItemDiscount), res.getString(R.string.rpNetSales), company.getTax1Name(),
                company.getTax2Name(), company.getTax3Name(), res.getString(R.string.lbRounding), res.getString(R.string.lbSurcharge),
                res.getString(R.string.titleSetEnableMiniCharge), res.getString(R.string.lbDeliveryFee), res.getString(R.string.lbGratuity),
                posSettings.getCashDiscountName(), res.getString(R.string.lb_process_fee), res.getString(R.string.rpTotal), res.getString(R.string.rpCount),
                res.getString(R.string.lbVoid), res.getString(R.string.lbRefund), res.getString(R.string.lbGiftCard)});
        // report bill and guest totals map
        map.put(16, new String[]{res.getString(R.string.rpTotalBills), res.getString(R.string.rpAvgAmountPerBill),
                res.getString(R.string.rpTotalGuests), res.getString(R.string.rpAvgAmountPerGuest)});
        // report cash out map
        map.put(12, res.getStringArray(R.array.reportCashoutItemName));
        // report cash to remit map
        map.put(13, new String[]{res.getString(R.string.lbCashToRemit)});
        // sale type
        map.put(15, res.getStringArray(R.array.saleType));
        // report profit
        map.put(14, res.getStringArray(R.array.reportProfit));
        // staff salary
        map.put(27, new String[]{res.getString(R.string.titleWorkingHour), res.getString(R.string.lbHourlyPay), res.getString(R.string.lbSalary)});
        // report summary
        map.put(31, new String[]{res.getString(R.string.rpTotal)});

        return map;
    }


    private static String[] buildShiftPrefKeys() {
        // Ten keys, all found in the full list but in a different order: item and cancel-item come
        // before profit here.
        return new String[]{"pref_report_sales", "pref_report_payment", "pref_report_discount",
                "pref_report_cashout", "pref_report_table_sales",
                "pref_report_item", "pref_report_cancel_item", "pref_report_profit", "pref_expense", "pref_report_staff_salary"
        };
    }


    public static Map<Integer, String[]> getShiftReportColumns(final Resources res, Company company, PosSettings posSettings) {
        return buildShiftReportColumns(res, company, posSettings);
    }

    public static String[] getShiftPrefKeys() {
        return buildShiftPrefKeys();
    }


    /**
     * The report list's names for the full report: its preference keys.
     */
    public static String[] getReportTypeNames() {
        return buildReportPrefKeys();
    }

    public static Map<Integer, String[]> getReportFieldMap(final Resources res, Context context, Company company) {
        // A new PosSettings is created from the context on every call to read the cash discount,
        // tab and takeout names.
        return buildReportColumns(res, company, new PosSettings(context));
    }

    /**
     * The report list's names for one user's report: the shift report's preference keys.
     */
    public static String[] getIndividualReportTypeNames() {
        return buildShiftPrefKeys();
    }

    public static Map<Integer, String[]> getIndividualReportFieldMap(final Resources res, Context context, Company company) {
        // Shift counterpart of getReportFieldMap, also with a fresh PosSettings on every call.
        return buildShiftReportColumns(res, company, new PosSettings(context));
    }

}
