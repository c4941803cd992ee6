// Stand-in for the Dejavoo DejaPay SDK's logger interface (renamed layer; the SDK has no public
// coordinates). Messages are String.format patterns.
package gateway;

public interface GatewayLogger {

    void log(String message, Object... args);

    void error(Throwable e, String message, Object... args);
}
