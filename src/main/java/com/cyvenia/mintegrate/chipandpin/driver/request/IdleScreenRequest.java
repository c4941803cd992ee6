/*
 * Request with header D2 D2 01 01 whose body carries a fixed file name converted to hex, all built
 * in the constructor.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class IdleScreenRequest extends BaseRequest {

	public IdleScreenRequest() {
		super();
		setCla("01");
		setIns("00");

		header = new CommandHeader();
		header.setCla("D2");
		header.setIns("D2");
		header.setP1("01");
		header.setP2("01");

		body = new CommandBody();
		body.setPrefix(HexUtils.stringToHex("idle-screen.bmp"));
		// 15 is the character count of "idle-screen.bmp"; it must change if the name does.
		body.setBody(HexUtils.intToHex(15));
		setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
	}
}
