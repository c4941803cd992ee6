package com.cyvenia.mintegrate.core.responses;

/**
 * The receipt image of a transaction, as the bytes of the requested image type.
 */
public class GetReceiptResponse {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
