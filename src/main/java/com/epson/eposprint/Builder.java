/*
 * Collects printer commands in a native command buffer that is reached through one long handle.
 * The constructor creates the buffer and the finalizer deletes it. Each add method rejects null
 * references where it takes one, passes its arguments with the handle to a matching native
 * function, and turns any nonzero status into an EposException, so calls reach the native side in
 * the order they are made. Only the image path does real work in Java: it converts a bitmap to
 * ARGB_8888, flattens it to BGR bytes with transparency blended toward white, and hands those
 * bytes down. The constructor that takes a Context first passes device and storage details to the
 * native log setup.
 */
package com.epson.eposprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Each instance owns exactly one native command buffer, stored in mCommandHandle. Every wrapper
 * method reads that handle, and no method replaces it after construction. The public int constants
 * are the argument values the wrappers forward unchanged.
 */
public class Builder   //  This class builds ePOS-Print command data for a printer.
{
    // [TRUE]
    public static final int TRUE = 1;

    // [FALSE]
    public static final int FALSE = 0;

    // [PARAM_DEFAULT]
    public static final int PARAM_DEFAULT = -2;

    // [PARAM_UNSPECIFIED]
    public static final int PARAM_UNSPECIFIED = -1;

    // [LANG_EN]
    public static final int LANG_EN = 0;

    // [LANG_JA]
    public static final int LANG_JA = 1;

    // [LANG_ZH_CN]
    public static final int LANG_ZH_CN = 2;

    // [LANG_ZH_TW]
    public static final int LANG_ZH_TW = 3;

    // [LANG_KO]
    public static final int LANG_KO = 4;

    // [LANG_TH]
    public static final int LANG_TH = 5;

    // [LANG_VI]
    public static final int LANG_VI = 6;

    // [MODEL_ANK]
    public static final int MODEL_ANK = 0;

    // [MODEL_JAPANESE]
    public static final int MODEL_JAPANESE = 1;

    // [MODEL_CHINESE]
    public static final int MODEL_CHINESE = 2;

    // [MODEL_TAIWAN]
    public static final int MODEL_TAIWAN = 3;

    // [MODEL_KOREAN]
    public static final int MODEL_KOREAN = 4;

    // [MODEL_THAI]
    public static final int MODEL_THAI = 5;

    // [MODEL_SOUTHASIA]
    public static final int MODEL_SOUTHASIA = 6;

    // [COLOR_NONE]
    public static final int COLOR_NONE = 0;

    // [COLOR_1]
    public static final int COLOR_1 = 1;

    // [COLOR_2]
    public static final int COLOR_2 = 2;

    // [COLOR_3]
    public static final int COLOR_3 = 3;

    // [COLOR_4]
    public static final int COLOR_4 = 4;

    // [MODE_MONO]
    public static final int MODE_MONO = 0;

    // [MODE_GRAY16]
    public static final int MODE_GRAY16 = 1;

    // [HALFTONE_DITHER]
    public static final int HALFTONE_DITHER = 0;

    // [HALFTONE_ERROR_DIFFUSION]
    public static final int HALFTONE_ERROR_DIFFUSION = 1;

    // [HALFTONE_THRESHOLD]
    public static final int HALFTONE_THRESHOLD = 2;

    // [HRI_NONE]
    public static final int HRI_NONE = 0;

    // [HRI_ABOVE]
    public static final int HRI_ABOVE = 1;

    // [HRI_BELOW]
    public static final int HRI_BELOW = 2;

    // [HRI_BOTH]
    public static final int HRI_BOTH = 3;

    // [FONT_A]
    public static final int FONT_A = 0;

    // [FONT_B]
    public static final int FONT_B = 1;

    // [FONT_C]
    public static final int FONT_C = 2;

    // [FONT_D]
    public static final int FONT_D = 3;

    // [FONT_E]
    public static final int FONT_E = 4;

    // [BARCODE_UPC_A]
    public static final int BARCODE_UPC_A = 0;

    // [BARCODE_UPC_E]
    public static final int BARCODE_UPC_E = 1;

    // [BARCODE_EAN13]
    public static final int BARCODE_EAN13 = 2;

    // [BARCODE_JAN13]
    public static final int BARCODE_JAN13 = 3;

    // [BARCODE_EAN8]
    public static final int BARCODE_EAN8 = 4;

    // [BARCODE_JAN8]
    public static final int BARCODE_JAN8 = 5;

    // [BARCODE_CODE39]
    public static final int BARCODE_CODE39 = 6;

    // [BARCODE_ITF]
    public static final int BARCODE_ITF = 7;

    // [BARCODE_CODABAR]
    public static final int BARCODE_CODABAR = 8;

    // [BARCODE_CODE93]
    public static final int BARCODE_CODE93 = 9;

    // [BARCODE_CODE128]
    public static final int BARCODE_CODE128 = 10;

    // [BARCODE_GS1_128]
    public static final int BARCODE_GS1_128 = 11;

    // [BARCODE_GS1_DATABAR_OMNIDIRECTIONAL]
    public static final int BARCODE_GS1_DATABAR_OMNIDIRECTIONAL = 12;

