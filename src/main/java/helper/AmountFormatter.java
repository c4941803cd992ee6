package helper;

import app.format.CurrencyFormatter;

public class AmountFormatter extends CurrencyFormatter {

    public AmountFormatter(String sign, int position, int decimalPlaces) {
        super(sign, position, decimalPlaces);
    }
}
