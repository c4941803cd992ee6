/*
 * Decodes the value of tag "DFAE01" from a list in which each tag is followed by its value. parse
 * checks the top bit of the first byte. If that bit is set, the result is a certificate error and
 * setErrorCode turns the whole value into a text description. Otherwise the byte sets
 * fullyAuthorized and three permission flags. On the error path those four flags are not touched,
 * so they keep their defaults or the values from an earlier parse. Callers should check
 * isCertificateError before trusting the permission getters.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

import java.util.ArrayList;

public class IssuerScriptResult {
    private boolean fullyAuthorized;
    private boolean offlineAllowed;
    private boolean onlineAllowed;
    private boolean signatureAllowed;
    private boolean certificateError;
    private String errorDescription;
    private String scriptTag = "DFAE01";
    private final String className;

    public IssuerScriptResult(){
        className = IssuerScriptResult.class.getSimpleName();
    }

    public boolean isFullyAuthorized(){
        return this.fullyAuthorized;
    }
    public boolean isOfflineAllowed(){
        return this.offlineAllowed;
    }
    public boolean isOnlineAllowed(){
        return this.onlineAllowed;
    }
    public boolean isSignatureAllowed(){
        return this.signatureAllowed;
    }
    public boolean isCertificateError(){
        return this.certificateError;
    }
    public String getErrorDescription(){
        return this.errorDescription;
    }
    public void setFullyAuthorized(boolean fullyAuthorized){
        this.fullyAuthorized = fullyAuthorized;
    }
    public void setOfflineAllowed(boolean offlineAllowed){
        this.offlineAllowed = offlineAllowed;
    }
    public void setOnlineAllowed(boolean onlineAllowed){
        this.onlineAllowed = onlineAllowed;
    }
    public void setSignatureAllowed(boolean signatureAllowed){
        this.signatureAllowed = signatureAllowed;
    }
    public void setCertificateError(boolean certificateError){
        this.certificateError = certificateError;
    }
    /**
     * The code is made positive first, so -0x81 maps like 0x81. Any value other than 0x81 to 0x85
     * gives "Unknown error".
     */
    public void setErrorCode(int errorCode){
        errorCode = Math.abs(errorCode);
        switch (errorCode)
        {
            case 0x81:
                this.errorDescription = "Root certificate error";
                break;
            case 0x82:
                this.errorDescription = "Product certificate error";
                break;
            case 0x83:
                this.errorDescription = "Terminal certificate error";
                break;
            case 0x84:
                this.errorDescription = "Key signing key error";
                break;
            case 0x85:
                this.errorDescription = "Internal error";
                break;
            default:
                this.errorDescription = "Unknown error";
                break;
        }
    }
    /**
     * Returns false when the tag is missing or its value decodes to null or no bytes. Returns true
     * once a byte has been read, even when it is a certificate error.
     */
    public boolean parse(ArrayList<String> tlvPairs) {

        boolean returnValue = false;

        if (tlvPairs.contains(scriptTag)) {

            int tagIndex = tlvPairs.indexOf(scriptTag);
            String dataOfScriptTag = tlvPairs.get(tagIndex + 1);
            /* Logic to parse the DFAE01 value */
            byte tempDataCopy[] = HexUtils.hexToBytes(dataOfScriptTag);

            if (tempDataCopy == null || tempDataCopy.length < 1) {
                return returnValue;
            }

            // A set top bit marks a certificate error code
            int bit0 = tempDataCopy[0] >> 7;
            // Java bytes are signed, so a byte with the top bit set shifts right to -1, not 1. For
            // example, 0x81 is -127, and -127 >> 7 gives -1. Bytes 0x00 to 0x7F shift to 0.
            if ( (bit0 == 1) || (bit0 == -1) ){
                this.setCertificateError(true);
                this.setErrorCode(HexUtils.hexToInt(dataOfScriptTag));
            }
            else{
                this.setCertificateError(false);
            }
            if(!this.isCertificateError()){
                // Any non-zero first byte below 0x80 counts as fully authorised. For example, 0x04
                // is authorised with signature only.
                if(tempDataCopy[0] == 0x00){
                    this.setFullyAuthorized(false);
                }
                else{
                    this.setFullyAuthorized(true);
                }
                // Unlike tag 48, all three flags come from bits 0 to 2 of the first byte, and each
                // is cleared when its bit is off. For example, 0x05 allows offline and signature
                // but not online.
                int bit1 = tempDataCopy[0] & 0x01;
                int bit2 = tempDataCopy[0] & 0x02;
                int bit3 = tempDataCopy[0] & 0x04;
                if (bit1 == 0x01) {
                    this.setOfflineAllowed(true);
                } else {
                    this.setOfflineAllowed(false);
                }
                if (bit2 == 0x02) {
                    this.setOnlineAllowed(true);
                } else {
                    this.setOnlineAllowed(false);
                }
                if (bit3 == 0x04) {
                    this.setSignatureAllowed(true);
                } else {
                    this.setSignatureAllowed(false);
                }
            }
            returnValue = true;
        }
        return returnValue;
    }
}
