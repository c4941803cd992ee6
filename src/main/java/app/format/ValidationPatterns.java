package app.format;

import java.util.regex.Pattern;

import app.util.InputValidator;

/** Patterns that typed e-mail addresses and IPv4 addresses must match (see InputValidator). */
public final class ValidationPatterns {

    public static final Pattern EMAIL_PATTERN = InputValidator.EMAIL_PATTERN;
    public static final Pattern EMAIL = InputValidator.EMAIL_PATTERN;
    public static final Pattern IP_ADDRESS = InputValidator.IP_PATTERN;
    public static final Pattern ipPattern = InputValidator.IP_PATTERN;

    private ValidationPatterns() {
    }
}
