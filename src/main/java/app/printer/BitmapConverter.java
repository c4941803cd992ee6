/*
 * Turns a bitmap into a RasterImage by a fixed threshold on each pixel's weighted gray value. A
 * value below 55 sets the bit for a dark pixel.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.BitSet;

public class BitmapConverter {

	
	public static RasterImage toRaster(final Bitmap original) {

		final int w = original.getWidth();
		final int h = original.getHeight();

		// a set bit marks a dark pixel, in row order
		final int divisor = 55;
		final BitSet dithered = new BitSet();
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Bit index in row-major order: with w = 384, pixel (10, 2) is bit 10 + 2 * 384 =
				// 778.
				final int pos = j + i * w;
				final int c = original.getPixel(j, i);

				final int r = Color.red(c);
				final int g = Color.green(c);
				final int b = Color.blue(c);

				final double gray = r * 0.299 + g * 0.587 + b * 0.114;

				// Gray is truncated before the compare, so 54.9 becomes 54 and counts as dark;
				// alpha is ignored, so a transparent black pixel also counts as dark.
				if ((int) gray < divisor) {
					dithered.set(pos);
				}
			}
		}
		
		RasterImage image = new RasterImage();
		image.setHeight(original.getHeight());
		image.setWidth(original.getWidth());
		image.setBits(dithered);
		
		return image;
	}
	
}
