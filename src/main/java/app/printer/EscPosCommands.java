/*
 * Holds fixed printer command byte sequences as public constant arrays under the empty
 * BaseCommands. None of them is computed.
 */
package app.printer;

/**
 * Printer command byte sequences.
 */
public class EscPosCommands extends BaseCommands {

	/**
	 * Each array is one shared instance, so treat it as read-only; writing into it would change
	 * the bytes for every later sender.
	 */
	public static final byte[] setCodePage = { 27, 29, 116, (byte) 0x80 };

	public static final byte[] alignLeft = { 27, 29, 97, 0 };

	public static final byte[] alignCenter = { 27, 29, 97, 1 };

	public static final byte[] setTabStops = { 27, 'D', 2, 16, 34, 0 };

	public static final byte[] panelOn = { 27, 122, 1 };

	/**
	 * The four printerStatus arrays differ only in their last two bytes.
	 */
	public static final byte[] printerStatusOff = { 27, 105, 0, 0 };

	public static final byte[] printerStatusOn = { 27, 105, 1, 0 };

	public static final byte[] printerStatusAlt = { 27, 105, 0, 1 };

	public static final byte[] printerStatusAltOn = { 27, 105, 1, 1 };

	public static final byte[] boldOn = { 27, 69 };

	public static final byte[] boldOff = { 27, 70 };

	public static final byte[] fontSizeDefault = { 27, 52 };

	public static final byte[] fontSizeSmall = { 27, 53 };

	public static final byte[] underlineOn = { 27, 45, 1 };

	public static final byte[] underlineOff = { 27, 45, 0 };

	public static final byte[] beep = { 7 };

	public static final byte[] feedLines = { 27, 100, 2 };

	public static final byte[] resetFont = { 27, 48 };

	/**
	 * Holds the same bytes as panelOn.
	 */
	public static final byte[] panelOnAlt = { 27, 122, 1 };

	public static final byte[] clearLine = { 27, 75 };

	public static final byte[] lineBreak = { 13, 10 };
}
