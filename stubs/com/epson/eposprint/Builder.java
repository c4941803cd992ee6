// Stand-in for Epson ePOS-Print SDK's com.epson.eposprint.Builder. The SDK keeps its command
// buffer in native code (libepos2.so, not available); this one assembles the ESC/POS bytes in
// Java. getCommandBytes() exposes them so the printed output can be read back.
package com.epson.eposprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class Builder {

    public static final int PARAM_DEFAULT = -2;

    public static final int MODE_MONO = 0;
    public static final int HALFTONE_DITHER = 0;
    public static final int HALFTONE_ERROR_DIFFUSION = 1;
    public static final int HALFTONE_THRESHOLD = 2;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public static final int CUT_NO_FEED = 0;
    public static final int CUT_FEED = 1;
    public static final int CUT_RESERVE = 2;

    private static final int[][] BAYER = {
            {0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}};

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public Builder(String printerName, int lang) throws EposException {
        if (printerName == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
    }

    /** Appends raw command bytes as they are. */
    public void addCommand(byte[] data) throws EposException {
        if (data == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        buffer.write(data, 0, data.length);
    }

    /** ESC a n */
    public void addTextAlign(int align) throws EposException {
        if (align == PARAM_DEFAULT) {
            align = ALIGN_LEFT;
        }
        if (align < ALIGN_LEFT || align > ALIGN_RIGHT) {
            throw new EposException(EposException.ERR_PARAM);
        }
        buffer.write(0x1B);
        buffer.write('a');
        buffer.write(align);
    }

    /** GS V: partial cut, feed and cut, or reserved cut. */
    public void addCut(int type) throws EposException {
        if (type == PARAM_DEFAULT) {
            type = CUT_FEED;
        }
        byte[] command;
        if (type == CUT_NO_FEED) {
            command = new byte[] {0x1D, 'V', 1};
        } else if (type == CUT_FEED) {
            command = new byte[] {0x1D, 'V', 66, 0};
        } else if (type == CUT_RESERVE) {
            command = new byte[] {0x1D, 'V', 104, 0};
        } else {
            throw new EposException(EposException.ERR_PARAM);
        }
        buffer.write(command, 0, command.length);
    }

    /**
     * Converts the (x, y, width, height) area of the image to a monochrome raster and appends it
     * as GS v 0. Transparent pixels count as white; brightness (gamma, default 1.0) is applied to
     * the luminance before halftoning.
     */
    public void addImage(Bitmap image, int x, int y, int width, int height, int color, int mode,
            int halftone, double brightness, int compress) throws EposException {
        // The color and compress arguments are not used in this stub, so the output is always a
        // single-colour, uncompressed GS v 0 raster, whereas the SDK's addImage applies both.
        if (image == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (x < 0 || y < 0 || width < 1 || height < 1
                || x + width > image.getWidth() || y + height > image.getHeight()
                || height > 0xFFFF) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (mode != MODE_MONO && mode != PARAM_DEFAULT) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (brightness == PARAM_DEFAULT) {
            brightness = 1.0;
        }
        if (brightness < 0.1 || brightness > 10.0) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (halftone == PARAM_DEFAULT) {
            halftone = HALFTONE_DITHER;
        }
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, x, y, width, height);
        double[] levels = new double[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            double a = Color.alpha(p) / 255.0;
            double lum = (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)) / 255.0;
            lum = lum * a + (1.0 - a);
            levels[i] = Math.pow(lum, 1.0 / brightness);
        }
        int rowBytes = (width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int i = row * width + col;
                boolean black;
                if (halftone == HALFTONE_THRESHOLD) {
                    black = levels[i] < 0.5;
                } else if (halftone == HALFTONE_ERROR_DIFFUSION) {
                    black = levels[i] < 0.5;
                    double err = levels[i] - (black ? 0.0 : 1.0);
                    spread(levels, width, height, col + 1, row, err * 7 / 16);
                    spread(levels, width, height, col - 1, row + 1, err * 3 / 16);
                    spread(levels, width, height, col, row + 1, err * 5 / 16);
                    spread(levels, width, height, col + 1, row + 1, err * 1 / 16);
                } else if (halftone == HALFTONE_DITHER) {
                    black = levels[i] < (BAYER[row & 3][col & 3] + 0.5) / 16.0;
                } else {
                    throw new EposException(EposException.ERR_PARAM);
                }
                if (black) {
                    raster[row * rowBytes + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        buffer.write(0x1D);
        buffer.write('v');
        buffer.write('0');
        buffer.write(0);
        buffer.write(rowBytes & 0xFF);
        buffer.write((rowBytes >> 8) & 0xFF);
        buffer.write(height & 0xFF);
        buffer.write((height >> 8) & 0xFF);
        buffer.write(raster, 0, raster.length);
    }

    private static void spread(double[] levels, int width, int height, int col, int row, double err) {
        if (col >= 0 && col < width && row < height) {
            levels[row * width + col] += err;
        }
    }

    public void clearCommandBuffer() {
        buffer.reset();
    }

    /** The ESC/POS bytes assembled so far. */
    public byte[] getCommandBytes() {
        return buffer.toByteArray();
    }
}
