/*
 * Builds the DE D2 selection command in four variants, reachable from outside only through the
 * nested RequestFactory since every constructor is private. Each variant assembles a value, wraps
 * it in an E0 template, puts a byte-count length field before it and derives the overall length
 * from header plus body characters halved. Three variants end the body with a 00 suffix; the
 * raw-data variant adds none.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAApplicationSummary;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ApplicationSelectionRequest extends BaseRequest {

    private ApplicationSelectionRequest() {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D2");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();
        // Default content is the two bytes C0 and 00 appended literally, not built through
        // TlvElement.
        buffer.append("C0").append("00");
        body.setPrefix(buffer.toString());

        TlvElement tlv = new TlvElement();
        tlv.setTag("E0");
        tlv.setValue(body.getPrefix());
        // After wrapping, the prefix holds the full E0 element, replacing the unwrapped value.
        body.setPrefix(tlv.encode());

        String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
        body.setBody(bodyLength);
        body.setSuffix("00");

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }

    private ApplicationSelectionRequest(boolean enabled) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D2");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();
        buffer.append("DFA20B").append("01");

        // The value byte is inverted: enabled sends 00 and disabled sends 01.
        if (enabled)
            buffer.append("00");
        else
            buffer.append("01");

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

    private ApplicationSelectionRequest(MIURAApplicationSummary aidSelection) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D2");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();
        // The length byte is the application id's hex length halved, so an id string of 14 hex
        // characters gives 7.
        buffer.append("9F06")
                .append(HexUtils.intToHex(aidSelection.getApplicationId().length() / 2)).append(aidSelection.getApplicationId());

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

    private ApplicationSelectionRequest(String filePath) {
        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D2");
        header.setP1("00");
        header.setP2("00");

        body = new CommandBody();
        // The data is wrapped without conversion and its length is taken as hex characters halved,
        // so it is expected in hex form.
        body.setPrefix(filePath);

        TlvElement tlv = new TlvElement();
        tlv.setTag("E0");
        tlv.setValue(body.getPrefix());
        body.setPrefix(tlv.encode());

        String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
        body.setBody(bodyLength);

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }

    /**
     * Factory builder for ApplicationSelectionRequest
     */
    public static class RequestFactory {

        /**
         * These are instance methods, so a RequestFactory object is needed; each call builds a new
         * request.
         */
        public ApplicationSelectionRequest createDefault() {
            return new ApplicationSelectionRequest();
        }

        /**
         * The summary and its application id must be non-null, since the id's length is read
         * directly.
         */
        public ApplicationSelectionRequest createForSummary(MIURAApplicationSummary summary) {
            return new ApplicationSelectionRequest(summary);
        }

        public ApplicationSelectionRequest createForFlag(boolean enabled) {
            return new ApplicationSelectionRequest(enabled);
        }

        public ApplicationSelectionRequest createForData(String data) {
            return new ApplicationSelectionRequest(data);
        }
    }

}
