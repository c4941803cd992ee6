package util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Signal strength of the Wi-Fi connection, shown on the table screen. */
public class WifiMonitor {

    private final WifiManager wifiManager;

    public WifiMonitor(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isConnected() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1 && info.getIpAddress() != 0;
    }

    /** The signal as a percentage 0 to 100, as text ("72"). */
    public String getLevel() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return "0";
        }
        return String.valueOf(wifiManager.calculateSignalLevel(info.getRssi()) * 100
                / Math.max(1, wifiManager.getMaxSignalLevel()));
    }
}