    // [BARCODE_GS1_DATABAR_TRUNCATED]
    public static final int BARCODE_GS1_DATABAR_TRUNCATED = 13;

    // [BARCODE_GS1_DATABAR_LIMITED]
    public static final int BARCODE_GS1_DATABAR_LIMITED = 14;

    // [BARCODE_GS1_DATABAR_EXPANDED]
    public static final int BARCODE_GS1_DATABAR_EXPANDED = 15;

    // [SYMBOL_PDF417_STANDARD]
    public static final int SYMBOL_PDF417_STANDARD = 0;

    // [SYMBOL_PDF417_TRUNCATED]
    public static final int SYMBOL_PDF417_TRUNCATED = 1;

    // [SYMBOL_QRCODE_MODEL_1]
    public static final int SYMBOL_QRCODE_MODEL_1 = 2;

    // [SYMBOL_QRCODE_MODEL_2]
    public static final int SYMBOL_QRCODE_MODEL_2 = 3;

    // [SYMBOL_MAXICODE_MODE_2]
    public static final int SYMBOL_MAXICODE_MODE_2 = 4;

    // [SYMBOL_MAXICODE_MODE_3]
    public static final int SYMBOL_MAXICODE_MODE_3 = 5;

    // [SYMBOL_MAXICODE_MODE_4]
    public static final int SYMBOL_MAXICODE_MODE_4 = 6;

    // [SYMBOL_MAXICODE_MODE_5]
    public static final int SYMBOL_MAXICODE_MODE_5 = 7;

    // [SYMBOL_MAXICODE_MODE_6]
    public static final int SYMBOL_MAXICODE_MODE_6 = 8;

    // [SYMBOL_GS1_DATABAR_STACKED]
    public static final int SYMBOL_GS1_DATABAR_STACKED = 9;

    // [SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL]
    public static final int SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 10;

    // [SYMBOL_GS1_DATABAR_EXPANDED_STACKED]
    public static final int SYMBOL_GS1_DATABAR_EXPANDED_STACKED = 11;

    // [SYMBOL_AZTECCODE_FULLRANGE]
    public static final int SYMBOL_AZTECCODE_FULLRANGE = 12;

    // [SYMBOL_AZTECCODE_COMPACT]
    public static final int SYMBOL_AZTECCODE_COMPACT = 13;

    // [SYMBOL_DATAMATRIX_SQUARE]
    public static final int SYMBOL_DATAMATRIX_SQUARE = 14;

    // [SYMBOL_DATAMATRIX_RECTANGLE_8]
    public static final int SYMBOL_DATAMATRIX_RECTANGLE_8 = 15;

    // [SYMBOL_DATAMATRIX_RECTANGLE_12]
    public static final int SYMBOL_DATAMATRIX_RECTANGLE_12 = 16;

    // [SYMBOL_DATAMATRIX_RECTANGLE_16]
    public static final int SYMBOL_DATAMATRIX_RECTANGLE_16 = 17;

    // [LEVEL_0]
    public static final int LEVEL_0 = 0;

    // [LEVEL_1]
    public static final int LEVEL_1 = 1;

    // [LEVEL_2]
    public static final int LEVEL_2 = 2;

    // [LEVEL_3]
    public static final int LEVEL_3 = 3;

    // [LEVEL_4]
    public static final int LEVEL_4 = 4;

    // [LEVEL_5]
    public static final int LEVEL_5 = 5;

    // [LEVEL_6]
    public static final int LEVEL_6 = 6;

    // [LEVEL_7]
    public static final int LEVEL_7 = 7;

    // [LEVEL_8]
    public static final int LEVEL_8 = 8;

    // [LEVEL_L]
    public static final int LEVEL_L = 9;

    // [LEVEL_M]
    public static final int LEVEL_M = 10;

    // [LEVEL_Q]
    public static final int LEVEL_Q = 11;

    // [LEVEL_H]
    public static final int LEVEL_H = 12;

    // [LEVEL_DEFAULT]
    public static final int LEVEL_DEFAULT = 13;

    // [LAYOUT_RECEIPT]
    public static final int LAYOUT_RECEIPT = 0;

    // [LAYOUT_LABEL]
    public static final int LAYOUT_LABEL = 1;

    // [LAYOUT_LABEL_BM]
    public static final int LAYOUT_LABEL_BM = 2;

    // [LAYOUT_RECEIPT_BM]
    public static final int LAYOUT_RECEIPT_BM = 3;

    // [PATTERN_A]
    public static final int PATTERN_A = 1;

    // [PATTERN_B]
    public static final int PATTERN_B = 2;

    // [PATTERN_C]
    public static final int PATTERN_C = 3;

    // [PATTERN_D]
    public static final int PATTERN_D = 4;

    // [PATTERN_E]
    public static final int PATTERN_E = 5;

    // [PATTERN_ERROR]
    public static final int PATTERN_ERROR = 6;

    // [PATTERN_PAPER_END]
    public static final int PATTERN_PAPER_END = 7;

    // [PATTERN_1]
    public static final int PATTERN_1 = 8;

    // [PATTERN_2]
    public static final int PATTERN_2 = 9;

    // [PATTERN_3]
    public static final int PATTERN_3 = 10;

