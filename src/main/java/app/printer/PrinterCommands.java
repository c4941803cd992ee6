/*
 * Holds fixed command byte sequences shared by the printer classes; NetworkPrinter appends
 * lineFeed after each image copy, and PrinterDispatch uses drawerKick as the drawer command for
 * types 20, 21 and 22.
 */
package app.printer;

public class PrinterCommands {
    public static final byte[] initCommand = {0x1B, 0x40};
    public static byte[] lineFeed = {0x0A};
    public static byte[] fontSelect = {0x1B, 0x21, 0x00};
    public static byte[] barcodeHeight = {0x1D, 0x68, (byte) 100};
    public static byte[] barcodeType = {0x1D, 0x6B, 0x02};
    public static byte[] nullByte = {0x00};
    public static byte[] panelSwitchDisable = {0x1B, 0x63, 0x30, 0x02};
    public static byte[] cutPaper = {0x1D, 0x56, 0x42, 0x00};
    public static byte[] statusQuery = {0x1D, 0x76, 0x30, 0x00};
    public static byte[] codePage = {0x1B, 0x74, 0x11};
    public static byte[] bitmapMode = {0x1B, 0x2A, 0x21, (byte) 0x5E, 0x01};
    /**
     * lineSpacing24 holds the same three bytes as selectLineSpacing, and lineSpacing30 differs
     * from it only in the last byte.
     */
    public static byte[] lineSpacing24 = {0x1B, 0x33, 0x18};
    public static byte[] lineSpacing30 = {0x1B, 0x33, 0x1E};
    /** Line spacing of one 24-dot image stripe, set before raster stripes. */
    public static byte[] selectLineSpacing = {0x1B, 0x33, 0x18};

    public static byte[] drawerKick = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};

    public static byte[] statusRequestPrinter = {0x10, 0x04, 0x01};
    public static byte[] statusRequestPaper = {0x10, 0x04, 0x02};
    public static byte[] statusRequestDrawer = {0x10, 0x04, 0x03};
    public static byte[] statusRequestOffline = {0x10, 0x04, 0x04};
}
