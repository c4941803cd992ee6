/*
 * Builds the DE D1 transaction flags command with the same amount, date, time and type elements as
 * the data command but no currency. Two one-byte flag elements follow, and everything is wrapped
 * in an E0 template with a length field and a 00 suffix.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.DateTimeUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.StringEncoder;

public class TransactionFlagsRequest extends BaseRequest {

    public void buildTransactionFlags(String amount, boolean style, boolean style2, boolean isRefund) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D1");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();

        buffer.append("9F02");
        buffer.append("06");
        buffer.append(StringEncoder.formatAmount(amount));

        buffer.append("9A");
        buffer.append("03");
        buffer.append(DateTimeUtils.currentDate());

        buffer.append("9F21");
        buffer.append("03");
        buffer.append(DateTimeUtils.currentTime());

        buffer.append("9C");
        buffer.append("01");

        if (isRefund)
            buffer.append("20");
        else
            buffer.append("00");

        buffer.append("DFA204");
        buffer.append("01");

        // style selects 03 or 00 for DFA204, while style2 selects 01 or 00 for DFA203; the two
        // flags are independent.
        if (style)
            buffer.append("03");
        else
            buffer.append("00");

        buffer.append("DFA203");
        buffer.append("01");

        if(style2)
            buffer.append("01");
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

        // The header's eight characters plus the length, template and suffix characters, halved,
        // give the byte count passed to setLe.
        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }



}
