package device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen proportions of this device, used to size the receipt canvas.
 */
public class PrinterProfile {

    /**
     * Returns {long side / short side, short side / long side} of the display.
     */
    public static double[] aspectRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        double shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (longSide <= 0 || shortSide <= 0) {
            return new double[]{1, 1};
        }
        return new double[]{longSide / shortSide, shortSide / longSide};
    }
}
