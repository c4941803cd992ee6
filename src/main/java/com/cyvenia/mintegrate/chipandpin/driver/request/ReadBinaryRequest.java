/*
 * Builds a read command with header 00 B0. readRecord spreads the offset over P1, P2 and an
 * optional body prefix, then stores the read length, all on the header and body reused by each
 * call.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

public class ReadBinaryRequest extends BaseRequest{
    private static final String logTag = "z";

    public ReadBinaryRequest(){
        super();
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("00");
        header.setIns("B0");
        body = new CommandBody();
    }

    /**
     * Returns false, changing nothing, when length exceeds 255 or the offset needs more than three
     * bytes. Prefix and body are set only in the branches that need them, so on a reused instance
     * earlier values stay.
     */
    @SuppressWarnings("UnusedAssignment")
    public boolean readRecord(int offset, int length){
        if(length > 255){
            MintLog.logVerboseKv(logTag, "Max length to read is 255");
            return false;
        }

        String value = HexUtils.intToHex(offset);
        if(value.length()/2 > 3){
            return false;
        }

        byte[] bytes = HexUtils.hexToBytes(value);
        if(bytes.length == 3){
            // For three bytes, e.g. 01 23 45, P1 becomes 81 with its high bit forced on, P2
            // becomes 23, and the prefix becomes 45 with body 01.
            String param1 = HexUtils.byteToHex((byte)(bytes[0] | 0xFFFFFF80));
            String param2 = HexUtils.byteToHex(bytes[1]);
            String param3 = HexUtils.byteToHex(bytes[2]);

            header.setP1(param1);
            header.setP2(param2);
            body.setPrefix(param3);
            body.setBody(HexUtils.intToHex(body.getPrefix().length()/2));
        }else if(bytes.length == 2){
            String param1, param2, param3;
            // A clear high bit lets two bytes sit in P1 and P2 directly, e.g. 12 34. Otherwise, as
            // for 80 10, P1 is 80, P2 is 80 and the prefix is 10.
            if((bytes[0] & 0x80) == 0){
                param1 = HexUtils.byteToHex(bytes[0]);
                param2 = HexUtils.byteToHex(bytes[1]);

                header.setP1(param1);
                header.setP2(param2);
            }else{
                param1 = HexUtils.byteToHex(bytes[0]);

                header.setP1("80");
                header.setP2(param1);

                param3 = HexUtils.byteToHex(bytes[1]);
                body.setPrefix(param3);
                body.setBody(HexUtils.intToHex(body.getPrefix().length()/2));
            }
        }else if(bytes.length == 1){
            String param1 = HexUtils.byteToHex(bytes[0]);

            header.setP1("00");
            header.setP2(param1);
        }

        // The requested read length goes last, as the body suffix, before Le is recomputed over
        // header and body.
        body.setSuffix(HexUtils.intToHex(length));
        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
        return true;
    }
}
