/*
 * Configures a retail variant of the purchase screen by filling the inherited product, title and
 * summary arrays with fourteen entries each, then handing creation to the parent activity.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.st.R;

/**
 * Supplies only data; every other behavior of the screen comes from PurchaseActivity.
 */
public class PurchaseRetailActivity extends PurchaseActivity {

    /**
     * Only the three inherited arrays are set here; the Bundle is passed on to the parent
     * unchanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //set parameter
        productIds = new String[]{"com.dormevo.restpos.report.sales",
                "com.dormevo.restpos.feature.companyreport",
                "com.dormevo.restpos.feature.receipt",
                "com.dormevo.restpos.feature.reportprinter",
                "com.dormevo.restpos.feature.price",
                "com.dormevo.restpos.feature.discount.quantity",
                "com.dormevo.restpos.feature.payinout",
                "com.dormevo.restpos.report.timeclock",
                "com.dormevo.restpos.report.expense",
                "com.dormevo.restpos.feature.paylater",
                "com.dormevo.restpos.feature.giftcard",
                "com.dormevo.restpos.statistic.reward",
                "com.dormevo.restpos.statistic.gift",
                "com.dormevo.restpos.inventory.analyze"
        };
        // Holds string resource ids, fourteen entries, the same count as productIds, so entry i of
        // each array lines up by position.
        titleIds = new int[]{R.string.receiptTitle,
                R.string.reportTitle, R.string.prefPrinterCashierTitle,
                R.string.prefPrinterReportTitle, R.string.prefPriceScheduleTitle,
                R.string.preQuantityDiscount, R.string.titlePayInOut,
                R.string.workingHourTitle, R.string.expenseTitle, R.string.payLaterTitle,
                R.string.lbGiftCard, R.string.memberType,
                R.string.giftManagement, R.string.inventoryManageTitle};
        // Holds fourteen summary string ids, again matching productIds in length and position.
        summaryIds = new int[]{R.string.purchaseReportSalesSummary,
                R.string.purchaseCompanyReportSummary, R.string.purchaseReceiptSummary,
                R.string.purchaseReportPrinterSummary, R.string.purchaseDiscountPriceSummary,
                R.string.purchaseDiscountQuantitySummary, R.string.purchaseCashSummary,
                R.string.purchaseWorkingHourSummary, R.string.purchaseExpenseSummary,
                R.string.purchasePayLaterSummary, R.string.purchaseGiftCardSummary,
                R.string.purchaseMemberTypeSummary, R.string.purchaseMemberGiftSummary,
                R.string.purchaseInventoryAnalyzeSummary};

        // The arrays are assigned before this call, so the parent's onCreate already sees them if
        // it reads them.
        super.onCreate(savedInstanceState);
    }


}
