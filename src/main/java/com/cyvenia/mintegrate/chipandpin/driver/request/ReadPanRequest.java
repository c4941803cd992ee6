/*
 * Request with header EE E3 00 00 and a fixed two-byte body prefix, built entirely in the
 * constructor.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ReadPanRequest extends BaseRequest {

	public ReadPanRequest() {
		super();
		setCla("01");
		setIns("00");

		header = new CommandHeader();
		header.setCla("EE");
		header.setIns("E3");
		header.setP1("00");
		header.setP2("00");

		body = new CommandBody();
		body.setPrefix("5A57");
		// 02 is the byte count of the four-digit prefix 5A57.
		body.setBody("02");
		setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
	}
}