    // [PATTERN_4]
    public static final int PATTERN_4 = 11;

    // [PATTERN_5]
    public static final int PATTERN_5 = 12;

    // [PATTERN_6]
    public static final int PATTERN_6 = 13;

    // [PATTERN_7]
    public static final int PATTERN_7 = 14;

    // [PATTERN_8]
    public static final int PATTERN_8 = 15;

    // [PATTERN_9]
    public static final int PATTERN_9 = 16;

    // [PATTERN_10]
    public static final int PATTERN_10 = 17;

    // [DIRECTION_LEFT_TO_RIGHT]
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;

    // [DIRECTION_BOTTOM_TO_TOP]
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;

    // [DIRECTION_RIGHT_TO_LEFT]
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;

    // [DIRECTION_TOP_TO_BOTTOM]
    public static final int DIRECTION_TOP_TO_BOTTOM = 3;

    // [LINE_THIN]
    public static final int LINE_THIN = 0;

    // [LINE_MEDIUM]
    public static final int LINE_MEDIUM = 1;

    // [LINE_THICK]
    public static final int LINE_THICK = 2;

    // [LINE_THIN_DOUBLE]
    public static final int LINE_THIN_DOUBLE = 3;

    // [LINE_MEDIUM_DOUBLE]
    public static final int LINE_MEDIUM_DOUBLE = 4;

    // [LINE_THICK_DOUBLE]
    public static final int LINE_THICK_DOUBLE = 5;

    // [FEED_CUTTING]
    public static final int FEED_CUTTING = 1;

    // [FEED_CURRENT_TOF]
    public static final int FEED_CURRENT_TOF = 2;

    // [FEED_NEXT_TOF]
    public static final int FEED_NEXT_TOF = 3;

    // [FEED_PEELING]
    public static final int FEED_PEELING = 0;

    // [DRAWER_1]
    public static final int DRAWER_1 = 0;

    // [DRAWER_2]
    public static final int DRAWER_2 = 1;

    // [PULSE_100]
    public static final int PULSE_100 = 0;

    // [PULSE_200]
    public static final int PULSE_200 = 1;

    // [PULSE_300]
    public static final int PULSE_300 = 2;

    // [PULSE_400]
    public static final int PULSE_400 = 3;

    // [PULSE_500]
    public static final int PULSE_500 = 4;

    // [ALIGN_LEFT]
    public static final int ALIGN_LEFT = 0;

    // [ALIGN_CENTER]
    public static final int ALIGN_CENTER = 1;

    // [ALIGN_RIGHT]
    public static final int ALIGN_RIGHT = 2;

    // [CUT_NO_FEED]
    public static final int CUT_NO_FEED = 0;

    // [CUT_FEED]
    public static final int CUT_FEED = 1;

    // [CUT_RESERVE]
    public static final int CUT_RESERVE = 2;

    // [COMPRESS_NONE]
    public static final int COMPRESS_NONE = 0;

    // [COMPRESS_DEFLATE]
    public static final int COMPRESS_DEFLATE = 1;


    //----------------------------------------------------------------------
    //                                Members
    //----------------------------------------------------------------------

    private long mCommandHandle = 0;

    /**
     * addImage checks this lower bound, so a bitmap with zero width is rejected before any work
     * buffer is allocated.
     */
    private static final int   MIN_IMAGE_WIDTH    = 1;
    /**
     * Together with MIN_IMAGE_WIDTH this makes a 1x1 bitmap the smallest image accepted.
     */
    private static final int   MIN_IMAGE_HEIGHT   = 1;
    //----------------------------------------------------------------------
    //                              Constructor
    //----------------------------------------------------------------------

    static {
        // Runs once, when the class is first initialized, so the native functions are bound before
        // any constructor calls them.
        try {
            // Only NoClassDefFoundError is caught. Other errors from System.loadLibrary, such as
            // UnsatisfiedLinkError, propagate and fail class initialization.
            System.loadLibrary("epos2");
        }
        catch (NoClassDefFoundError e) {
        }
    }

    /**
     * Returns the free bytes reported for the partition holding path, or -1 if the query throws
     * IllegalArgumentException. The result is used only to build a storage string for the log
     * settings.
     */
    static private long getFreeMemorySize(File path)
    {
        // The -1 default is returned when the query throws, which keeps a failed query distinct
        // from a partition with zero free bytes.
        long    freeMemorySize  = -1;

        try {
            freeMemorySize = path.getFreeSpace();
        }
        catch (IllegalArgumentException e) {
        }

        return freeMemorySize;
    }

    /**
     * Same pattern as getFreeMemorySize, but reports the partition's total size, with -1 on
     * IllegalArgumentException.
     */
    static private long getTotalMemorySize(File path)
    {
        long    totalMemorySize  = -1;

        try {
            totalMemorySize = path.getTotalSpace();
        }
        catch (IllegalArgumentException e) {
        }

        return totalMemorySize;
    }

