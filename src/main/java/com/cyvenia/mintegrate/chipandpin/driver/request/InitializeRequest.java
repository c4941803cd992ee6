/*
 * Builds a header-only D0 01 command with zero P1 and P2; the length handed to setLe covers just
 * the four header bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class InitializeRequest extends BaseRequest {

    public InitializeRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("01");
        header.setP1("00");
        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }
}
