/*
 * Builds a header-only D0 FF command; without a body, setLe receives four, half of the header's
 * eight characters.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ResetRequest extends BaseRequest {

    public ResetRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("FF");
        header.setP1("00");
        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }
}
