package com.cyvenia.mintegrate.chipandpin.driver.util;

/**
 * Encodes numeric values as the 6-byte BCD fields of EMV tags such as 9F02: twelve decimal
 * digits, left-padded with zeros.
 */
public final class StringEncoder {

    private static final int DIGITS = 12;

    private StringEncoder() {
    }

    /**
     * Keeps the digits of value and left-pads them to twelve; "1250" gives "000000001250". Longer
     * values keep their last twelve digits.
     */
    public static String encode(String value) {
        StringBuilder digits = new StringBuilder();
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
        }
        while (digits.length() < DIGITS) {
            digits.insert(0, '0');
        }
        return digits.substring(digits.length() - DIGITS);
    }

    /**
     * An amount in cents ("1250") or with a decimal point ("12.50") as twelve BCD digits of cents.
     */
    public static String formatAmount(String amount) {
        if (amount != null && amount.contains(".")) {
            String[] parts = amount.split("\\.", 2);
            String cents = (parts[1] + "00").substring(0, 2);
            return encode(parts[0] + cents);
        }
        return encode(amount);
    }
}
