/*
 * Carries one text result beside the BaseResponse fields, and it is null until setResult is
 * called.
 */
package com.cyvenia.mintegrate.core.responses;

public class UpdateTransactionsResponse extends BaseResponse {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
