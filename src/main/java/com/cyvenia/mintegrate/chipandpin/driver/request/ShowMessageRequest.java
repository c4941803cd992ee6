/*
 * Builds a header-only D0 61 command with P1 01 and P2 FF; no message body is attached, so the
 * length covers four header bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ShowMessageRequest extends BaseRequest {

    public ShowMessageRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("61");

        header.setP1("01");
        header.setP2("FF");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }


}
