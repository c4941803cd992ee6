/*
 * Stand-in for the card reader vendor's Bluetooth connector (com.fentevex.mintegrate
 * .deviceconnections.bluetooth, not available here; the real one opens an RFCOMM socket to the
 * Miura reader). This one keeps the link in memory: opening it with a device connects, each
 * command frame the SDK sends is checked (length byte and trailing LRC) and recorded, and the
 * reader's replies are whatever bytes are handed to receive(), which reach the SDK as reader
 * data. dropConnection() reports a lost link.
 */
package com.fentevex.mintegrate.deviceconnections.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.fentevex.mintegrate.deviceconnections.Connector;
import com.fentevex.mintegrate.deviceconnections.ConnectorServiceListener;
import com.fentevex.mintegrate.deviceconnections.error.Error;
import com.fentevex.mintegrate.deviceconnections.error.ErrorType;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnector extends Connector<BluetoothDevice> {

    private final List<byte[]> sentCommands = new ArrayList<byte[]>();
    private BluetoothDevice device;
    private boolean connected;

    public BluetoothConnector(Context context, ConnectorServiceListener listener) {
        super(listener);
    }

    @Override
    public synchronized void openConnection(BluetoothDevice device) {
        listener.onConnecting();
        if (device == null) {
            listener.onConnectionError(new Error(ErrorType.CONNECTION_FAILED, "No reader to connect to"));
            return;
        }
        this.device = device;
        connected = true;
        listener.onConnected();
    }

    @Override
    public synchronized void closeConnection() {
        connected = false;
        device = null;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * A frame is NAD, PCB, LEN, LEN bytes of data, then the LRC (XOR of every byte before it).
     */
    @Override
    public void sendCommand(byte[] command) {
        synchronized (this) {
            if (!connected) {
                listener.onConnectionError(new Error(ErrorType.WRITE_DATA_FAILED, "Reader not connected"));
                return;
            }
            if (command == null || command.length < 4 || (command[2] & 0xff) != command.length - 4) {
                listener.onConnectionError(new Error(ErrorType.WRITE_DATA_FAILED, "Malformed command frame"));
                return;
            }
            byte lrc = 0;
            for (int i = 0; i < command.length - 1; i++) {
                lrc ^= command[i];
            }
            if (lrc != command[command.length - 1]) {
                listener.onConnectionError(new Error(ErrorType.WRITE_DATA_FAILED, "Bad frame checksum"));
                return;
            }
            sentCommands.add(command.clone());
        }
    }

    /**
     * Bytes from the reader: passed to the SDK as received data while connected.
     */
    public void receive(byte[] data) {
        if (isConnected()) {
            listener.onDataReceived(data);
        }
    }

    /**
     * The reader went away: the link closes and the SDK is told.
     */
    public void dropConnection() {
        synchronized (this) {
            connected = false;
        }
        listener.onConnectionLost();
    }

    /**
     * Every well-formed frame sent while connected, in order.
     */
    public synchronized List<byte[]> getSentCommands() {
        return new ArrayList<byte[]>(sentCommands);
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
