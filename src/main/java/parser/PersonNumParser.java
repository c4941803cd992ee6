package parser;

import app.format.NumberParser;

/** Whole numbers typed into guest count and minute fields; unreadable text gives 0. */
public final class PersonNumParser {

    private PersonNumParser() {
    }

    public static int parse(String text) {
        return NumberParser.parseInt(text);
    }
}
