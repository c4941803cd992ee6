// Stand-in for the Dejavoo DejaPay SDK's SPIn terminal client (renamed layer; the SDK has no public
// coordinates). send() turns the request into XML with TransactionXmlCodec.buildRequest(), posts it
// over HTTP as the form field TerminalTransaction to protocol://host:port/spin/cgi.html (or to the
// base URL given as host), parses the reply with TransactionXmlCodec.parseResponse() (the reply may
// wrap the <response> in <xmp>) and calls the callback on the main thread.
package gateway;

import android.os.Handler;
import android.os.Looper;

import com.dvmms.dejapay.exception.DejavooThrowable;
import com.dvmms.dejapay.models.DejavooTransactionResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.payment.DejavooCallback;
import app.payment.TransactionXmlCodec;
import model.TransactionRequest;
import network.ConnectionConfig;

public class GatewayClient {

    private static final String DEFAULT_PATH = "spin/cgi.html";

    private final ConnectionConfig config;
    private final TransactionXmlCodec codec = new TransactionXmlCodec();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GatewayLogger logger;

    public GatewayClient(ConnectionConfig config) {
        this.config = config;
    }

    public void setLogger(GatewayLogger logger) {
        this.logger = logger;
    }

    /** The terminal URL built from the connection settings. */
    public String getUrl() {
        String host = config.getHost() == null ? "" : config.getHost().trim();
        String path = config.getPath() == null || config.getPath().isEmpty()
                ? DEFAULT_PATH : config.getPath();
        String base;
        if (host.startsWith("http://") || host.startsWith("https://")) {
            base = host;
        } else {
            base = config.getProtocol() + "://" + host + ":" + config.getPort() + "/";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (base.endsWith("/spin/") && path.startsWith("spin/")) {
            path = path.substring("spin/".length());
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    public void send(final TransactionRequest request,
            final DejavooCallback<DejavooTransactionResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DejavooTransactionResponse response = execute(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final DejavooThrowable e) {
                    if (logger != null) {
                        logger.error(e, "request to %s failed: %s", getUrl(), e.getMessage());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "GatewayClient").start();
    }

    private DejavooTransactionResponse execute(TransactionRequest request) throws DejavooThrowable {
        if (request == null) {
            throw new DejavooThrowable("Request can't be null");
        }
        String xml = codec.buildRequest(request);
        String url = getUrl();
        if (logger != null) {
            logger.log("request %s: %s", url, xml);
        }
        String reply;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(180000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = ("TerminalTransaction=" + URLEncoder.encode(xml, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DejavooThrowable("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            reply = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DejavooThrowable(e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (logger != null) {
            logger.log("response: %s", reply);
        }
        // The reply is <xmp><response>...</response></xmp>; anything before it is not XML.
        int start = reply.indexOf("<xmp>");
        if (start == -1) {
            start = reply.indexOf("<response");
        }
        String body = start == -1 ? reply : reply.substring(start);
        DejavooTransactionResponse response;
        try {
            response = codec.parseResponse(body);
        } catch (RuntimeException e) {
            throw new DejavooThrowable("Invalid response: " + e, e);
        }
        if (response == null) {
            throw new DejavooThrowable("Invalid response from " + url);
        }
        return response;
    }
}
