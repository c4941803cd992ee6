package app.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the hosts of a /24 subnet that accept TCP connections on a port (printers, POS servers,
 * kitchen and customer displays). The subnet is given as its first three parts, "192.168.1".
 */
public final class IpUtils {

    private static final int TIMEOUT_MS = 300;

    private IpUtils() {
    }

    /** The addresses subnet.1 to subnet.254 that answer on the port, in ascending order. */
    public static List<String> scanSubnet(String subnet, final int port) {
        final List<String> found = Collections.synchronizedList(new ArrayList<String>());
        ExecutorService pool = Executors.newFixedThreadPool(32);
        for (int i = 1; i <= 254; i++) {
            final String host = subnet + "." + i;
            pool.execute(() -> {
                if (isPortOpen(host, port, TIMEOUT_MS)) {
                    found.add(host);
                }
            });
        }
        pool.shutdown();
        try {
            pool.awaitTermination(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<String> result = new ArrayList<>(found);
        Collections.sort(result, (a, b) -> Integer.compare(lastPart(a), lastPart(b)));
        return result;
    }

    /** Same as scanSubnet; an address given in full is cut to its subnet. */
    public static List<String> scanHosts(String subnetOrIp, int port) {
        String s = subnetOrIp.trim();
        if (s.split("\\.").length == 4) {
            s = s.substring(0, s.lastIndexOf('.'));
        }
        return scanSubnet(s, port);
    }

    public static boolean isPortOpen(String host, int port, int timeoutMs) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int lastPart(String ip) {
        try {
            return Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
