package com.cyvenia.mintegrate.sdk.utils;

/**
 * Reads the response code a server reply carries as text.
 */
public final class ResponseCodeParser {

    private ResponseCodeParser() {
    }

    /**
     * Returns the code as an int, or 0 when it is missing or not a number.
     */
    public static int parse(String responseCode) {
        if (responseCode == null) {
            return 0;
        }
        try {
            return Integer.parseInt(responseCode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
