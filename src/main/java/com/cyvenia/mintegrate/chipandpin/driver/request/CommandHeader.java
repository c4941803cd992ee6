/*
 * Holds the four command header fields as hex strings. toHexString joins them in CLA, INS, P1, P2
 * order, and getLength sums their character counts.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

public class CommandHeader {

    private String cla;
    private String ins;
    private String p1;
    private String p2;

    public String getCla() {
        return cla;
    }

    public String getIns() {
        return ins;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String toHexString() {
        return getCla() + getIns() + getP1() + getP2();
    }

    /**
     * Every field must be set first, since a null field throws a NullPointerException here, while
     * toHexString would just render it as null.
     */
    public int getLength() {
        return getCla().length() + getIns().length() + getP1().length() + getP2().length();
    }

    public void setCla(String cla) {
        this.cla = cla;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }
}
