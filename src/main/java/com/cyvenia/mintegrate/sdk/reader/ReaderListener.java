/*
 * Callbacks through which ReaderController reports reader link state, incoming bytes and
 * connection errors.
 */
package com.cyvenia.mintegrate.sdk.reader;

import com.fentevex.mintegrate.deviceconnections.error.Error;

public interface ReaderListener {
	
	void onConnected();
	
	void onConnecting();
	
	void onConnectionLost();
	
	void onDataReceived(byte[] data);
	
	void onError3(Error error);
}
