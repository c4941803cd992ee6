package app.print.receipt;

import android.content.Context;

import com.dormevo.restpos.POSApp;

import app.settings.AppSettings;

/**
 * Print options the renderers read from the app's settings: merging of receipt and kitchen lines,
 * kitchen sort order and the kitchen note. The static checks read the settings of the running app.
 */
class PrintConfig {

    private final AppSettings settings;

    PrintConfig(Context context) {
        settings = new AppSettings(context);
    }

    private static AppSettings appSettings() {
        return new AppSettings(POSApp.getInstance());
    }

    /** Kitchen tickets: merge equal lines. */
    static boolean isMergeItem() {
        return appSettings().isCombineKitchenItem();
    }

    /** Kitchen tickets: group by course. */
    static boolean isSortByCourse() {
        return appSettings().isKitchenItemSort();
    }

    /** Kitchen tickets: group by category. */
    static boolean isSortByCategory() {
        return appSettings().isKitchenItemSortCategory();
    }

    /** Kitchen tickets: print the note in the footer. */
    static boolean isPrintNote() {
        return appSettings().isKitchenPrintFooter();
    }

    /** Receipts: merge equal lines. */
    boolean isMergeEnabled() {
        return settings.isCombineReceiptItem();
    }

    boolean isMergeItems() {
        return settings.isCombineReceiptItem();
    }

    /**
     * Receipts with prices including tax: the taxes as a table (total, excluded, net, VAT) rather
     * than one line per tax. No settings screen offers it, so it is off unless the preference is
     * set.
     */
    boolean isTaxSummaryTable() {
        return settings.getBooleanPref("prefTaxSummaryTable");
    }

    /** Receipts: the "powered by" lines in the footer. */
    boolean isShowPoweredBy() {
        return settings.isReceiptAdvertise();
    }

    boolean isTaxEnabled() {
        return POSApp.getInstance().getCompany().isTaxEnable();
    }
}
