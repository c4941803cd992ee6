package com.cyvenia.mintegrate.core.responses;

/**
 * Receipt service reply; the receipt image comes as Base64 text.
 */
public class ReceiptResponse extends BaseResponse {
    private String receipt;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
