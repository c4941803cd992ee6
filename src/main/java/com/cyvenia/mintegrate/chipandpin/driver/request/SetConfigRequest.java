/*
 * Builds a header-only DE C2 command; the length passed on reflects just the header, eight hex
 * characters or four bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class SetConfigRequest extends BaseRequest {

    public SetConfigRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("C2");
        header.setP1("00");
        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }
}
