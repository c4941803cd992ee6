/*
 * Prints through the printer SDK's Builder and Print classes. Model names are first normalized by
 * getPrinterModel, and a Builder collects the commands. sendBuilder opens the port, sends with a
 * long timeout, and closes the port with a 500 ms pause. printBitmap derives the port and target
 * from the printer type and scales the bitmap for narrow models. It then packs drawer or beep,
 * plus one image and cut per copy, into a single Builder sent once. Error messages carry the
 * EposException status and the status[0] value filled by sendData.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;

import java.util.Locale;

/**
 * printBitmap and sendDrawerCommand are synchronized on the class, so those two never run at once;
 * testConnection is not synchronized.
 */
public class EpsonPrinter {

	/**
	 * Opens the printer, sends an empty job and closes it again.
	 * 
	 * @throws PrinterException
	 */
	public static void testConnection(Context context, String printerModel, String target,
			int portTypeStr) throws PrinterException {
		// A new Print object per call; status[0] is filled by sendData and reported in the error
		// message.
		Print mPrinter = new Print(context);
		int[] status = new int[1];
		try {
			printerModel = getPrinterModel(printerModel);
			Builder builder = new Builder(printerModel, 0);
			// Open Printer
			mPrinter.openPrinter(portTypeStr, target);
			// Sends an empty Builder, so success only shows that the port opened and the send
			// finished within PRINTER_TIME_OUT.
			mPrinter.sendData(builder, PRINTER_TIME_OUT, status);			
			mPrinter.closePrinter();
			Thread.sleep(300);
		} catch (EposException e) {
			e.printStackTrace();
			int errStatus = e.getErrorStatus();
			throw new PrinterException(
					"Printer connection error errStatus:" + errStatus + ", errStatus2:" + status[0], e);
		} catch (InterruptedException e) {
			throw new PrinterException("Printer close error", e);
		}
	}

	/**
	 * Uppercases with Locale.ENGLISH so locale case rules cannot alter the letters, then maps by
	 * substring to a known model, for example "tm-t20ii x" to "TM-T20II". TM-M10 and TM-M30 map to
	 * TM-T82II. The II checks sit inside the base checks because "TM-P60" is a substring of
	 * "TM-P60II". TM-T82 and TM-T82II need an exact match. Input that matches nothing comes back
	 * uppercased.
	 */
	private static String getPrinterModel(String printerModel) {
		String value = printerModel.toUpperCase(Locale.ENGLISH);

		if (value.contains("TM-M10") || value.contains("TM-M30")) {
			value = "TM-T82II";
		} else if (value.contains("TM-P20")) {
			value = "TM-P20";
		} else if (value.contains("TM-P60")) {
			if (value.contains("TM-P60II")) {
				value = "TM-P60II";
			} else {
				value = "TM-P60";
			}
		} else if (value.contains("TM-P80")) {
			value = "TM-P80";
		} else if (value.contains("TM-T20")) {
			if (value.contains("TM-T20II")) {
				value = "TM-T20II";
			} else {
				value = "TM-T20";
			}
		} else if (value.contains("TM-T70")) {
			if (value.contains("TM-T70II")) {
				value = "TM-T70II";
			} else {
				value = "TM-T70";
			}
		} else if (value.contains("TM-T81II")) {
			value = "TM-T81II";
		} else if (value.equalsIgnoreCase("TM-T82")) {
			value = "TM-T82";
		} else if (value.equalsIgnoreCase("TM-T82II")) {
			value = "TM-T82II";
		} else if (value.contains("TM-T83II")) {
			value = "TM-T83II";
		} else if (value.contains("TM-T88V")) {
			value = "TM-T88V";
		} else if (value.contains("TM-T90II")) {
			value = "TM-T90II";
		} else if (value.contains("TM-U220")) {
			value = "TM-U220";
		} else if (value.contains("TM-U330")) {
			value = "TM-U330";
		}
		return value;
	}

	/**
	 * testConnection waits this long, and sendBuilder allows five times this value.
	 */
	private static final int PRINTER_TIME_OUT = 10000;

