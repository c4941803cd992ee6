/*
 * Builds a fixed-header command whose body carries a file path converted to hex. The path is
 * preceded by a length field that counts the path's characters rather than its hex digits, and no
 * trailing suffix is added.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ApplicationIdRequest extends BaseRequest {

    public ApplicationIdRequest(String filePath) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("D2");
        header.setIns("01");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();
        body.setPrefix(HexUtils.stringToHex(filePath));
        body.setBody(HexUtils.intToHex(filePath.length()));

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }


}
