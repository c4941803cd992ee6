/*
 * Thread that closes the owner's current HTTP connection, so BaseOnlineClient.disconnect can
 * return without waiting.
 */
package com.cyvenia.mintegrate.sdk.validations;

import java.net.HttpURLConnection;

class DisconnectThread extends Thread {
    final BaseOnlineClient owner;

    DisconnectThread(BaseOnlineClient client) {
        owner = client; 
    }

    @Override
    public void run() {
        // The field is read once, so the null check and the disconnect act on the same reference.
        HttpURLConnection connection = owner.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
