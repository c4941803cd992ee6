package app.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Contains helper methods for creating raster print jobs
 */
public class RasterPrinterUtil {
    /**
     * Produces two lowercase hex digits per byte, joined by commas with no trailing comma. For
     * example, {0x1B, 0x40} gives "1b,40", and an empty array gives "".
     */
    private static int bit7Mask[] = new int[]{0, 0x80};
    private static int bit6Mask[] = new int[]{0, 0x40};
    private static int bit5Mask[] = new int[]{0, 0x20};
    private static int bit4Mask[] = new int[]{0, 0x10};
    private static int bit3Mask[] = new int[]{0, 0x08};
    private static int bit2Mask[] = new int[]{0, 0x04};
    private static int bit1Mask[] = new int[]{0, 0x02};

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
            if (i < bytes.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Joins the byte arrays in the receiving {@code List} object
     * into one byte array.
     *
     * @param byteList byte list
     * @return byte array
     */
    public static byte[] concatBytes(List<byte[]> byteList) {
        // Lengths are summed first so the result is allocated only once. Arrays are copied in list
        // order, and an empty list yields a zero-length array.
        int length = 0;
        for (int i = 0; i < byteList.size(); i++) {
            length += byteList.get(i).length;
        }

        byte[] allArray = new byte[length];

        int index = 0;
        for (int i = 0; i < byteList.size(); i++) {
            System.arraycopy(byteList.get(i), 0,
                    allArray, index,
                    byteList.get(i).length);
            index += byteList.get(i).length;
        }

        return allArray;
    }

    /**
     * Builds the raster data of an image.
     *
     * @param image
     *            RasterImage to encode
     * @return raster data bytes
     * @throws IOException
     */
    public static byte[] buildRasterData(RasterImage image) throws IOException {
        //init
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitSet bitset = image.getBits();
        // Width is sent as low byte then high byte, so 384 gives 0x80, 0x01. Widths above 65535
        // lose their upper bits.
        byte widthLSB = (byte) (image.getWidth() & 0xFF);
        byte widthMSB = (byte) ((image.getWidth() >> 8) & 0xFF);
        byteArrayOutputStream.write(PrinterCommands.selectLineSpacing);
        byte[] headerBytes={0X1B,0X2A,33,widthLSB,widthMSB};
        //encode raster data using ESC/POS command, 24 dot rows per stripe
        for (int i = 0; i < image.getHeight(); i = i + 24) {
            byteArrayOutputStream.write(headerBytes);
            for (int j = 0; j < image.getWidth(); j++) {
                // Three bytes per column cover the stripe's 24 dots, with the top dot in each
                // byte's highest bit.
                for (int k = 0; k < 3; k++) {
                    byte b = 0;
                    for(int m = 0; m < 8; m++){
                        int row=i/8+k;
                        // Because i is a multiple of 24, this is pixel row i + 8k + m. For
                        // example, i=24, k=1, m=2 reads row 34 of the row-major bitset.
                        int col=row*8+m;
                        int index=col*image.getWidth()+j;
                        // Bits at or past length() read as blank, so a height that is not a
                        // multiple of 24 pads the last stripe with white dots.
                        byte toWrite = (byte) ((index<bitset.length()?(bitset.get(index)?1:0):0)<<(7-m));
                        b = (byte) (b | toWrite);
                    }
                    byteArrayOutputStream.write(b);
                }
            }
            byteArrayOutputStream.write(PrinterCommands.lineFeed);
        }

        byteArrayOutputStream.write(PrinterCommands.lineSpacing30);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }

    /**
     * Converts a hex string to a byte array.
     *
     * @param str
     *            hex string
     * @return array representation
     */
    public static byte[] hexStringToBytes(String str) {
        String s = hexStringToString(str);

        return s.getBytes(Charset.forName("ISO-8859-1"));
    }

    /**
     * Converts a hex string to a String.
     *
     * @param str
     *            hex string
     * @return String representation
     */
    public static String hexStringToString(String str) {
        String s = "";

        if (TextUtils.isEmpty(str)) {
            return s;
        }
        StringTokenizer tokenizer = new StringTokenizer(str, ",");

        while (tokenizer.hasMoreTokens()) {
            int i = Integer.parseInt(tokenizer.nextToken(), 16);
            s += String.valueOf((char) i);
        }

        return s;
    }

    /**
     * Converts bitmap data to bytes
     * @param bitmap bitmap to the converted
     * @return byte array
     * @throws IOException
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(PrinterCommands.statusQuery);
        byteArrayOutputStream.write(RasterEncoder.encodeRaster(bitmap));
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }


}
