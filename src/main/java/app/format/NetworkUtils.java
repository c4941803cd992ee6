package app.format;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import util.IpAddressUtil;

/** Connectivity of the device and its address on the local network (see IpAddressUtil). */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the active network can reach the internet. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getIpAddress(Context context) {
        return IpAddressUtil.getIpAddress(context);
    }

    public static String getNetworkName(Context context) {
        return IpAddressUtil.getNetworkName(context);
    }

    /** The address shown when the Wi-Fi has none: that of another interface, or "0.0.0.0". */
    public static String getLocalIpAddress() {
        return IpAddressUtil.getLocalIpAddress();
    }

    public static boolean isInvalidAddress(String ip) {
        return IpAddressUtil.isInvalidIp(ip);
    }

    public static boolean isLanAddress(String ip) {
        return IpAddressUtil.isPrivateAddress(ip);
    }
}
