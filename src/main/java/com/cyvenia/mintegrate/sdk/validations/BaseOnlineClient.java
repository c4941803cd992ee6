/*
 * Shared base for the request classes: a subclass fills its own fields, then calls
 * buildRestAdapter, which picks an HTTP client (a MockClient or a TlsUrlConnectionClient), signs
 * the path, fills the header map and builds a Retrofit RestAdapter for the host. HeaderInterceptor
 * reads the header map on each request. TlsUrlConnectionClient writes the connection field when a
 * connection opens, and DisconnectThread reads it. useMock, and for mock runs the config, must be
 * set before buildRestAdapter runs, because the client is chosen and the MockClient is made there.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.handlers.TransactionOptions;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.SignatureBuilder;
import com.cyvenia.mintegrate.sdk.validations.mock.MockClient;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public class BaseOnlineClient {
    /**
     * Holds the last connection opened through TlsUrlConnectionClient; it stays null until one
     * opens.
     */
    protected HttpURLConnection connection;
    protected GsonConverter converter = null;
    /**
     * Package-private so HeaderInterceptor can read it. Entries are kept between builds, so a
     * rebuild overwrites the fixed keys and keeps any added through putHeader.
     */
    Map<String, String> headers = new HashMap<>();
    protected boolean useMock = false;
    private String tag = BaseOnlineClient.class.getSimpleName();
    private String host;
    private String path;
    private TransactionOptions config;
    private RestAdapter restAdapter;
    private Client httpClient;

    public BaseOnlineClient(String host, String paymentUrl) {
        this.host = host;
        this.path = paymentUrl;
    }

    protected void setPath(String path) {
        this.path = path;
    }

    public TransactionOptions getConfig() {
        return config;
    }

    /**
     * Builds a fresh adapter on each call, and SignatureBuilder regenerates the timestamp and
     * signature from the current path each time. A resubmitted request is therefore signed again.
     */
    protected void buildRestAdapter() {
        if (useMock) {
            MockClient mockClient = new MockClient(getConfig());
            httpClient = mockClient;
            // The hook runs after the mock client exists and before the adapter is built, so
            // subclasses can hand it request values.
            configureMock(mockClient);
        } else {
            httpClient = new TlsUrlConnectionClient(this);
        }

        TerminalResult result = RegionConfigStore.getInstance().getConfig(AppContext.getRegion());
        SignatureBuilder signatureBuilder = new SignatureBuilder();
        SignatureBuilder.SignedHeaders signedHeaders =
                signatureBuilder.sign(this.path, AppContext.getSecretKey());

        RestAdapter.Builder builder = new RestAdapter.Builder();
        if (converter != null) {
            builder.setConverter(converter);
        }

        headers.put("X-ApiKey", AppContext.getApiKey());
        headers.put("X-Timestamp", signedHeaders.getTimestamp());
        headers.put("X-Signature", signedHeaders.getSignature());
        headers.put("X-Integrator-Name", result.getMerchantName());
        headers.put("X-ResellerId", result.getStatusMessage());
        headers.put("Content-type", "application/json");
        headers.put("Accept", "application/json");

        // Hosts without a scheme get one: plain http for local 192.x addresses, https otherwise
        String prefix = "";
        if (host == null || (host != null && (host.contains("http://") || host.contains("https://")))) {

        } else if (host.startsWith("192.")) {
            prefix = "http://";
        } else {
            prefix = "https://";
        }

        // The interceptor reads the shared header map each time a request is made, so a header
        // changed after this build still applies.
        restAdapter = builder.setEndpoint(prefix + host)
                .setClient(httpClient).setRequestInterceptor(new HeaderInterceptor(this)).build();
    }

    protected RestAdapter getRestAdapter() {
        return restAdapter;
    }

    /**
     * Returns at once. The new thread closes whatever connection is stored when it runs, and does
     * nothing if none has been opened.
     */
    public void disconnect() {
        Thread disconnectThread = new DisconnectThread(this);
        disconnectThread.start();
    }

    protected String getHost() {
        return host;
    }

    public void setConfig(TransactionOptions config) {
        this.config = config;
    }

    protected String getPath() {
        return path;
    }

    public void setHost(String host) {
        this.host = host;
    }

    protected void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Empty by default; it is called only when useMock is set.
     */
    protected void configureMock(MockClient mockClient) {
    }
}
