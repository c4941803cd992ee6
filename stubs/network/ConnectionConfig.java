// Stand-in for the Dejavoo DejaPay SDK's connection settings (renamed layer; the SDK has no public
// coordinates): where GatewayClient reaches the terminal. host is the payment gateway's url setting:
// a host name or address, or a full base URL (then protocol and port are taken from it).
package network;

public class ConnectionConfig {

    private final String path;
    private final String protocol;
    private final String host;
    private final int port;

    /**
     * @param path request path on the terminal; empty means the SPIn default "spin/cgi.html"
     */
    public ConnectionConfig(String path, String protocol, String host, int port) {
        this.path = path;
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
