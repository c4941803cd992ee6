/*
 * Retrofit client that installs a TLS socket factory before each connection opens through
 * UrlConnectionClient, then stores the opened connection on its owner so
 * BaseOnlineClient.disconnect can close it.
 */
package com.cyvenia.mintegrate.sdk.validations;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * Connection client that installs a TLSv1.2 based TlsSocketFactory as the default
 * HTTPS socket factory and opens connections with 60 second timeouts.
 */
class TlsUrlConnectionClient extends UrlConnectionClient {
    final BaseOnlineClient owner;

    TlsUrlConnectionClient(BaseOnlineClient client) {
        owner = client; 
    }

    @Override
    protected HttpURLConnection openConnection(Request request) throws java.io.IOException {
        try {
            // setDefaultSSLSocketFactory is static, so each call replaces the factory for every
            // later HttpsURLConnection in the process, not only for this owner's.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null arguments select the platform's default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    new TlsSocketFactory(sslContext.getSocketFactory()));


        } catch (NoSuchAlgorithmException e) {
            // If TLSv1.2 is unavailable or init fails, the stack trace is printed and the
            // connection still opens with whatever default factory was already set.
            e.printStackTrace();  
        } catch (KeyManagementException e) {
            e.printStackTrace(); 
        }
        // Overwrites the owner's connection on each open, so disconnect reaches only the latest
        // one.
        owner.connection = super.openConnection(request);
        owner.connection.setReadTimeout(60000);
        owner.connection.setConnectTimeout(60000);

        return owner.connection;
    }
}
