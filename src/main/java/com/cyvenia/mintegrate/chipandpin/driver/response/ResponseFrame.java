/*
 * Represents one device response frame. CLA, INS and the length byte are stored through the base
 * class, with setTrailer writing into its Le field. Payload and raw hex build up in StringBuffers,
 * alongside the status words SW1 and SW2, the first payload byte as a response tag, and the parsed
 * TLV result. Flag tests decode the INS hex and check single bits. reset empties the frame so one
 * instance can be reused across responses.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class ResponseFrame extends BaseRequest implements Cloneable {
    /**
     * The low bit of the INS byte marks the chunk it is tested against.
     */
    private static final int STATUS_FLAG = 0x01;
    private static final int CHAINED_MASK = 0x40;

    private TlvResponse tlvResult;

    private StringBuffer payload = new StringBuffer();
    private StringBuffer rawData = new StringBuffer();

    private String sw1;
    private String sw2;

    private String responseTag;

    /**
     * Builds a new frame from source and ignores this. The buffer contents go in as new strings,
     * so the copy's buffers are independent, but the TlvResponse reference is shared.
     */
    public ResponseFrame copy(ResponseFrame source) {

        ResponseFrame clone = new ResponseFrame();

        clone.setTlvResult(source.getTlvResult());
        clone.appendRaw(source.getRawData().toString());
        clone.appendPayload(source.getPayload().toString());
        clone.setCla(source.getCla());
        clone.setIns(source.getIns());
        clone.setLe(source.getLe());
        clone.setResponseTag(source.getResponseTag());
        clone.setSw1(source.getSw1());
        clone.setSw2(source.getSw2());

        return clone;
    }

    public void appendRaw(String part) {
        rawData.append(part);
    }

    /**
     * True when the decoded first byte has its low bit set. For example, "01" and "41" give true,
     * "40" gives false, and a null or empty decode gives false.
     */
    public boolean isContinuation(String hexString) {
        byte[] b = HexUtils.hexToBytes(hexString);
        return b != null && b.length > 0 && (b[0] & STATUS_FLAG) == 1;
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void setCla(String data) {
        super.setCla(data);
    }

    @Override
    public void setIns(String data) {
        super.setIns(data);
    }

    public StringBuffer getRawData() {
        return rawData;
    }

    /**
     * Applies the same low-bit test to the stored INS. A null INS returns false.
     */
    public boolean isApproved() {

        String ins = getIns();
        if (ins == null) {
            return false;
        }

        byte[] b = HexUtils.hexToBytes(this.getIns());

        return b != null && b.length > 0 && (b[0] & STATUS_FLAG) == 1;
    }

    /**
     * True when bit 0x40 of INS is clear. For example, INS "01" gives true and "41" gives false.
     */
    public boolean hasMoreData() {

        byte[] b = HexUtils.hexToBytes(this.getIns());

        return b != null && b.length > 0 && (b[0] & CHAINED_MASK) != CHAINED_MASK;
    }

    public String getSw1() {
        return sw1;
    }

    public String getSw2() {
        return sw2;
    }

    /**
     * Any status other than "9000" counts as an error, including missing status words and the
     * empty strings set by reset.
     */
    public boolean isErrorStatus() {

        if (sw1 == null || sw2 == null) {
            return true;
        }

        String status = sw1 + sw2;

        return status.compareTo("9000") != 0;
    }

    public String getResponseTag() {
        return responseTag;
    }

    public TlvResponse getTlvResult() {
        return tlvResult;
    }

    /**
     * Clears everything except the TLV result. The buffers are emptied in place, so references
     * taken earlier from getPayload or getRawData also become empty.
     */
    public void reset() {
        responseTag = "";

        sw2 = "";
        sw1 = "";

        payload.setLength(0);
        setIns("");
        setCla("");
        setTrailer("");
        rawData.delete(0, rawData.length());
    }

    public void setSw1(String data)
    {
        sw1 = data;
    }

    public void setResponseTag(String data)
    {
        responseTag = data;
    }

    /**
     * Stores the length byte in the base class's Le field, so copy carries it through getLe and
     * setLe.
     */
    public void setTrailer(String data)
    {
        super.setLe(data);
    }

    public void setSw2(String data) {
        sw2 = data;
    }

    public StringBuffer getPayload() {
        return payload;
    }

    public void appendPayload(String data) {
        payload.append(data);
    }

    public void setTlvResult(TlvResponse data) {
        tlvResult = data;
    }
}
