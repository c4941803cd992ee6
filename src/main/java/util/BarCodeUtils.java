package util;

import app.format.BarCodeUtil;

/** Barcodes without surrounding spaces and scanner line breaks (see BarCodeUtil). */
public final class BarCodeUtils {

    private BarCodeUtils() {
    }

    public static String normalize(String barCode) {
        return BarCodeUtil.clean(barCode);
    }
}
