/*
 * Request with header 00 CA. sendState fills P1 from the enabled flag and sets P2 to FF and Le, so
 * setEnabled must come before it and it must come before toBytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class StateRequest extends BaseRequest {
	private boolean enabled;

	public StateRequest() {
		super();
		setCla("01");
		setIns("00");

		header = new CommandHeader();
		header.setCla("00");
		header.setIns("CA");
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void sendState() {
		if (enabled) {
			header.setP1("01");
		} else {
			header.setP1("00");
		}

		header.setP2("FF");
		setLe(HexUtils.intToHex(header.getLength() / 2));
	}
}
