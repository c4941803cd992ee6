/*
 * Builds an amounts command. The constructor fixes the request and header class and instruction
 * bytes. buildAmounts then fills in P1 and P2 and encodes the primary amount, the secondary amount
 * and a fixed limit as three tagged elements nested inside an E0 template, then records the
 * lengths. buildAmounts must run before the header or body length is read, because P1, P2 and the
 * body's length field stay null until then.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class AmountsRequest extends BaseRequest {
    /**
     * Tag of the outer template that wraps the three inner elements below.
     */
    private final String templateTag = "E0";
    private final String amountTag = "DFA301";
    private final String secondaryTag = "DFA302";
    private final String limitTag = "DFA303";

    /**
     * Sent unpadded as the limit element's value, unlike the two amounts.
     */
    private final int limit = 100;

    public AmountsRequest() {
        setCla("01");
        setIns("00");

        // P1 and P2 are left unset here; they depend on the bon-point choice made in buildAmounts.
        header = new CommandHeader();
        header.setCla("00");
        header.setIns("D7");

        body = new CommandBody();
    }

    public void buildAmounts(int primaryAmount, int secondaryAmount, boolean isBonPointSelected) {
        if (isBonPointSelected) {
            header.setP1("01");
            header.setP2("00");
        } else {
            header.setP1("00");
            header.setP2("00");
        }

        /*
            The primary amount is left padded with zeros to 6 characters.
         */
        String hexStringOfPrimaryAmount = HexUtils.intToHex(primaryAmount);
        // A string longer than six characters is kept as is; a three-character result, for
        // example, gets three zeros in front.
        if (hexStringOfPrimaryAmount.length() != 6) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 6 - hexStringOfPrimaryAmount.length(); i++) {
                stringBuffer.append("0");
            }
            hexStringOfPrimaryAmount = stringBuffer
                    .append(hexStringOfPrimaryAmount).toString();
        }

        StringBuffer stringBuffer = new StringBuffer();
        TlvElement primaryAmountTlv = new TlvElement();
        primaryAmountTlv.setTag(amountTag);
        primaryAmountTlv.setValue(hexStringOfPrimaryAmount);
        stringBuffer.append(primaryAmountTlv.encode());

        /*
            The secondary amount is left padded with zeros to 6 characters.
         */
        String hexStringOfSecondaryAmount = HexUtils.intToHex(secondaryAmount);
        if (hexStringOfSecondaryAmount.length() != 6) {
            StringBuffer stringBuffer2 = new StringBuffer();
            for (int i = 0; i < 6 - hexStringOfSecondaryAmount.length(); i++) {
                stringBuffer2.append("0");
            }
            hexStringOfSecondaryAmount = stringBuffer2
                    .append(hexStringOfSecondaryAmount).toString();
        }

        TlvElement secondaryAmountTlv = new TlvElement();
        secondaryAmountTlv.setTag(secondaryTag);
        secondaryAmountTlv.setValue(hexStringOfSecondaryAmount);
        stringBuffer.append(secondaryAmountTlv.encode());

        TlvElement limitTlv = new TlvElement();
        limitTlv.setTag(limitTag);
        limitTlv.setValue(HexUtils.intToHex(limit));
        stringBuffer.append(limitTlv.encode());

        // The template value is the concatenation, in order, of the primary, secondary and limit
        // elements.
        TlvElement templateTlv = new TlvElement();
        templateTlv.setTag(templateTag);
        templateTlv.setValue(stringBuffer.toString());
        StringBuffer stringBuffer3 = new StringBuffer();
        stringBuffer3.append(templateTlv.encode());

        body.setPrefix(stringBuffer3.toString());

        // The length field counts bytes of the encoded template at two hex characters each, so a
        // 20-character template yields 10.
        String bodyLength = HexUtils.intToHex(body.getPrefix().length() / 2);
        body.setBody(bodyLength);

        setLe(HexUtils.intToHex((header.getLength() + body.getLength()) / 2));
    }
}
