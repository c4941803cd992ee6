/*
 * Builds a transaction data request with header D2 04. buildAmounts or buildProcessingData writes
 * an E0-wrapped TLV payload into the shared body and recomputes Le. Each call replaces the body,
 * so the last one is what toBytes sends. buildProcessingData sets P1 to 00, and buildAmounts never
 * restores it to 01.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.StringEncoder;

public class TransactionDataRequest2 extends BaseRequest {

	public TransactionDataRequest2() {
		super();
		setCla("01");
		setIns("00");

		header = new CommandHeader();
		header.setCla("D2");
		header.setIns("04");
		header.setP1("01");
		header.setP2("01");

		body = new CommandBody();
	}

	/**
	 * Each amount takes four hex digits, left-padded with zeros, or 0000 when absent, so three
	 * such amounts give a length of 06.
	 */
	public void buildAmounts(boolean hasAmount1, int amount1, boolean hasAmount2, int amount2, boolean hasAmount3,
			int amount3) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DFA206");

		StringBuffer amountBuffer = new StringBuffer();
		if (hasAmount1) {
			// A two-digit result such as FF becomes 00FF. A value longer than four digits is kept
			// whole, which lengthens the field and its length byte.
			String value = HexUtils.intToHex(amount1);

			// lpad with 0
			int paddingCount = 4 - value.length();
			while (paddingCount > 0) {
				amountBuffer.append("0");
				paddingCount--;
			}

			amountBuffer.append(value);
		} else {
			amountBuffer.append("0000");
		}

		if (hasAmount2) {
			String value = HexUtils.intToHex(amount2);

			// lpad with 0
			int paddingCount = 4 - value.length();
			while (paddingCount > 0) {
				amountBuffer.append("0");
				paddingCount--;
			}

			amountBuffer.append(value);
		} else {
			amountBuffer.append("0000");
		}

		if (hasAmount3) {
			String value = HexUtils.intToHex(amount3);

			// lpad with 0
			int paddingCount = 4 - value.length();
			while (paddingCount > 0) {
				amountBuffer.append("0");
				paddingCount--;
			}

			amountBuffer.append(value);
		} else {
			amountBuffer.append("0000");
		}

		String amountData = amountBuffer.toString();

		buffer.append(HexUtils.intToHex(amountData.length() / 2));
		buffer.append(amountData);

		// Fixed trailing element whose literal length 02 matches its two-byte value.
		buffer.append("DFA207");
		buffer.append("02");
		buffer.append("0100");

		// wrap the payload in an E0 template
		TlvElement amountTlvElement = new TlvElement();
		amountTlvElement.setValue(buffer.toString());
		amountTlvElement.setTag("E0");

		body.setPrefix(amountTlvElement.encode());
		body.setBody(HexUtils.intToHex(body.getPrefix().length() / 2));
		setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
	}

	/**
	 * Writes a fixed TLV set plus the encoded terminal id. Every length is a literal, so a changed
	 * value needs its length byte changed too.
	 */
	public void buildProcessingData(String terminalId) {
		header.setP1("00");

		StringBuffer buffer = new StringBuffer();
		buffer.append("DFA206");
		buffer.append("06");
		buffer.append("00");
		buffer.append("58");
		buffer.append("00");
		buffer.append("00");
		buffer.append("00");
		buffer.append("7D");
		buffer.append("DFA207");
		buffer.append("02");
		buffer.append("0602");
		buffer.append("5F2A");
		buffer.append("02");
		buffer.append("0840");
		buffer.append("5F36");
		buffer.append("01");
		buffer.append("02");
		buffer.append("9F02");
		buffer.append("06");
		// The preceding 06 length is not derived, so encoding terminalId must yield six bytes.
		buffer.append(StringEncoder.encode(terminalId));
		buffer.append("DFA20E");
		buffer.append("01");
		buffer.append("01");
		buffer.append("DFA208");
		buffer.append("01");
		buffer.append("30");

		// wrap the payload in an E0 template
		TlvElement amountTlvElement = new TlvElement();
		amountTlvElement.setValue(buffer.toString());
		amountTlvElement.setTag("E0");

		body.setPrefix(amountTlvElement.encode());
		body.setBody(HexUtils.intToHex(body.getPrefix().length() / 2));
		setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
	}
}
