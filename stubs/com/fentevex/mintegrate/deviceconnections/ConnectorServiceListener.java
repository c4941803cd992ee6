/*
 * Stand-in for the card reader vendor's device-connection library (not available here): the
 * events a reader link reports.
 */
package com.fentevex.mintegrate.deviceconnections;

import com.fentevex.mintegrate.deviceconnections.error.Error;

public interface ConnectorServiceListener {

    void onConnecting();

    void onConnected();

    void onConnectionError(Error error);

    void onConnectionLost();

    void onDataReceived(byte[] data);
}
