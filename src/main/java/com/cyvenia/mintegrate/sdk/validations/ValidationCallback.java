/*
 * Handles validation replies. On code 200, any service URLs the reply carries are stored in
 * AppContext before success is reported. Other codes are reported with 70000 for 1028 and 70002
 * otherwise, passing the parsed code along. A failure carrying an EOFException resubmits while
 * retryCount is at most 2, but only with a non-null listener. retryCount is reset only when a
 * reply arrives.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest.ValidationListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ValidationCallback implements Callback {

    final ValidationListener listener;
    final ValidationRequest owner;

    ValidationCallback(ValidationRequest owner, ValidationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void handleResponse(ValidationResponse responsePacket, Response urlResponse) {

        // Any reply ends the retry sequence, so a later submit counts from zero again.
        owner.retryCount = 0;
        int responseCode = ResponseCodeParser.parse(responsePacket.getResponseCode());

        // Returned successfully from this stage
        if (responseCode == 200) {

            // Only non-null URLs overwrite AppContext, so a field missing from the reply keeps its
            // earlier value.
            if (responsePacket.getServerUrl() != null) {
                AppContext.setServerUrl(responsePacket.getServerUrl());
            }
            if (responsePacket.getForgotPinBankUrl() != null) {
                AppContext.setForgotPinBankUrl(responsePacket.getForgotPinBankUrl());
            }
            if (responsePacket.getAuthServicesUrl() != null) {
                AppContext.setAuthServicesUrl(responsePacket.getAuthServicesUrl());
            }
            if (responsePacket.getRkiUrl() != null) {
                AppContext.setRkiUrl(responsePacket.getRkiUrl());
            }
            if (responsePacket.getTmsUrl() != null) {
                AppContext.setTmsUrl(responsePacket.getTmsUrl());
            }
            if (responsePacket.getIntegratedServicesUrl() != null) {
                AppContext.setIntegratedServicesUrl(responsePacket.getIntegratedServicesUrl());
            }
            // The URLs are stored even when the listener is null.
            if (listener != null) {
                listener.onSuccess(responsePacket);
            }
        } else {

            int errorCode = 0;
            // 1028 maps to 70000; every other non-200 code, for example 500, maps to 70002.
            switch (responseCode) {
                case 1028:
                    errorCode = 70000;
                    break;
                default:
                    errorCode = 70002;
                    break;
            }
            if (listener != null) {
                // Unlike the other callbacks, the parsed response code is passed as the second
                // argument.
                listener.onError(ErrorFactory.create(responsePacket.getErrorMessage(), responseCode, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // With a null listener, a failure is dropped entirely, with no retry and no report.
        if (listener != null) {
            // Sends are counted 1, 2, 3, so EOF resubmits happen after the first and second sends.
            if (error.toString().contains("java.io.EOFException") && owner.retryCount <= 2) {
                owner.submit(listener);
                return;
            }
            // This path does not reset retryCount, so the count stays as it was after the last
            // send.
            int errorCode = ErrorFactory.getErrorCode(error);
            String msg = error.getCause() != null ? error.getCause().getMessage() : "Validation Network Failure";
            listener.onError(ErrorFactory.create(msg, 0, errorCode));
        }
    }

    @Override
    public void success(Object responsePacket, Response response) {
        ValidationResponse validationResponse = (ValidationResponse) responsePacket;
        handleResponse(validationResponse, response);
    }
}
