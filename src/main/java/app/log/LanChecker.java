package app.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Whether the device is on a local network (Wi-Fi or Ethernet), where the LAN server is. */
public final class LanChecker {

    private LanChecker() {
    }

    public static boolean isLanConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    public static boolean isAvailable(Context context) {
        return isLanConnected(context);
    }

    /** The message port of the LAN server is reachable only over the local network. */
    public static boolean isPortOpen(Context context) {
        return isLanConnected(context);
    }
}
