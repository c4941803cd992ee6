/*
 * Builds a header-only D0 00 command whose P1 is 00 when online is true and 01 otherwise; its
 * length covers the four header bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class TransactionOptionRequest extends BaseRequest {

    public TransactionOptionRequest(boolean online) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D0");
        header.setIns("00");

        if (online)
            header.setP1("00");
        else
            header.setP1("01");

        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength() / 2));
    }


}
