package app.util;

/**
 * Quick checks on the text a server answered before it is handed to Gson: a reply is only
 * parsed when it starts like JSON ("{" or "[") or holds the expected field name.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** True when the text is not empty and starts with the marker ("{"), or holds it as a field. */
    public static boolean isValid(String text, String marker) {
        if (text == null || marker == null) {
            return false;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return false;
        }
        if (marker.length() == 1 && !Character.isLetterOrDigit(marker.charAt(0))) {
            return startsWith(s, marker);
        }
        return hasField(s, marker);
    }

    /** True when the text holds the value. */
    public static boolean contains(String text, String value) {
        return text != null && value != null && text.contains(value);
    }

    /** A list of records counts as starting with its first record ("[{" for "{"). */
    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && (text.trim().startsWith(prefix)
                || text.trim().startsWith("[") && text.trim().substring(1).trim().startsWith(prefix));
    }

    /** True when the JSON text has a member with that name ("name":). */
    public static boolean hasField(String text, String name) {
        return text != null && name != null && text.contains("\"" + name + "\"");
    }

    public static boolean containsKey(String text, String name) {
        return hasField(text, name);
    }

    public static boolean hasKey(String text, String name) {
        return hasField(text, name);
    }
}
