/*
 * A runnable that tells every ReaderListener registered on the controller that the reader has
 * connected.
 */
package com.cyvenia.mintegrate.sdk.reader;

class ConnectedNotifier implements Runnable {
	
	final ReaderController controller;
	
	ConnectedNotifier(ReaderController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		for (ReaderListener listener : controller.listeners) {
			listener.onConnected();
		}
	}
}
