package com.cyvenia.mintegrate.sdk.dto;

/**
 * The key files as named in the server reply ("loadFiles"), stored in load order.
 */
public class LoadFiles extends KeyLoadFiles {

    public void setDukptPinTr31(String value) {
        keyFile1 = value;
    }

    public void setDukptPinIksn(String value) {
        keyFile2 = value;
    }

    public void setDukptSredTr31(String value) {
        keyFile3 = value;
    }

    public void setDukptSredIksn(String value) {
        keyFile4 = value;
    }

    public void setHsmCertificate(String value) {
        keyFile5 = value;
    }

    public void setKbpkRsa(String value) {
        keyFile6 = value;
    }

    public void setKbpkRsaSignature(String value) {
        keyFile7 = value;
    }
}
