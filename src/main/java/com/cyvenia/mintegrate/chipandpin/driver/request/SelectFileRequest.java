/*
 * Builds a 00 A4 file selection command whose body is the file name in hex. The name is preceded
 * by a character-count length field and followed by a 00 suffix.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class SelectFileRequest extends BaseRequest {

    public enum SelectFileMode {
        MIURASelectFilePacketModeAppend,
        MIURASelectFilePacketModeTruncate;

        public static SelectFileMode fromName(String name) {
            return Enum.valueOf(SelectFileMode.class, name);
        }

        public static SelectFileMode[] copyValues() {
            return values().clone();
        }
    }

    public SelectFileRequest(SelectFileMode mode, String filename) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("00");
        header.setIns("A4");

        // Only the append mode gives P1 00; truncate, and also a null mode, give 01.
        if (mode == SelectFileMode.MIURASelectFilePacketModeAppend)
            header.setP1("00");
        else
            header.setP1("01");

        header.setP2("00");

        body = new CommandBody();
        body.setPrefix(HexUtils.stringToHex(filename));
        // The length field is the file name's character count, not derived from the hex prefix.
        body.setBody(HexUtils.intToHex(filename.length()));
        body.setSuffix("00");

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }


}
