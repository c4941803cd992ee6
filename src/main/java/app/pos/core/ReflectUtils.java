package app.pos.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.printer.BluetoothPrinter;
import app.settings.ReflectHelper;

/** Pairs a Bluetooth scale or printer (see ReflectHelper) and reads the scale. */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        return ReflectHelper.invokeHidden(deviceClass, device);
    }

    /** A weight in a line the scale sends, e.g. "ST,GS,+  0.500kg" gives "0.500". */
    private static final Pattern WEIGHT = Pattern.compile("[-+]?\\s*\\d+(\\.\\d+)?");

    /**
     * Reads one weight from the paired Bluetooth scale of this name over the serial port profile:
     * the first number in the first line it sends within 3 s. "-1" when none could be read.
     */
    @SuppressWarnings("MissingPermission")
    public static String readWeight(String name) {
        BluetoothSocket socket = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = null;
            for (BluetoothDevice paired : adapter.getBondedDevices()) {
                if (name.equals(paired.getName())) {
                    device = paired;
                }
            }
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BluetoothPrinter.sppUuid));
            adapter.cancelDiscovery();
            socket.connect();
            InputStream in = socket.getInputStream();
            StringBuilder line = new StringBuilder();
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                if (in.available() <= 0) {
                    Thread.sleep(20);
                    continue;
                }
                int c = in.read();
                if (c == '\n' || c == '\r') {
                    String weight = parseWeight(line);
                    if (weight != null) {
                        return weight;
                    }
                    line.setLength(0);
                } else if (c >= 0) {
                    line.append((char) c);
                }
            }
            String weight = parseWeight(line);
            return weight != null ? weight : "-1";
        } catch (Exception e) {
            return "-1";
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                    // the weight, if any, is already read
                }
            }
        }
    }

    private static String parseWeight(CharSequence line) {
        Matcher matcher = WEIGHT.matcher(line);
        if (matcher.find()) {
            return matcher.group().replace(" ", "").replace("+", "");
        }
        return null;
    }
}