    /**
     * Creates the native buffer without any log setup. Only printerName is checked in Java. lang,
     * normally one of the LANG_ constants, goes to the native side without a range check here.
     */
    public Builder(String printerName, int lang) throws EposException
    {   //  Constructs a new Builder instance.

        // The handle is zeroed before anything can throw, so if construction fails the finalizer
        // on this object passes 0 rather than a stale value.
        mCommandHandle = 0;

        if (printerName == null) {
            // A null printer name is rejected with code 1 before any native call is made.
            throw new EposException(1);
        }

        //  Creation of a command buffer for ePOS-Print commands

        int[]   status = new int[1];
        // The native call writes the new handle into this one-element array, which gives it a
        // second output alongside the returned status.
        long lHandle[] = new long[1];

        lHandle[0] = 0;

        // A status of 0 means the buffer was created. Any other value is thrown unchanged as the
        // exception code.
        status[0] = eposCreateCommandBuffer(lHandle, printerName, lang);
        if (status[0] != 0) {
            throw new EposException(status[0]);
        }

        // The handle is assigned only after creation reported success.
        mCommandHandle = lHandle[0];
    }

    /**
     * Does the same as the two-argument constructor, but first gathers the app's external files
     * path, the OS release, the device model and storage figures, and passes them to
     * eposReadLogSettings. Failures in that step are swallowed, so log setup cannot stop the
     * buffer from being created.
     */
    public Builder(String printerName, int lang, Context context) throws EposException {    //  Constructs a new Builder instance.

        mCommandHandle = 0;

        if (printerName == null) {
            throw new EposException(1);
        }

        String  appDirPath       = "";
        // A null context skips the lookup and leaves appDirPath empty.
        if (context != null) {
            try {
                // getExternalFilesDir can return null when shared storage is unavailable. The
                // NullPointerException from toString is then caught below, and appDirPath stays
                // empty.
                File  file      = context.getExternalFilesDir(null);
                appDirPath      = file.toString();
            }
            catch (Exception e) {
            }
        }

        // Both values are static strings that the platform fills in, so reading them cannot fail.
        String  androidVersion  = Build.VERSION.RELEASE;
        String  deviceModel     = Build.MODEL;

        // Available memory size / Total memory size
        long    internalMemTotal = getTotalMemorySize(Environment.getDataDirectory());
        // The internal figures both come from the data directory; only the free space is reported
        // for external storage.
        long    internalMemFree  = getFreeMemorySize(Environment.getDataDirectory());
        long    externalMemFree  = getFreeMemorySize(Environment.getExternalStorageDirectory());
        // For example, 500 free and 1000 total bytes give "500/1000". Locale.US keeps the digits
        // ASCII even when the device's default locale uses other numerals.
        String  internalStorage = String.format(Locale.US, "%d/%d", internalMemFree, internalMemTotal);
        // The trailing newline is part of the string passed to the native call.
        String  externalStorage = String.format(Locale.US, "%d\n", externalMemFree);

        // Any Exception from the log setup is ignored. An Error, such as UnsatisfiedLinkError,
        // still propagates.
        try {
            // The fixed name, version and platform literals are passed as the application
            // identity, followed by the values gathered above.
            eposReadLogSettings(appDirPath, "ePOS-Print SDK for Android",
                    "1.9.0", "Android", androidVersion, deviceModel,
                    internalStorage, externalStorage);
        } catch (Exception e) {
        }

        //  Creation of a command buffer for ePOS-Print commands

        int[]   status = new int[1];
        // From here the steps match the two-argument constructor: the handle comes back through a
        // one-element array and is stored only on status 0.
        long lHandle[] = new long[1];

        lHandle[0] = 0;

        status[0] = eposCreateCommandBuffer(lHandle, printerName, lang);
        // A nonzero status aborts construction, and mCommandHandle remains 0.
        if (status[0] != 0) {
            throw new EposException(status[0]);
        }

        mCommandHandle = lHandle[0];
    }

    //----------------------------------------------------------------------
    //                             Finalizer
    //----------------------------------------------------------------------

    @Override
    protected void finalize() throws Throwable
    {   //  Deletes this command buffer.

        // The superclass finalizer runs first, and the delete sits in finally, so the native
        // buffer is released even if super.finalize throws.
        try {
            super.finalize();
        }
        finally {
            // This runs on the finalizer thread during garbage collection. It is called with
            // whatever handle is held, which is 0 if construction failed, and its returned status
            // is ignored.
            eposDeleteCommandBuffer(mCommandHandle);
            // Zeroing the field means any later call through this object passes 0 instead of the
            // handle that was just deleted.
            mCommandHandle = 0;
        }
    }


    //----------------------------------------------------------------------
    //                               Methods
    //----------------------------------------------------------------------

    protected long getHandle()
    {
        // Gives subclasses and classes in this package the raw handle. The Builder still owns it:
        // its finalizer deletes the buffer, so a copy kept after the Builder is collected refers
        // to a freed buffer.
        return mCommandHandle;
    }

