package app.format;

/**
 * Barcodes as typed or scanned: surrounding spaces and the line break or tab a scanner may send
 * are removed.
 */
public final class BarCodeUtil {

    private BarCodeUtil() {
    }

    public static String clean(String barCode) {
        return barCode == null ? "" : barCode.replaceAll("[\\r\\n\\t]", "").trim();
    }
}
