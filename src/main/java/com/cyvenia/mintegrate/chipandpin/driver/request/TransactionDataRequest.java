/*
 * Builds the DE C1 transaction data command in one call. The amount, current date, current time,
 * currency and transaction type are each appended as tag, one-byte length and value. These are
 * wrapped in an E0 template, with a length field before it and a 00 suffix after.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.DateTimeUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.StringEncoder;

public class TransactionDataRequest extends BaseRequest {

    public void buildTransactionData(String amount, String currencyCode, boolean isRefund) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("C1");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();

        buffer.append("9F02");
        buffer.append("06");
        // The declared lengths are fixed, so the formatted amount must be twelve hex characters
        // and the date and time six each.
        buffer.append(StringEncoder.formatAmount(amount));

        buffer.append("9A");
        buffer.append("03");
        buffer.append(DateTimeUtils.currentDate());

        buffer.append("9F21");
        buffer.append("03");
        buffer.append(DateTimeUtils.currentTime());

        buffer.append("5F2A");
        buffer.append("02");
        // The currency code is appended unchanged and must already be four hex characters to match
        // its declared two-byte length.
        buffer.append(currencyCode);

        buffer.append("9C");
        buffer.append("01");

        if (isRefund)
            buffer.append("20");
        else
            buffer.append("00");

        body.setPrefix(buffer.toString());

        TlvElement tlv = new TlvElement();
        tlv.setTag("E0");
        tlv.setValue(body.getPrefix());
        body.setPrefix(tlv.encode());

        String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
        body.setBody(bodyLength);
        body.setSuffix("00");

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }
}
