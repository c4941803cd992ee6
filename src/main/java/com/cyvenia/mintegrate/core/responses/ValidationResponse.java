/*
 * Seven independent string fields, each with a plain getter and setter, hold the addresses. No
 * field is defaulted, so each getter returns null until its setter is called. All other state
 * comes from BaseResponse.
 */
package com.cyvenia.mintegrate.core.responses;

/**
 * This class represents the result of the validation attempt and holds the service URLs.
 */
public class ValidationResponse extends BaseResponse {
    /**
     * Setting one field leaves the others unchanged. No setter checks format or rejects null or
     * empty strings, so callers must check values before using them as addresses.
     */
    private String authServicesUrl;
    private String cnpUrl;
    private String forgotPinBankUrl;
    private String integratedServicesUrl;
    private String rkiUrl;
    private String serverUrl;
    private String tmsUrl;

    public String getAuthServicesUrl() {
        return authServicesUrl;
    }

    public String getCnpUrl() {
        return cnpUrl;
    }

    public String getForgotPinBankUrl() {
        return forgotPinBankUrl;
    }

    public String getIntegratedServicesUrl() {
        return integratedServicesUrl;
    }

    public String getRkiUrl() {
        return rkiUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTmsUrl() {
        return tmsUrl;
    }

    public void setAuthServicesUrl(String authServicesUrl) {
        this.authServicesUrl = authServicesUrl;
    }

    public void setCnpUrl(String cnpUrl) {
        this.cnpUrl = cnpUrl;
    }

    public void setForgotPinBankUrl(String forgotPinBankUrl) {
        this.forgotPinBankUrl = forgotPinBankUrl;
    }

    public void setIntegratedServicesUrl(String integratedServicesUrl) {
        this.integratedServicesUrl = integratedServicesUrl;
    }

    public void setRkiUrl(String rkiUrl) {
        this.rkiUrl = rkiUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setTmsUrl(String tmsUrl) {
        this.tmsUrl = tmsUrl;
    }
}
