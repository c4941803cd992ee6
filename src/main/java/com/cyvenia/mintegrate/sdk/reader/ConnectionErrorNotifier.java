/*
 * A runnable that passes one connection error, captured at construction, to every ReaderListener
 * registered on the controller through onError3.
 */
package com.cyvenia.mintegrate.sdk.reader;

import com.fentevex.mintegrate.deviceconnections.error.Error;

class ConnectionErrorNotifier implements Runnable {
	
	final ReaderController controller;
	final Error error;
	
	ConnectionErrorNotifier(ReaderController controller, Error error) {
		this.controller = controller;
		this.error = error;
	}
	
	@Override
	public void run() {
		for (ReaderListener listener : controller.listeners) {
			listener.onError3(error);
		}
	}
}
