package com.cyvenia.mintegrate.core.responses;

/**
 * Fields every server reply carries: the response code (as text) and an error message.
 */
public class BaseResponse {
    private String responseCode;
    private String errorMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