    /**
     * Only data is checked in Java. type, hri, font, width and height are forwarded as given and
     * normally come from the BARCODE_, HRI_ and FONT_ constants.
     */
    public void addBarcode(String data, int type, int hri, int font, int width, int height)
    throws EposException
    {   //  Print a barcode.

        if (data == null) {
            // Null data is rejected with code 1 before crossing into native code. An empty string
            // is not rejected here.
            throw new EposException(1);
        }

        // The native status is the only signal: 0 continues, and any other value becomes the
        // exception code.
        int status = eposAddBarcode(mCommandHandle, data, type, hri, font, width, height);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Forwards raw bytes with their count. An empty array is passed with size 0 rather than
     * rejected.
     */
    public void addCommand(byte[] data)
    throws EposException
    {   //  Appends some characters to the command buffer without any processing.

        if (data == null) {
            throw new EposException(1);
        }

        // data.length supplies the size argument, so the whole array is always passed and never a
        // slice of it.
        int status = eposAddCommand(mCommandHandle, data, data.length);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * type is not range-checked in Java. The constants defined for it are CUT_NO_FEED (0),
     * CUT_FEED (1) and CUT_RESERVE (2).
     */
    public void addCut(int type) throws EposException
    {   //  Cuts the paper.

        int status = eposAddCut(mCommandHandle, type);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * line is forwarded unchecked, so zero or negative counts are left to the native side to
     * accept or reject through its status.
     */
    public void addFeedLine(int line) throws EposException
    {   //  Feeds out the paper by the specified number of lines in the character.

        int status = eposAddFeedLine(mCommandHandle, line);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * feed normally takes a FEED_ constant: FEED_PEELING is 0, FEED_CUTTING 1, FEED_CURRENT_TOF 2
     * and FEED_NEXT_TOF 3.
     */
    public void addFeedPosition(int feed) throws EposException
    {   //  Paper feed to a position from standard position.

        int status = eposAddFeedPosition(mCommandHandle, feed);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Like addFeedLine, but the count is forwarded as units instead of lines. Any nonzero native
     * status is thrown.
     */
    public void addFeedUnit(int unit) throws EposException
    {   //  Feeds the paper by the specified number of units.

        int status = eposAddFeedUnit(mCommandHandle, unit);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * x1, x2 and style are forwarded as given. style normally takes one of the six LINE_
     * constants, 0 to 5.
     */
    public void addHLine(int x1, int x2, int style) throws EposException
    {   //  Draws a horizontal line.

        int status = eposAddHLine(mCommandHandle, x1, x2, style);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Shorthand that fills mode, halftone, scale and brightness with PARAM_DEFAULT (-2). For the
     * double scale parameter, -2 is widened to -2.0.
     */
    public void addImage(android.graphics.Bitmap image, int x, int y, int width, int height, int color)
            throws EposException
    {   //  Prints an image.

        addImage(image, x, y, width, height, color, PARAM_DEFAULT, PARAM_DEFAULT, PARAM_DEFAULT, PARAM_DEFAULT);
    }

    /**
     * Delegates to the full overload with brightness set to PARAM_DEFAULT, so both shorter
     * overloads end in the same conversion code.
     */
    public void addImage(android.graphics.Bitmap image, int x, int y, int width, int height, int color, int mode, int halftone, double scale)
            throws EposException
    {   //  Prints an image.

        addImage(image, x, y, width, height, color, mode, halftone, scale, PARAM_DEFAULT);
    }

    /**
     * Reads the bitmap one row at a time into a BGR byte array, three bytes per pixel in row-major
     * order, and passes it down with the pixel dimensions and the caller's layout and rendering
     * arguments. The source bitmap is only read, never changed.
     */
    public void addImage(android.graphics.Bitmap image, int x, int y, int width, int height, int color, int mode, int halftone, double scale, int brightness)
    throws EposException
    {   //  Prints an image.

        if (image == null) {
            // A null image is rejected with code 1 before its dimensions are read.
            throw new EposException(1);
        }

        //----------------------------------------
        //  Checks the value
        //----------------------------------------

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // This check runs before the try block, so an empty bitmap fails with code 1 rather than
        // being caught as an OutOfMemoryError.
        if ((imageWidth < Builder.MIN_IMAGE_WIDTH) || (imageHeight < Builder.MIN_IMAGE_HEIGHT)) {
            throw new EposException(1);
        }

        //----------------------------------------
        //  Allocates the work area
        //----------------------------------------

        try {
            //  Converts the image to ARGB_8888 if needed

            Bitmap argbBitmap;
            // getConfig can return null for bitmaps whose format has no public config. That also
            // fails this comparison, so such bitmaps are copied as well.
            if (image.getConfig() != Bitmap.Config.ARGB_8888) {
                argbBitmap = image.copy(Bitmap.Config.ARGB_8888, false);
                if (argbBitmap == null) {
                    // copy returns null when the conversion is not supported. This EposException
                    // is not an OutOfMemoryError, so it passes through the catch below unchanged.
                    throw new EposException(5);
                }            }
            else {
                // An ARGB_8888 bitmap is used directly. This avoids a full copy, and is harmless
                // because the loop below only calls getPixels.
                argbBitmap = image;
            }

            //  Allocates the line buffer used in processing

            int[] buffer = new int[imageWidth];

            //  Creates the table of inverted intensity factors

            final double[] table = new double[256];
            // This builds table[i] = 1 - i/255: table[0] is 1.0, table[51] is 0.8 and table[255]
            // is 0.0. The lookup replaces a division for every colour channel of every pixel.
            for (int index = 0; index < 256; index++) {
                table[index] = 1.00D - ((double) index / 255.0D);
            }

            //  Allocates a BGR array

            byte[] bgrData = new byte[imageWidth * 3 * imageHeight];

            //----------------------------------------
            //  Converts image data
            //----------------------------------------

            int imageIndex = 0;
            // bgrIndex runs through the whole output and is never reset. After row r it equals (r
            // + 1) * imageWidth * 3, for example 24 after two rows of a 4-pixel-wide image.
            int bgrIndex = 0;
            int column;
            int alpha, red, green, blue;

            //  Loops to create the BGR image.

            for (int row = 0; row < imageHeight; row++) {
                // Copies one row into buffer as non-premultiplied ARGB ints. Reading row by row
                // keeps the int work area at imageWidth entries instead of the whole image.
                argbBitmap.getPixels(buffer, 0, imageWidth, 0, row, imageWidth, 1);
                // The read position restarts for each row because buffer holds only the current
                // row.
                imageIndex = 0;
                for (column = 0; column < imageWidth; column++, imageIndex++) {

                    //  Extracts alpha/red/green/blue component values from the pixel data

                    alpha = (buffer[imageIndex] >> 24) & 0xff;
                    // For the pixel 0x80FF4020, the shifts and masks give alpha 128, red 255,
                    // green 64 and blue 32.
                    red = (buffer[imageIndex] >> 16) & 0xff;
                    green = (buffer[imageIndex] >> 8) & 0xff;
                    blue = buffer[imageIndex] & 0xff;

                    //  Converts the alpha/red/green/blue component values to blue/green/red values

                    if (0xff == alpha) {
                        //  When the pixel is opaque
                        //  Copies the color values as they are
                        bgrData[bgrIndex++] = (byte) blue;
                        // Opaque pixels are written unchanged, but in blue, green, red order,
                        // which is the byte order the whole array uses.
                        bgrData[bgrIndex++] = (byte) green;
                        bgrData[bgrIndex++] = (byte) red;
                        continue;
                    }
                    // A fully transparent pixel carries no visible colour, so it is written as
                    // white (255, 255, 255) whatever its RGB bits hold.
                    if (0 == alpha) {
                        //  When the alpha value is zero
                        //  Adds the Max value
                        bgrData[bgrIndex++] = (byte) 0xff;
                        bgrData[bgrIndex++] = (byte) 0xff;
                        bgrData[bgrIndex++] = (byte) 0xff;
                        continue;
                    }

                    //  Adds the value toward the Max value according to the alpha value

                    bgrData[bgrIndex++] = (byte) (255.0D - table[blue] * (double) alpha);
                    // Each channel becomes 255 - (1 - c/255) * alpha, which blends the colour over
                    // white. For c = 100 and alpha = 128 this is 255 - 0.608 * 128 = 177.2, stored
                    // as 177. The cast truncates through int, so 177 keeps its bit pattern as the
                    // signed byte -79.
                    bgrData[bgrIndex++] = (byte) (255.0D - table[green] * (double) alpha);
                    bgrData[bgrIndex++] = (byte) (255.0D - table[red] * (double) alpha);
                }
            }

            //----------------------------------------
            //  Calls the "eposAddImage" method.
            //----------------------------------------

            int status = eposAddImage(mCommandHandle, bgrData, imageWidth, imageHeight, x, y, width, height, color, mode, halftone, scale, brightness);
            // The converted array goes to the native side with the source pixel size, followed by
            // the caller's position, size and rendering arguments.
            if (status != 0) {
                throw new EposException(status);
            }
        }
        catch (OutOfMemoryError e) {
            // An OutOfMemoryError from the copy, the row buffer or the BGR array is reported as
            // code 5, so callers see one checked exception type for every failure.
            throw new EposException(5);
        }
    }

    /**
     * layout normally takes one of the LAYOUT_ constants, 0 to 3. The size and the four margins
     * are forwarded without any checks in Java.
     */
    public void addLayout(int layout, int width, int height, int marginTop, int marginBottom, int marginLeft, int marginRight)
    throws EposException
    {   //  Specifies the layout of the printer object.

        int status = eposAddLayout(mCommandHandle, layout, width, height, marginTop, marginBottom, marginLeft, marginRight);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * mode1 and mode2 are passed as the native function's two key values, with no checks in Java.
     */
    public void addLogo(int mode1, int mode2) throws EposException
    {   //  Prints a logo.

        int status = eposAddLogo(mCommandHandle, mode1, mode2);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Like the other page methods, this only appends a command. Nothing in Java checks that it
     * falls between addPageBegin and addPageEnd.
     */
    public void addPageArea(int x, int y, int width, int height)
    throws EposException
    {   //  Specifies the print area in the printer object.

        int status = eposAddPageArea(mCommandHandle, x, y, width, height);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Takes no arguments, so the only way it can fail is through the native status.
     */
    public void addPageBegin() throws EposException
    {   //  Declares the start of the printer object.

        int status = eposAddPageBegin(mCommandHandle);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * direction normally takes a DIRECTION_ constant, 0 to 3, from left-to-right through
     * top-to-bottom.
     */
    public void addPageDirection(int direction) throws EposException
    {   //  Specifies the printing direction in the printer object.

        int status = eposAddPageDirection(mCommandHandle, direction);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Java keeps no page state, so an end without a matching begin is caught only if the native
     * side reports it through a status.
     */
    public void addPageEnd() throws EposException
    {   //  Declares the end of the printer object.

        int status = eposAddPageEnd(mCommandHandle);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * style is forwarded into the native parameter that follows height. It normally takes a LINE_
     * constant.
     */
    public void addPageLine(int x, int y, int width, int height, int style)
    throws EposException
    {   //  Draws a line in the specified position of the printer object.

        int status = eposAddPageLine(mCommandHandle, x, y, width, height, style);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * x and y are forwarded unchecked. The method's own comment defines them relative to the
     * page's initial position.
     */
    public void addPagePosition(int x, int y) throws EposException
    {   //  Specifies the absolute position of next data compared to the initial position in the printer object.

        int status = eposAddPagePosition(mCommandHandle, x, y);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Takes the same five arguments as addPageLine and forwards them to the rectangle command.
     */
    public void addPageRectangle(int x, int y, int width, int height, int style)
    throws EposException
    {   //  Draws a rectangle in the printer object.

        int status = eposAddPageRectangle(mCommandHandle, x, y, width, height, style);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * drawer takes DRAWER_1 (0) or DRAWER_2 (1). time takes a PULSE_ constant from 0 for PULSE_100
     * to 4 for PULSE_500.
     */
    public void addPulse(int drawer, int time) throws EposException
    {   //  Sends a drive pulse to the connected cash drawer.

        int status = eposAddPulse(mCommandHandle, drawer, time);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    public void addSound(int pattern, int repeat) throws EposException
    {   //  Sends a sound instruction to the device.

        // The literal -2 has the same value as PARAM_DEFAULT, so cycle falls back to the native
        // default.
        addSound(pattern, repeat, -2);
    }

    /**
     * pattern normally takes a PATTERN_ constant, 1 to 17. repeat and cycle are forwarded without
     * range checks.
     */
    public void addSound(int pattern, int repeat, int cycle)
    throws EposException
    {   //  Sends a sound instruction to the device

        int status = eposAddSound(mCommandHandle, pattern, repeat, cycle);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Same shape as addBarcode. Only null data is rejected in Java, while type and level normally
     * take the SYMBOL_ and LEVEL_ constants.
     */
    public void addSymbol(String data, int type, int level, int width, int height ,int size)
        throws EposException
    {   //  Print a 2D code.

        if (data == null) {
            throw new EposException(1);
        }

        int status = eposAddSymbol(mCommandHandle, data, type, level, width, height, size);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Null text fails with code 1. An empty string is forwarded as it is.
     */
    public void addText(String data) throws EposException
    {   //  Prints text data.

        if (data == null) {
            throw new EposException(1);
        }

        int status = eposAddText(mCommandHandle, data);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * align normally takes ALIGN_LEFT (0), ALIGN_CENTER (1) or ALIGN_RIGHT (2).
     */
    public void addTextAlign(int align) throws EposException
    {   //  Specifies the justification of printing characters.

        int status = eposAddTextAlign(mCommandHandle, align);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * The two flags are forwarded as ints, so TRUE (1) and FALSE (0) are the natural values.
     * PARAM_UNSPECIFIED and PARAM_DEFAULT are also defined for arguments like these.
     */
    public void addTextDouble(int doubleWidth, int doubleHeight) throws EposException
    {   //  Specifies an increase of the character height / width by two times.

        int status = eposAddTextDouble(mCommandHandle, doubleWidth, doubleHeight);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * font normally takes FONT_A to FONT_E, 0 to 4.
     */
    public void addTextFont(int font) throws EposException
    {   //  Specifies the font.

        int status = eposAddTextFont(mCommandHandle, font);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Unlike the constructor's lang argument, which is fixed when the buffer is created, this
     * appends a language change at this point in the command sequence.
     */
    public void addTextLang(int lang) throws EposException
    {   //  Specifies the language setting for the printer character pattern table.

        int status = eposAddTextLang(mCommandHandle, lang);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * linespc is forwarded unchecked, and any limit on it is enforced only through the native
     * status.
     */
    public void addTextLineSpace(int linespc) throws EposException
    {   //  Specifies the line space for printing characters.

        int status = eposAddTextLineSpace(mCommandHandle, linespc);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * x is forwarded unchecked as the horizontal print position.
     */
    public void addTextPosition(int x) throws EposException
    {   //  Specifies the absolute printing position for printing characters.

        int status = eposAddTextPosition(mCommandHandle, x);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * rotate is a flag, normally TRUE or FALSE.
     */
    public void addTextRotate(int rotate) throws EposException
    {   //  Specifies the 90-degree clockwise rotation of the printing characters.

        int status = eposAddTextRotate(mCommandHandle, rotate);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * width and height are forwarded unchecked as the character size factors.
     */
    public void addTextSize(int width, int height) throws EposException
    {   //  Specifies the print character size.

        int status = eposAddTextSize(mCommandHandle, width, height);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * smooth is a flag, normally TRUE or FALSE.
     */
    public void addTextSmooth(int smooth) throws EposException
    {   //  Turns on/off the smoothing of printing characters.

        int status = eposAddTextSmooth(mCommandHandle, smooth);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * reverse, ul and em are flags. color normally takes a COLOR_ constant, 0 to 4.
     */
    public void addTextStyle(int reverse, int ul, int em, int color) throws EposException
    {   //  Characterizes the printed characters.

        int status = eposAddTextStyle(mCommandHandle, reverse, ul, em, color);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Java keeps no record of open vertical lines, so nothing here checks that each begin is later
     * matched by addVLineEnd.
     */
    public void addVLineBegin(int x, int style) throws EposException
    {   //  Starts drawing a vertical line.

        int status = eposAddVLineBegin(mCommandHandle, x, style);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * Takes the same x and style arguments as addVLineBegin.
     */
    public void addVLineEnd(int x, int style) throws EposException
    {   //  Stops drawing a vertical line.

        int status = eposAddVLineEnd(mCommandHandle, x, style);
        if (status != 0) {
            throw new EposException(status);
        }
    }

    /**
     * The native status is ignored and no exception is thrown. The handle is kept, so the same
     * Builder can be filled again after clearing.
     */
    public void clearCommandBuffer()
    {   //  Clears the commands stored in this command buffer.

        eposClearCommandBuffer(mCommandHandle);
    }



    //----------------------------------------------------------------------
    //                               Native Methods
    //----------------------------------------------------------------------

    private native int eposCreateCommandBuffer(long[] handle, String printerName, int lang);

    /**
     * The result is ignored by finalize, its only caller.
     */
    private native int eposDeleteCommandBuffer(long handle);

    /**
     * The returned status is ignored by the Context constructor, which also swallows any Exception
     * thrown by this call.
     */
    private native int eposReadLogSettings(String appDirPath, String appName, String appVersion, String androidName, String androidVersion, String deviceModel, String internalStorage, String externalStorage);

    /**
     * Each of these natives returns an int status, which the wrappers treat as success only when
     * it is 0.
     */
    private native int eposAddTextAlign(long handle, int align);

    private native int eposAddTextFont(long handle, int font);

    private native int eposAddTextLang(long handle, int lang);

    private native int eposAddTextLineSpace(long handle, int linespc);

    private native int eposAddTextPosition(long handle, int x);

    private native int eposAddTextRotate(long handle, int rotate);

    private native int eposAddTextSize(long handle, int width, int height);

    private native int eposAddTextSmooth(long handle, int smooth);

    private native int eposAddTextStyle(long handle, int reverse, int ul, int em, int color);

    /**
     * Receives the Java string itself; any conversion to printer bytes happens on the native side.
     */
    private native int eposAddText(long handle, String data);

    /**
     * data holds width * height * 3 bytes in BGR order, and width and height are the bitmap's
     * pixel dimensions.
     */
    private native int eposAddImage(long handle, byte[] data, int width, int height, int x, int y, int size_w, int size_h, int color, int mode, int halftone, double brightness, int compress);

    private native int eposAddHLine(long handle, int x1, int x2, int style);

    private native int eposAddVLineBegin(long handle, int x, int style);

    private native int eposAddVLineEnd(long handle, int x, int style);

    private native int eposAddLogo(long handle, int key1, int key2);

    /**
     * Both Java wrappers for strings, addBarcode and addSymbol, guarantee that data is non-null
     * before calling here.
     */
    private native int eposAddBarcode(long handle, String data, int type, int hri, int font, int width, int height);

    private native int eposAddSymbol(long handle, String data, int type, int level, int width, int height, int size);

    private native int eposAddLayout(long handle, int layout, int width, int height, int margin_top, int margin_bottom, int margin_left, int margin_right);

    /**
     * size is the byte count of data, always the full array length.
     */
    private native int eposAddCommand(long handle, byte[] data, int size);

    private native int eposAddCut(long handle, int type);

    private native int eposAddFeedLine(long handle, int line);

    private native int eposAddFeedPosition(long handle, int feed);

    private native int eposAddFeedUnit(long handle, int unit);

    private native int eposAddPageBegin(long handle);

    private native int eposAddPageEnd(long handle);

    private native int eposAddPageArea(long handle, int x, int y, int width, int height);

    private native int eposAddPageDirection(long handle, int direction);

    private native int eposAddPagePosition(long handle, int x, int y);

    /**
     * Both page drawing natives take the caller's style argument in their last position.
     */
    private native int eposAddPageLine(long handle, int x, int y, int width, int height, int wipe);

    private native int eposAddPageRectangle(long handle, int x, int y, int width, int height, int wipe);

    private native int eposAddPulse(long handle, int drawer, int time);

    /**
     * cycle is -2 (PARAM_DEFAULT) when it is reached through the two-argument addSound.
     */
    private native int eposAddSound(long handle, int pattern, int repeat, int cycle);

    /**
     * The returned status is ignored by clearCommandBuffer.
     */
    private native int eposClearCommandBuffer(long handle);
}
