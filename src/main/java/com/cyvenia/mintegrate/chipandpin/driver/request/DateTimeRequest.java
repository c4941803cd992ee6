/*
 * Builds the date-and-time command in one of two forms. buildDefault sends only the header, while
 * buildDateTime adds date and time elements from a given calendar inside an E0 template. One build
 * method must be called before use, since the header is only created there, and each call replaces
 * the header.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.DateTimeUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

import java.util.Calendar;

public class DateTimeRequest extends BaseRequest {

    private void initHeader() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("10");
        header.setP1("00");
        header.setP2("00");
    }

    public void buildDefault() {
        initHeader();
        setLe(HexUtils.intToHex(header.getLength() / 2));
    }

    public void buildDateTime(Calendar calendar) {
        initHeader();

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();
        // Both elements declare three value bytes, so the formatted date and time must each be six
        // hex characters.
        buffer.append("9A").append("03").append(DateTimeUtils.formatDate(calendar));
        buffer.append("9F21").append("03").append(DateTimeUtils.formatTime(calendar));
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
