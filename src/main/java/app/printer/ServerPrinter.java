/*
 * Uses a print service over HTTP on port 8080 under /posst to test a connection, list service
 * names, post receipt images and open a drawer. The service answers "1" on success. Images go as
 * Base64 JPEG text, and printer commands go as hex strings. printBitmap is synchronized on the
 * class, and the other methods are not.
 */
package app.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.google.gson.Gson;

import http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public class ServerPrinter {

	/**
	 * Port and context path are shared by every URL built in this class.
	 */
	private static String port = "8080";
	private static String contextPath = "/posst";

	/**
	 * The multi-argument URI constructor percent-encodes serviceName in the query. A reply other
	 * than "1" throws, but that exception is caught below and rewrapped as "Printer connect
	 * error".
	 */
	public static void testConnection(String ip, String serviceName) throws PrinterException {
		try {
			URI uri = new URI("http", ip + ":" + port,
					contextPath + "/printingService/testConnect", "serviceName=" + serviceName, null);
			String url = uri.toASCIIString();
			String result = HttpClient.getInstance().get(url);
			if (!"1".equals(result)) {
				throw new PrinterException("Printer connection error: " + serviceName);
			}
		} catch (Exception e) {
			throw new PrinterException("Printer connect error", e);
		}
	}

	/**
	 * Parses a JSON string array with Gson. A null reply or the literal "null" returns null, not
	 * an empty array.
	 */
	public static String[] fetchServiceNames(String ip) throws PrinterException {
		try {
			String url = "http://" + ip + ":" + port + contextPath + "/printingService/fetchService";
			String result = HttpClient.getInstance().get(url);
			if (result != null && !result.equals("null")) {
				return new Gson().fromJson(result, String[].class);
			}
		} catch (Exception e) {
			throw new PrinterException("Printer service name error", e);
		}
		return null;
	}

	/**
	 * The drawer command wins when both drawer and beep are enabled and non-empty, and its hex
	 * string is passed on unchanged. Each copy is a separate POST, and the first failed POST stops
	 * the rest: printNum 3 makes up to three requests.
	 */
	public synchronized static void printBitmap(Bitmap bitmap, PrinterSetting printerSetting)
			throws PrinterException {
		String printerCommand = null;
		if (!TextUtils.isEmpty(printerSetting.getCommDrawer()) && printerSetting.isEnableDrawer()) {
			printerCommand = printerSetting.getCommDrawer();
		} else if (!TextUtils.isEmpty(printerSetting.getCommBeep()) && printerSetting.isEnableBeep()) {
			printerCommand = printerSetting.getCommBeep();
		}
		// only the first copy carries the drawer or beep command
		boolean result = postImage(bitmap, printerSetting.getHostingIp(), printerSetting.getServiceName(),
				printerCommand);
		if (!result) {
			throw new PrinterException("Printing error");
		}
		// print copies
		for (int i = 1; i < printerSetting.getPrintNum(); i++) {
			result = postImage(bitmap, printerSetting.getHostingIp(), printerSetting.getServiceName(),
					null);
			if (!result) {
				throw new PrinterException("Printing error");
			}
		}
	}

	/**
	 * Sends the command as a hex string. A reply other than "1" returns false instead of throwing.
	 */
	public static boolean openDrawer(String ip, String serviceName, byte[] commDrawer)
			throws PrinterException {
		String url = "http://" + ip + ":" + port + contextPath + "/printingService/openDrawer";
		try {
			String s = RasterPrinterUtil.bytesToHex(commDrawer);
			String result = HttpClient.getInstance().post(url, new String[] { "serviceName", serviceName },
					new String[] { "printerCommand", s });
			return "1".equals(result);
		} catch (Exception e) {
			throw new PrinterException("Open drawer error", e);
		}
	}

	/**
	 * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which wraps lines.
	 * printerCommand may be null for copies. Only IOException is wrapped here.
	 */
	private static boolean postImage(Bitmap bitmap, String ip, String serviceName, String printerCommand)
			throws PrinterException {
		String url = "http://" + ip + ":" + port + contextPath + "/printingService/print";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
		try {
			String result = HttpClient.getInstance().post(url, new String[] { "image", encodedString },
					new String[] { "serviceName", serviceName },
					new String[] { "printerCommand", printerCommand });
			return "1".equals(result);
		} catch (IOException e) {
			throw new PrinterException(e);
		}
	}

}
