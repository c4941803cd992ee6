package app.log;

import app.format.NumberParser;

/** Whole numbers typed into minute and size fields; empty or unreadable text gives 0. */
public final class TimeParser {

    private TimeParser() {
    }

    public static int parse(String text) {
        return NumberParser.parseInt(text);
    }

    public static int parseInt(String text) {
        return NumberParser.parseInt(text);
    }
}
