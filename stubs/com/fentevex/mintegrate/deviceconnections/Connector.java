/*
 * Stand-in for the card reader vendor's device-connection library (com.fentevex.mintegrate
 * .deviceconnections, not available here): the base type of a link to a card reader. The SDK
 * opens the link with a device, sends command frames and gets the reader's bytes back through
 * its ConnectorServiceListener.
 */
package com.fentevex.mintegrate.deviceconnections;

public abstract class Connector<T> {

    protected final ConnectorServiceListener listener;

    protected Connector(ConnectorServiceListener listener) {
        this.listener = listener;
    }

    public abstract void openConnection(T device);

    public abstract void closeConnection();

    public abstract boolean isConnected();

    public abstract void sendCommand(byte[] command);
}
