/*
 * Static wrappers over Android Log under one fixed tag. DEBUG_ENABLED is a false compile-time
 * constant, so every method except logErrorWithThread writes nothing, and logResponse only walks
 * its data.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.util.Log;

import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * For handling log messages at different levels.
 * 
 */
public class MintLog {
	private static Logger logger = Logger.getLogger("[Mintegrate CnP]");

	private static final String TAG = "[Mintegrate CnP]";
	private static final boolean DEBUG_ENABLED = false;

	public static void logVerbose(String msg) {
		if (DEBUG_ENABLED) {
			Log.v(TAG, msg);			
		}
	}

	public static void logVerboseKv(String k, String v) {
		if (DEBUG_ENABLED) {
			Log.v(TAG, k+": "+v);
		}		
	}

	public static void logWarn(String msg) {
		if (DEBUG_ENABLED) {
			Log.w(TAG, msg);
		}
	}
	
	public static void logWarnKv(String k, String v){
		if (DEBUG_ENABLED) {
			Log.w(TAG, k+": "+v);
		}
	}
	
	public static void logDebug(String msg) {
		if (DEBUG_ENABLED) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Logs regardless of the debug flag, with the thread name in brackets before the message, e.g.
	 * "[main]timeout".
	 */
	public static void logErrorWithThread(String msg) {
		Log.e(TAG, "[" + Thread.currentThread().getName() + "]" + msg);
	}

	public static void logTrace(String msg) {
		if (DEBUG_ENABLED) {
			Log.i(TAG, msg);
		}
	}

	public static void logResponse(String response, ResponseFrame responseFrame) {

		if (responseFrame != null) {
			MintLog.logVerboseKv(response, "Complete Response: " + responseFrame.getRawData());

			TlvResponse tlvResponse = responseFrame.getTlvResult();
			if (tlvResponse != null) {
				ArrayList<String> elementList = tlvResponse.getElements();
				if (elementList != null && elementList.size() > 0) {
					// Elements alternate tag and value, so each pass reads two entries and
					// advances i twice: ["9F02", "000000001000"] logs one TAG line and one Value
					// line.
					for (int i=0; i<elementList.size(); i++) {
						MintLog.logVerboseKv("TAG", elementList.get(i));
						i++;
						MintLog.logVerboseKv("Value", elementList.get(i));
					}
				}
			}
		}
	}
}
