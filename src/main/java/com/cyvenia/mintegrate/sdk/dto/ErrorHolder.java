/*
 * Carries one operation's error state: an internal code with an optional message, plus an external
 * code. Both codes start at 0 and the message starts as null until a setter assigns it.
 */
package com.cyvenia.mintegrate.sdk.dto;

public class ErrorHolder {
	private int mInternalError;
	private int mExternalError = 0;
	private String mInternalErrorMessage;

	public int getExternalError() {
		return mExternalError;
	}
	
	public int getInternalError() {
		return mInternalError;
	}

	public String getInternalErrorMessage() {
		return mInternalErrorMessage;
	}
	
	public void setExternalError(int error) {
		mExternalError = error;
	}

	public void setInternalError(int error) {
		mInternalError = error;
	}

	public void setInternalErrorMessage(String error) {
		mInternalErrorMessage = error;
	}
}
