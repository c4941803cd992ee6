package app.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money with the company's currency sign, sign position and number of decimals. The position is
 * the index stored as currencyPosition: 0 "$9.90", 1 "9.90$", 2 "$ 9.90", 3 "9.90 $".
 * Negative amounts put the minus before everything: "-$9.90".
 */
public class CurrencyFormatter {

    private final String sign;
    private final int position;
    private final DecimalFormat numberFormat;

    public CurrencyFormatter(String sign, int position, int decimalPlaces) {
        this.sign = sign == null ? "" : sign;
        this.position = position;
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append('.');
            for (int i = 0; i < decimalPlaces; i++) {
                pattern.append('0');
            }
        }
        numberFormat = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault()));
    }

    /** The amount without the sign, grouped and with the company's decimals. */
    public String formatAmount(double amount) {
        return numberFormat.format(amount);
    }

    public String format(double amount) {
        String number = numberFormat.format(Math.abs(amount));
        String minus = amount < 0 && !isZero(number) ? "-" : "";
        switch (position) {
            case 1:
                return minus + number + sign;
            case 2:
                return minus + sign + " " + number;
            case 3:
                return minus + number + " " + sign;
            default:
                return minus + sign + number;
        }
    }

    private static boolean isZero(String number) {
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '1' && c <= '9') {
                return false;
            }
        }
        return true;
    }
}
