package app.adapter;

import helper.AmountFormatter;

/**
 * Money in the company's currency style for the list rows (see helper.AmountFormatter).
 */
public final class CurrencyFormatHelper {

    private CurrencyFormatHelper() {
    }

    public static String format(double amount) {
        return AmountFormatter.format(amount);
    }
}
