package com.cyvenia.mintegrate.sdk.dto;

/**
 * The seven key files the reader loads during remote key injection, in load order: PIN DUKPT
 * TR-31 block, PIN initial KSN, SRED DUKPT TR-31 block, SRED initial KSN, HSM certificate, KBPK
 * (RSA wrapped) and the KBPK signature.
 */
public class KeyLoadFiles {
    protected String keyFile1;
    protected String keyFile2;
    protected String keyFile3;
    protected String keyFile4;
    protected String keyFile5;
    protected String keyFile6;
    protected String keyFile7;

    public String getKeyFile1() {
        return keyFile1;
    }

    public String getKeyFile2() {
        return keyFile2;
    }

    public String getKeyFile3() {
        return keyFile3;
    }

    public String getKeyFile4() {
        return keyFile4;
    }

    public String getKeyFile5() {
        return keyFile5;
    }

    public String getKeyFile6() {
        return keyFile6;
    }

    public String getKeyFile7() {
        return keyFile7;
    }
}
