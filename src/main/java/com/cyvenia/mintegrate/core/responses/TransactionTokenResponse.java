package com.cyvenia.mintegrate.core.responses;

/**
 * Reply of the auth service carrying a one-time transaction token.
 */
public class TransactionTokenResponse extends BaseResponse {
    private String transactionToken;

    public String getTransactionToken() {
        return transactionToken;
    }
}
