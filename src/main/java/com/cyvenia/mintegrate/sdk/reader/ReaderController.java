/*
 * Keeps one Bluetooth link to a card reader and forwards its events to the registered listeners.
 * connect stores the device and opens the link, closing any open link first. reconnect reuses the
 * stored device, and the reconnecting flag blocks further attempts until onConnected,
 * onConnectionError or disconnect clears it. Connected and error events are posted to the main
 * thread, while connecting, lost and data events reach listeners on the connector's calling
 * thread.
 */
package com.cyvenia.mintegrate.sdk.reader;

import com.cyvenia.mintegrate.chipandpin.driver.request.TransactionOptionRequest;

import android.bluetooth.BluetoothDevice;

import com.fentevex.mintegrate.deviceconnections.Connector;
import com.fentevex.mintegrate.deviceconnections.ConnectorServiceListener;
import com.fentevex.mintegrate.deviceconnections.bluetooth.BluetoothConnector;
import com.fentevex.mintegrate.deviceconnections.error.Error;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.MainThreadRunner;

import java.util.concurrent.CopyOnWriteArrayList;

public class ReaderController implements ConnectorServiceListener {
	
	private static ReaderController instance;
	private BluetoothDevice device;
	private boolean reconnecting = false;
	/**
	 * A copy-on-write list lets listeners be added or removed while an event loop is iterating
	 * over it. The notifier runnables read this field directly.
	 */
	CopyOnWriteArrayList<ReaderListener> listeners = new CopyOnWriteArrayList<ReaderListener>();
	/**
	 * The connector is created along with the singleton, so AppContext must already hold a context
	 * by the first getInstance call.
	 */
	private Connector<BluetoothDevice> connector = new BluetoothConnector(AppContext.getContext(), this);
	
	private ReaderController() {
	}
	
	public void removeListener(ReaderListener listener) {
		listeners.remove(listener);
	}
	
	public boolean isConnected() {
		return connector.isConnected();
	}
	
	public void reconnect() {
		Logger2.log("ReaderController", "reconnect");
		// While an attempt is in progress, the call returns silently. A null device throws instead
		// of being ignored.
		if(reconnecting) {
			return;
		}
		if (device != null) {
			Logger2.log(ReaderController.class.getSimpleName(), "[Reconnection started...]");
			reconnecting = true;
			connector.openConnection(device);
		} else {
			throw new RuntimeException("Failed to connect reader, active reader is null");
		}
	}
	
	public Connector getConnector() {
		return connector;
	}
	
	public BluetoothDevice getDevice() {
		return device;
	}
	
	public boolean isReconnecting() {
		return reconnecting;
	}
	
	@Override
	public void onConnected() {
		reconnecting = false;
		MainThreadRunner.post(new ConnectedNotifier(this));
	}
	
	@Override
	public void onConnecting() {
		for (ReaderListener listener : listeners) {
			listener.onConnecting();
		}
	}
	
	@Override
	public void onConnectionError(Error error) {
		reconnecting = false;
		MainThreadRunner.post(new ConnectionErrorNotifier(this, error));
	}
	
	@Override
	public void onConnectionLost() {
		Logger2.log("ReaderController", "onConnectionLost");
		for (ReaderListener listener : listeners) {
			listener.onConnectionLost();
		}
	}
	
	@Override
	public void onDataReceived(byte[] data) {
		for (ReaderListener listener : listeners) {
			listener.onDataReceived(data);
		}
	}
	
	public static ReaderController getInstance() {
		if (instance == null) {
			instance = new ReaderController();
		}
		return instance;
	}
	
	public void disconnect() {
		reconnecting = false; // if connection was lost and we try to reconnect - abort reconnection
		connector.closeConnection();
	}
	
	public void connect(BluetoothDevice device) {
		this.device = device;
		// Closing first means that connecting to a different device drops the old link before the
		// new one opens. This call does not reset the reconnecting flag.
		if (connector.isConnected()) {
			connector.closeConnection();
		}
		connector.openConnection(device);
	}
	
	public void addListener(ReaderListener listener) {
		// Null and already-registered listeners are ignored, so each listener hears each event at
		// most once.
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Soft reset (RESET DEVICE, P1 00): the reader restarts its payment application and applies
	 * newly installed configuration. Dropped when not connected.
	 */
	public void resetReader() {
		if (connector.isConnected()) {
			connector.sendCommand(new TransactionOptionRequest(true).toBytes());
		}
	}

	/**
	 * Hard reset (RESET DEVICE, P1 01): the reader reboots, which drops the link, so the link is
	 * opened again; listeners hear onConnected once it is back.
	 */
	public void rebootReader() {
		if (connector.isConnected()) {
			connector.sendCommand(new TransactionOptionRequest(false).toBytes());
			connector.closeConnection();
		}
		// This step runs even when no link was open, so calling it on a dropped link still starts
		// a reconnect. The null check keeps reconnect from throwing, and an attempt already in
		// progress makes reconnect return at once.
		if (device != null) {
			reconnect();
		}
	}
}