	/**
	 * Types 20 and 25 use the IP, 21 the USB name, and 22 the Bluetooth name; any other type falls
	 * back to the IP. The drawer uses the fixed PrinterCommands.drawerKick, while beep uses the
	 * hex string from the setting.
	 */
	public synchronized static void printBitmap(Context context, PrinterSetting printerSetting,
			Bitmap bitmap, int printNum) throws PrinterException {
		String printerModel = printerSetting.getModel();
		printerModel = getPrinterModel(printerModel);
		String target;
		int portTypeStr;
		// port type: 0 = IP address, 1 = Bluetooth, 2 = USB
		if (printerSetting.getPrinterType() == 20
				|| printerSetting.getPrinterType() == 25) {
			portTypeStr = 0;
			target = printerSetting.getIp();
		} else if (printerSetting.getPrinterType() == 21) {
			portTypeStr = 2;
			target = printerSetting.getUsbName();
		} else if (printerSetting.getPrinterType() == 22) {
			portTypeStr = 1;
			target = printerSetting.getBtName();
		} else {
			portTypeStr = 0;
			target = printerSetting.getIp();
		}
		int[] status = new int[1];
		// The bitmap is scaled with the normalized model name so that scaleBitmap's substring
		// checks match.
		Bitmap printBitmap = scaleBitmap(printerModel, bitmap);
		try {			
			Builder builder = new Builder(printerModel, 0);
			if (printerSetting.isEnableDrawer()) {
				// add drawer command
				builder.addCommand(PrinterCommands.drawerKick);
			} else if (printerSetting.isEnableBeep()) {
				// add beep command
				builder.addCommand(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommBeep()));
			}
			builder.addTextAlign(Builder.ALIGN_LEFT);
			builder.addImage(printBitmap, 0, 0, printBitmap.getWidth(), printBitmap.getHeight(),
					Builder.PARAM_DEFAULT, Builder.MODE_MONO, Builder.HALFTONE_DITHER, Builder.PARAM_DEFAULT, 0);
			builder.addCut(Builder.CUT_FEED);
			// adding print copies
			for (int i = 1; i < printNum; i++) {
				builder.addTextAlign(Builder.ALIGN_LEFT);
				builder.addImage(printBitmap, 0, 0, printBitmap.getWidth(), printBitmap.getHeight(),
						Builder.PARAM_DEFAULT, Builder.MODE_MONO, Builder.HALFTONE_DITHER, Builder.PARAM_DEFAULT, 0);
				builder.addCut(Builder.CUT_FEED);
			}
			sendBuilder(context, target, builder, portTypeStr, status);
			builder.clearCommandBuffer();
		} catch (EposException e) {
			int errStatus = e.getErrorStatus();
			throw new PrinterException(
					"printing error:" + errStatus + ", errStatus2:" + status[0], e);
		}
	}

	/**
	 * Sends the caller's raw bytes as the only command, through the same open, send and close path
	 * as printing.
	 */
	public synchronized static void sendDrawerCommand(Context context, String printerModel,
			String target, int portTypeStr, byte[] commDrawer) throws PrinterException {
		int[] status = new int[1];
		try {
			printerModel = getPrinterModel(printerModel);
			Builder builder = new Builder(printerModel, 0);
			builder.addCommand(commDrawer);
			sendBuilder(context, target, builder, portTypeStr, status);
		} catch (EposException e) {
			int errStatus = e.getErrorStatus();
			throw new PrinterException(
					"Open drawer beep error:" + errStatus + ", errStatus2:" + status[0], e);
		}
	}

	/**
	 * Caps the width at 200 for TM-U220 and 450 for TM-U330, keeping the aspect ratio with integer
	 * division. For example, 576x1000 becomes 200x347, since 200 * 1000 / 576 = 347.2. Other
	 * models, and bitmaps already narrow enough, are returned unchanged.
	 */
	private static Bitmap scaleBitmap(String printerModel, Bitmap bitmap) {		
		int minWidth = bitmap.getWidth();
		if (printerModel.contains("TM-U220")) {
			minWidth = 200;
		} else if (printerModel.contains("TM-U330")) {
			minWidth = 450;
		}
		if (bitmap.getWidth() > minWidth) {
			int srcWidth = bitmap.getWidth();
			int destWidth = minWidth;
			int destHeight = destWidth * bitmap.getHeight() / srcWidth;
			return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
		}
		return bitmap;
	}

	/**
	 * Allows 5 * PRINTER_TIME_OUT = 50000 ms for the send. The close and the 500 ms pause run in
	 * finally, and an exception there replaces the send error.
	 */
	private static void sendBuilder(Context context, String target, Builder builder,
			int portTypeStr, int[] status) throws PrinterException {
		Print mPrinter = new Print(context);
		try {
			mPrinter.openPrinter(portTypeStr, target);
			mPrinter.sendData(builder, PRINTER_TIME_OUT * 5, status);
		} catch (EposException e) {
			int errStatus = e.getErrorStatus();
			throw new PrinterException(
					"Printer error errStatus:" + errStatus + ", errStatus2:" + status[0], e);
		} finally {
			try {
				mPrinter.closePrinter();
				Thread.sleep(500);
			} catch (Exception e) {
				throw new PrinterException("Printer close error", e);
			}
		}
	}
	
}
