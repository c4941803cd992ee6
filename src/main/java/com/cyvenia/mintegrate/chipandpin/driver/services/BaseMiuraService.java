/*
 * Shared base for device services. It holds the connector and registers the subclass instance
 * itself on the default EventBus, so that the instance receives ResponseFrame events. Raw bytes
 * from the device go into a per-instance ResponseAssembler as hex text. Subclasses call register
 * or registerWithPriority before sending and unregister when done. close drops the connector, so
 * subclasses must check it for null before sending.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import android.bluetooth.BluetoothDevice;

import com.fentevex.mintegrate.deviceconnections.Connector;
import com.cyvenia.mintegrate.chipandpin.driver.queue.ResponseAssembler;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import de.greenrobot.event.EventBus;

public class BaseMiuraService {

	protected Connector<BluetoothDevice> connector;
	private EventBus eventBus;	
	protected final int initialCode = 100;
	protected final int secondCode = 101;
	protected final int thirdCode = 110;
	private ResponseAssembler responseHandler;
	private final String logTag = BaseMiuraService.class.getSimpleName();
	
	protected BaseMiuraService(Connector device) {

		connector = device;
		eventBus = EventBus.getDefault();

		responseHandler = new ResponseAssembler();

	}

	protected void unregister() {

		// The isRegistered check makes repeated calls harmless, since EventBus refuses to register
		// the same subscriber twice and unregistering an unknown one is pointless.
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}

	}

	protected void register() {

		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}

	}

	/**
	 * After close, any subclass send that does not check connector for null would fail.
	 */
	public void close() {
		
		// unset our reference to the device connector
		connector = null;

		// de-register EventBus
		unregister();

	}

	// called when a response is received from the device
	public void onDataReceived(byte[] response) {

		// The bytes become hex text through bytesToHexSigned, which is the form
		// ResponseAssembler.put receives here.
		final String miuraResponse = HexUtils.bytesToHexSigned(response);

		responseHandler.put(miuraResponse, false);

	}

	// default handler in case we don't receive it elsewhere
	public void onEvent(ResponseFrame event) {

		MintLog.logVerboseKv(logTag, "MIURABERTLVEvent unhandled: " + event.getClass().getSimpleName());

	}

	/**
	 * A higher priority delivers events to this subscriber before lower ones, which lets a
	 * subclass cancel delivery so that others never see the frame.
	 */
	protected void registerWithPriority(int priority) {

		if (!eventBus.isRegistered(this)) {
			eventBus.register(this, priority);
		}

	}

	protected boolean isObjectRegistered(Object listener) {
		if (eventBus.isRegistered(listener)){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the last sticky event of that type posted to the default bus.
	 */
	protected <T> T getStickyEvent(Class<T> eventType) {
		return eventBus.getStickyEvent(eventType);
	}

}
