package app.printer;

import android.graphics.Bitmap;

public class RasterEncoder {

	/**
	 * Uses luminance weights, and gray below 200 of 255 prints dark, so only light pixels stay
	 * blank. Alpha is ignored, so a transparent black pixel prints dark.
	 */
	private static byte toMonoBit(int r, int g, int b) {
		double gray = r * 0.299 + g * 0.587 + b * 0.114;
		int grayValue = (int) gray;

		return grayValue < 200 ? (byte) 0x1 : (byte) 0x0;
	}

	/**
	 * Encodes a bitmap as 1-bit raster data.
	 * 
	 * <ul>
	 * <li>bytes 0, 1: width of a row in bytes, low byte first</li>
	 * <li>bytes 2, 3: height in pixels, low byte first</li>
	 * <li>then the pixels in row order, one bit each, most significant bit first;
	 * a set bit is a dark pixel</li>
	 * </ul>
	 * 
	 * @param bitmap source image
	 * @return the four header bytes followed by the image data
	 */
	public static byte[] encodeRaster(Bitmap bitmap) {
		/*
		 * yL + yH means h(height) in pixel:
		 * yL = img.h % 256;
		 * yH = img.h / 256;
		 */
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Only the low 16 bits of h are kept; e.g. h = 300 gives yL = 44 and yH = 1.
		byte yL = (byte) (h);
		byte yH = (byte) (h >> 8);

		// note that w may not be a multiple of 8,
		// so byte width can not just '(byte) w / 8'
		int bytesWidth = ((w - 1) / 8) + 1;

		// The array starts zero-filled, so only dark bits need to be OR-ed in.
		byte[] data = new byte[4 + bytesWidth * h];
		data[0] = (byte) bytesWidth;
		data[1] = (byte) (bytesWidth >> 8);
		data[2] = yL;
		data[3] = yH;

		int[] pixels = new int[w * h];

		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int bitPos = (j * w) + i;
				int bytePos = (j * bytesWidth) + (i / 8) + 4;

				int pixel = pixels[bitPos];

				int r = ((0xff) & (pixel >> 16));
				int g = ((0xff) & (pixel >> 8));
				int b = ((0xff) & (pixel));

				byte bm = toMonoBit(r, g, b);
				byte bytep = data[bytePos];
				// Bits are filled most significant first; e.g. column 10 lands in the row's second
				// byte at bit 5.
				int offset = 7 - (i % 8);
				bm = (byte) (bm << offset);
				bytep = (byte) (bytep | bm);
				data[bytePos] = bytep;
			}
		}

		return data;
	}	
	
}
