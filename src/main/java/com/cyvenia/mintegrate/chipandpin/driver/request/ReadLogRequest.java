/*
 * Builds a header-only D0 60 command with P1 set to 0D; its length counts only the four header
 * bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ReadLogRequest extends BaseRequest {

    public ReadLogRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("60");

        header.setP1("0D");
        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }
}
