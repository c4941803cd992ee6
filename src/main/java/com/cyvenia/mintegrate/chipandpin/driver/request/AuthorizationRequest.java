/*
 * Builds an authorization command. The caller sets pan, label, data and the flag, then calls
 * buildAuthorization, which creates the header and an E0-wrapped TLV body and stores the frame
 * length. BaseRequest.toBytes later emits that length. The header and Le exist only after
 * buildAuthorization runs, so it must be called before toBytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.StringEncoder;

public class AuthorizationRequest extends BaseRequest {
    private String pan;
    private String label;
    private String data;
    private boolean flagSet = false;

    public AuthorizationRequest() {
        super();
        setCla("01");
        setIns("00");
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    public void buildAuthorization(boolean isTandB, String currencyCode) {
        header = new CommandHeader();
        header.setCla("DE");
        header.setIns("D6");
        header.setP1("01");

        if (flagSet) {
            header.setP2("01");
        } else {
            header.setP2("00");
        }

        body = new CommandBody();

        StringBuffer buffer = new StringBuffer();

        buffer.append("9F02");
        // The length is a literal 06, not derived from the encoded value, so the encoding of pan
        // has to fill six bytes.
        buffer.append("06");
        buffer.append(StringEncoder.encode(pan));
        buffer.append("50");
        String hexLabel = HexUtils.stringToHex(label);
        // The length counts bytes of the hex form: a label whose hex is 8 digits gives length 4.
        buffer.append(HexUtils.intToHex(hexLabel.length() / 2));
        buffer.append(hexLabel);

        // With isTandB, data is text and its character count is the length, e.g. "abc" gives 03.
        // Otherwise data is already hex and the length is half its digits, e.g. "A1B2" gives 02.
        if (isTandB) {
            buffer.append("DFAE22");
            buffer.append(HexUtils.intToHex(data.length()));
            buffer.append(HexUtils.stringToHex(data));
        } else {
            buffer.append("DFAE57");
            buffer.append(HexUtils.intToHex(data.length() / 2));
            buffer.append(data);
        }

        buffer.append("5F2A");
        buffer.append("02");
        // The currency code is appended unconverted, so it must be four hex digits to match the
        // fixed 02 length.
        buffer.append(currencyCode);

        body.setPrefix(buffer.toString());
        TlvElement ctlv = new TlvElement();
        ctlv.setTag("E0");
        ctlv.setValue(body.getPrefix());
        body.setPrefix(ctlv.encode());
        String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
        body.setBody(bodyLength);

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }
}
