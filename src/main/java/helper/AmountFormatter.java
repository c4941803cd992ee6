package helper;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.format.CurrencyFormatter;

/**
 * Money in the company's currency style (see CurrencyFormatter). Each screen makes one from the
 * company's sign, sign position and decimals when it is created; format uses the settings of the
 * last one made, or the company's current settings before any screen made one.
 */
public class AmountFormatter {

    private static CurrencyFormatter current;

    public AmountFormatter(String sign, int position, int decimalPlaces) {
        current = new CurrencyFormatter(sign, position, decimalPlaces);
    }

    public static String format(double amount) {
        CurrencyFormatter formatter = current;
        if (formatter == null) {
            Company company = POSApp.getInstance().getCompany();
            formatter = new CurrencyFormatter(company.getCurrencySign(),
                    company.getCurrencyPosition(), company.getDecimalPlace());
        }
        return formatter.format(amount);
    }
}
