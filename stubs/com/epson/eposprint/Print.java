// Stand-in for Epson ePOS-Print SDK's com.epson.eposprint.Print (not served; needs libepos2.so).
// The transport is chosen by a setting in the default SharedPreferences:
//   KEY_TRANSPORT = "memory" (default): the bytes of every sendData are recorded in memory per
//                   (devType, target) and can be read back with getRecordedData();
//   KEY_TRANSPORT = "tcp": the bytes are written over TCP to target:KEY_PORT (default 9100), so a
//                   test can listen on loopback with the target set to a loopback address.
package com.epson.eposprint;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class Print {

    public static final String KEY_TRANSPORT = "epson_print_transport";
    public static final String KEY_PORT = "epson_print_port";
    public static final String TRANSPORT_MEMORY = "memory";
    public static final String TRANSPORT_TCP = "tcp";

    private static final Map<String, ByteArrayOutputStream> RECORDED = new HashMap<>();

    private final Context context;
    private int devType;
    private String target;
    private Socket socket;
    private boolean open;

    public Print(Context context) {
        this.context = context;
    }

    public void openPrinter(int devType, String target) throws EposException {
        if (target == null || target.length() == 0) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (open) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        if (TRANSPORT_TCP.equals(getTransport())) {
            int port = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PORT, 9100);
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(target, port), 10000);
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                throw new EposException(EposException.ERR_CONNECT, e);
            }
            socket = s;
        }
        this.devType = devType;
        this.target = target;
        open = true;
    }

    public void sendData(Builder builder, int timeout, int[] status) throws EposException {
        if (builder == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (!open) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        byte[] data = builder.getCommandBytes();
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (SocketTimeoutException e) {
                throw new EposException(EposException.ERR_TIMEOUT, e);
            } catch (IOException e) {
                throw new EposException(EposException.ERR_FAILURE, e);
            }
        } else {
            synchronized (RECORDED) {
                String key = key(devType, target);
                ByteArrayOutputStream recorded = RECORDED.get(key);
                if (recorded == null) {
                    recorded = new ByteArrayOutputStream();
                    RECORDED.put(key, recorded);
                }
                recorded.write(data, 0, data.length);
            }
        }
        // Only status[0] is written, and it is always 0, since nothing is read back from the
        // printer, whereas the SDK's sendData fills it with the printer's status bits.
        if (status != null && status.length > 0) {
            status[0] = 0;
        }
    }

    public void closePrinter() throws EposException {
        if (!open) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        open = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                throw new EposException(EposException.ERR_FAILURE, e);
            } finally {
                socket = null;
            }
        }
    }

    private String getTransport() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_TRANSPORT, TRANSPORT_MEMORY);
    }

    private static String key(int devType, String target) {
        return devType + ":" + target;
    }

    /** Everything sent to (devType, target) over the memory transport, or null if nothing was. */
    public static byte[] getRecordedData(int devType, String target) {
        synchronized (RECORDED) {
            ByteArrayOutputStream recorded = RECORDED.get(key(devType, target));
            return recorded == null ? null : recorded.toByteArray();
        }
    }

    public static void clearRecordedData() {
        synchronized (RECORDED) {
            RECORDED.clear();
        }
    }
}
