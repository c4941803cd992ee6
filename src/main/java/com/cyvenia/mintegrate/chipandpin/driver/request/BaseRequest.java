/*
 * Base for chip-and-PIN requests. Subclasses fill cla, ins, le and the header and optional body,
 * and toBytes joins them as hex, appends the LRC and converts the result to bytes.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class BaseRequest {
    private String cla;
    private String ins;
    private String le;

    protected CommandHeader header;
    protected CommandBody body; // optional

    protected String getIns() {
        return ins;
    }

    protected String getCla() {
        return cla;
    }

    protected void setCla(String cla) {
        this.cla = cla;
    }

    protected void setIns(String ins) {
        this.ins = ins;
    }

    protected void setLe(String le) {
        this.le = le;
    }

    /**
     * Outer prefix of the frame. le is whatever length the subclass last stored, so it must be set
     * before toBytes.
     */
    protected String buildHeader() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getCla());
        buffer.append(getIns());
        buffer.append(getLe());

        return buffer.toString();
    }

    protected String getLe() {
        return le;
    }

    /**
     * header is dereferenced without a check, so a subclass must have created it first; body is
     * skipped when null.
     */
    public byte[] toBytes() {
        StringBuffer buffer = new StringBuffer();

        String headerString = buildHeader();
        buffer.append(headerString);

        String transactionHeaderString = header.toHexString();
        buffer.append(transactionHeaderString);

        if (body != null) {
            buffer.append(body.build());
        }

        // trailing LRC over the whole frame
        String lrc = HexUtils.computeLrc(buffer.toString());
        buffer.append(lrc);

        return HexUtils.hexToBytes(buffer.toString());
    }
}
