/*
 * Reads the value of tag "48" from a flat list in which each tag is followed by its value,
 * converts the hex to bytes, and sets permission flags from the low bits of the first two bytes.
 * parse only ever sets flags to true and never clears them, so an instance reused for a second
 * parse keeps flags from the first. Callers read the results through the getters after parse
 * returns true.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import java.util.ArrayList;

public class DataTag48Parser {
    private static final String LOG_TAG = "a";
    private final String tagValue = "48";

    private boolean onlineAllowed;
    private boolean offlineAllowed;
    private boolean signatureAllowed;
    private boolean authRequired;

    //Constructor
    public DataTag48Parser() {
        onlineAllowed = false;
        offlineAllowed = false;
        signatureAllowed = false;
        authRequired = false;
    }

    /**
     * Returns false when the tag is absent or its value decodes to null or fewer than two bytes,
     * leaving every flag unchanged. The first matching element is used, and the element right
     * after it is taken as the value.
     */
    public boolean parse(ArrayList<String> tlvPairs) {

        boolean returnValue = false;

        if (tlvPairs.contains(tagValue)) {

            int tagIndex = tlvPairs.indexOf(tagValue);
            String dataOfTag48 = tlvPairs.get(tagIndex + 1);

            MintLog.logVerboseKv(LOG_TAG, "dataOfTag48: " + dataOfTag48);

            /* Logic to parse tag 48 */
            byte tempDataCopy[] = HexUtils.hexToBytes(dataOfTag48);

            if (tempDataCopy == null || tempDataCopy.length < 2) {
                return returnValue;
            }

            // Example: bytes 0x03 0x00 give bit1=1 and bit2=2, so offline and online are allowed
            // and signature is not.
            int bit1 = tempDataCopy[0] & 0x01;
            int bit2 = tempDataCopy[0] & 0x02;
            int bit3 = tempDataCopy[1] & 0x01;
            if (bit1 == 0x01) {
                this.offlineAllowed = true;
            }
            if (bit2 == 0x02) {
                this.onlineAllowed = true;
            }
            if (bit3 == 0x01) {
                this.signatureAllowed = true;
            }

            // Authorisation is required only when neither the offline bit nor the signature bit is
            // set. For example, 0x02 0x00 allows online only, so authRequired becomes true.
            if (bit1 == 0x00 && bit3 == 0x00) {
                this.setAuthRequired(true);
            }
            returnValue = true;
        }

        return returnValue;
    }

    public boolean isOfflineAllowed() {
        return this.offlineAllowed;
    }

    public boolean isOnlineAllowed() {
        return this.onlineAllowed;
    }

    public boolean isSignatureAllowed() {
        return this.signatureAllowed;
    }

    public boolean isAuthRequired() {
        return this.authRequired;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }
}
