/*
 * Sends raw byte jobs to a bonded Bluetooth printer over an RFCOMM serial socket. Each static
 * entry point makes a fresh instance, calls connect2 with the device address, writes through
 * writeBytes, and always calls close in a finally block. connect2 sets socket and outputStream,
 * and writeBytes and close use them. The static entry points are synchronized on the class, so
 * only one of them runs at a time. printReceipt assembles its stream from hex command strings in
 * PrinterSetting around the image chunks it is given.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class BluetoothPrinter {

	// UUID:
	// 00001101-0000-1000-8000-00805F9B34FB 这个特征码可以理解为串口服务
	public static String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Null until connect2 creates it. close sets it back to null even when closing fails.
	 */
	private BluetoothSocket socket;

	/**
	 * Set only after a socket connects. While it is null, writeBytes writes nothing and does not
	 * fail.
	 */
	private OutputStream outputStream;

	/**
	 * Connects and closes without writing anything. A missing device or a failed connect surfaces
	 * as the PrinterException from connect2, and close still runs.
	 */
	public synchronized static void testConnection(String name) throws PrinterException {
		BluetoothPrinter printer = new BluetoothPrinter();
		try {
			printer.connect2(name);
		} finally {
			printer.close();
		}
	}

	/**
	 * Looks up a bonded device whose hardware address equals the argument, cancelling discovery on
	 * both paths. It returns null when none matches, and connect2 turns that into a "Not found"
	 * error.
	 */
	private BluetoothDevice findDevice(String name) {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// get the local bluetooth adapter
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// return devices that are bonded (paired) already
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {

			for (BluetoothDevice bluetoothDevice : pairedDevices) {
				// The match is on the address, so the value passed as name, such as the setting's
				// btName, must hold the device address and not its display name.
				if (bluetoothDevice.getAddress().equals(name)) {
					bluetoothAdapter.cancelDiscovery();
					return bluetoothDevice;
				}
			}
		}
		bluetoothAdapter.cancelDiscovery();
		return null;
	}

	/**
	 * Writes init, then drawer or beep, then a line feed, the images, a line feed, the cut and a
	 * line feed, all as one concatenated write. The drawer command takes precedence when drawer
	 * and beep are both enabled. For printNum 3, one full write is followed by two extra writes
	 * that skip drawer and beep. A printNum of 1 or less prints once.
	 */
	public synchronized static void printReceipt(PrinterSetting printerSetting,
			ArrayList<byte[]> encodedImageList) throws PrinterException {
		ArrayList<byte[]> dataList = new ArrayList<>();
		dataList.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommInitial()));

		if (printerSetting.isEnableDrawer()) {
			// add drawer command
			dataList.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommDrawer()));
		} else if (printerSetting.isEnableBeep()) {
			dataList.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommBeep()));
		}

		dataList.add(PrinterCommands.lineFeed);
		dataList.addAll(encodedImageList);
		dataList.add(PrinterCommands.lineFeed);
		dataList.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommCut()));
		dataList.add(PrinterCommands.lineFeed);

		BluetoothPrinter printer = new BluetoothPrinter();
		try {
			printer.connect2(printerSetting.getBtName());
			printer.writeBytes(RasterPrinterUtil.concatBytes(dataList));

			int printNum = printerSetting.getPrintNum();
			if (printNum > 1) {
				ArrayList<byte[]> dataListExtra = new ArrayList<>();
				dataListExtra.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommInitial()));
				dataListExtra.add(PrinterCommands.lineFeed);
				dataListExtra.addAll(encodedImageList);
				dataListExtra.add(PrinterCommands.lineFeed);
				dataListExtra.add(RasterPrinterUtil.hexStringToBytes(printerSetting.getCommCut()));
				dataListExtra.add(PrinterCommands.lineFeed);
				for (int i = 1; i < printerSetting.getPrintNum(); i++) {
					printer.writeBytes(RasterPrinterUtil.concatBytes(dataListExtra));
				}
			}
		} finally {
			printer.close();
			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				throw new PrinterException("Close printer error", e);
			}
		}

	}

	public synchronized static void printBytes(String btName, byte[] bytes) throws PrinterException {
		BluetoothPrinter printer = new BluetoothPrinter();
		try {
			printer.connect2(btName);
			printer.writeBytes(bytes);
		} finally {
			printer.close();
			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				throw new PrinterException("Close printer error", e);
			}
		}
	}

	/**
	 * Payloads up to 10240 bytes go out in one write. Larger ones go out in 10240-byte chunks,
	 * each flushed: 25000 bytes gives ceil(25000 / 10240) = 3 chunks of 10240, 10240 and 4520.
	 * Every successful write ends with a 500 ms pause, and any failure, including an interrupted
	 * pause, is wrapped in PrinterException.
	 */
	private synchronized void writeBytes(byte[] bytes) throws PrinterException {
		try {
			if (outputStream != null) {
				if (bytes.length <= 1024 * 10) {
					outputStream.write(bytes);
					outputStream.flush();
				} else {
					// send large data in chunks of 10 KB
					int count = 0;
					int start = 0;
					int len = 1024 * 10;
					while (count < Math.ceil(bytes.length / (double) len)) {
						byte[] data;
						if (start + len > bytes.length) {
							data = new byte[bytes.length - start];
							System.arraycopy(bytes, start, data, 0, (bytes.length - start));
						} else {
							data = new byte[len];
							System.arraycopy(bytes, start, data, 0, len);
						}

						outputStream.write(data);
						outputStream.flush();
						start = start + len;
						count++;
					}
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			throw new PrinterException("Bluetooth printer print receipt error", e);
		}
	}

	/**
	 * Flushes and closes the stream before the socket. If either step fails, it still tries to
	 * close the socket and clears it before throwing.
	 */
	public synchronized void close() throws PrinterException {
		try {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
			socket = null;
		} catch (Exception e) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			socket = null;
			throw new PrinterException("Close printer error", e);
		}
	}

	/**
	 * Finds the device, pauses 100 ms, then connects an SPP-UUID socket. If that connect fails, it
	 * closes the socket and retries through createRfcommSocket. outputStream is taken only once a
	 * connect succeeds.
	 */
	public synchronized void connect2(String name) throws PrinterException {
		BluetoothDevice device = findDevice(name);
		if (device == null) {
			throw new PrinterException("Not found printer error");
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			socket = device.createRfcommSocketToServiceRecord(UUID.fromString(sppUuid));
		} catch (IOException e1) {
			throw new PrinterException("Open printer error", e1);
		}
		try {
			socket.connect();
		} catch (Exception e1) {
			// fall back to alternative method if that didn't work
			try {
				socket.close();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
			try {
				// The hidden createRfcommSocket(int) is found by reflection and called with
				// channel 1, which connects to that RFCOMM channel directly instead of through the
				// UUID's service record.
				Method mMethod = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
				socket = (BluetoothSocket) mMethod.invoke(device, 1);
				socket.connect();
			} catch (IOException e2) {
				// If closing the failed fallback socket throws, that close error is what the
				// caller sees, not the connect error.
				try {
					socket.close();
				} catch (IOException e3) {
					throw new PrinterException("Printer close error", e3);
				}
				e2.printStackTrace();
				throw new PrinterException("Printer connect error", e2);
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
				throw new PrinterException("Printer connect error", e2);
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
				throw new PrinterException("Printer connect error", e2);
			} catch (InvocationTargetException e2) {
				e2.printStackTrace();
				throw new PrinterException("Printer connect error", e2);
			} catch (NoSuchMethodException e2) {
				e2.printStackTrace();
				throw new PrinterException("Printer connect error", e2);
			}
		}
		try {
			outputStream = socket.getOutputStream();
		} catch (IOException e1) {
			throw new PrinterException("Open printer error", e1);
		}
	}
}
