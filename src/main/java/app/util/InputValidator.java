package app.util;

import java.util.regex.Pattern;

/** Patterns that typed e-mail addresses and IPv4 addresses must match. */
public final class InputValidator {

    /** name@domain.tld, as android.util.Patterns.EMAIL_ADDRESS has it. */
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /** Four numbers 0-255 joined by dots, such as 192.168.1.20. */
    public static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static final Pattern ipPattern = IP_PATTERN;

    private InputValidator() {
    }
}
