/*
 * Select request. The constructor gives a header-only frame (EE E4 00 00), and buildSelect
 * optionally adds an E0-wrapped TLV body and recomputes Le.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class SelectApplicationRequest extends BaseRequest {

	public SelectApplicationRequest() {
		super();
		setCla("01");
		setIns("00");

		header = new CommandHeader();
		header.setCla("EE");
		header.setIns("E4");
		header.setP1("00");
		header.setP2("00");

		setLe(HexUtils.intToHex(header.getLength() / 2));
	}

	public void buildSelect(String aid, String preferredCurrencyCode) {
		// With no currency code the request stays header-only.
		if (preferredCurrencyCode == null) {
			return;
		}

		body = new CommandBody();
		StringBuffer buffer = new StringBuffer();

		// The aid is text converted to hex, while the currency code is appended as hex already.
		// Each length byte is half its value's hex digit count.
		String hexAid = HexUtils.stringToHex(aid);
		buffer.append("84");
		buffer.append(HexUtils.intToHex(hexAid.length() / 2));
		buffer.append(hexAid);

		buffer.append("DFAE06");
		buffer.append(HexUtils.intToHex(preferredCurrencyCode.length() / 2));
		buffer.append(preferredCurrencyCode);

		body.setPrefix(buffer.toString());
		TlvElement ctlv = new TlvElement();
		ctlv.setTag("E0");
		ctlv.setValue(body.getPrefix());
		body.setPrefix(ctlv.encode());
		// The body field holds the byte count of the wrapped template.
		String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
		body.setBody(bodyLength);

		setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
	}
}
