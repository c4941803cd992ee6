package app.format;

import java.util.List;

import app.util.IpUtils;

/** Finds the hosts of a subnet ("192.168.1") that answer on a TCP port (see IpUtils). */
public final class HostScanner {

    private HostScanner() {
    }

    public static List<String> scan(String subnet, int port) {
        return IpUtils.scanHosts(subnet, port);
    }
}
