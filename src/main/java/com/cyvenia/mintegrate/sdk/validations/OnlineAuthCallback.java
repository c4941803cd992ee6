/*
 * Retrofit callback for payment authorisation. A returned body is sorted by its response code into
 * onSuccess or onError with a mapped error code. A network failure is either resent through the
 * same OnlineAuthRequest or reported with a code taken from the error. It shares retryCount with
 * the request, which raises it on each submit; the callback clears it on success and on the final
 * failure.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class OnlineAuthCallback implements Callback {
    final OnlineAuthRequest request;
    final OnlineAuthRequest.AuthListener listener;

    OnlineAuthCallback(OnlineAuthRequest authRequest, OnlineAuthRequest.AuthListener authListener) {
        request = authRequest; 
        listener = authListener; 
    }

    public void handleResponse(OnlineAuthResponse response, Response rawResponse) {

        if (response != null) {
            // Response codes 200, 65 and 409 all count as success; they are compared as text,
            // ignoring case.
            if (response.getResponseCode() != null && (response.getResponseCode().
                    equalsIgnoreCase(String.valueOf(200)) || response.getResponseCode().
                    equalsIgnoreCase(String.valueOf(65)) || response.getResponseCode().
                    equalsIgnoreCase(String.valueOf(409)))) {
                request.retryCount = 0;
                listener.onSuccess(response);
                return;
            } else {
                // code carries the numeric server code into the error and errorCode carries the
                // mapped one, which stays 10001 for unlisted codes and for 1007. For example,
                // "1017" gives code 1017 and errorCode 45004, while "1011", "1012" and "1013" all
                // give 45007.
                int code = 0;
                int errorCode = 10001;
                if (response.getResponseCode() != null) {
                    // The response code must be numeric text here, because Integer.valueOf throws
                    // NumberFormatException otherwise.
                    code = Integer.valueOf(response.getResponseCode());
                    if (response.getResponseCode().compareTo("1001") == 0) {
                        errorCode = 10016;
                    } else if (response.getResponseCode().equals("1002")) {
                        errorCode = 10012;
                    } else if (response.getResponseCode().equals("1017")) {
                        errorCode = 45004;
                    } else if (response.getResponseCode().equals("1018")) {
                        errorCode = 45005;
                    } else if (response.getResponseCode().equals("1011")
                            || response.getResponseCode().equals("1012")
                            || response.getResponseCode().equals("1013")) {
                        errorCode = 45007;
                    } else if (response.getResponseCode().equals("1010")) {
                        errorCode = 10008;
                    } else if (response.getResponseCode().equals("1003")) {
                        errorCode = 10029;
                    } else if (response.getResponseCode().equals("1004")) {
                        errorCode = 10009;
                    } else if (response.getResponseCode().equals("1005")) {
                        errorCode = 10030;
                    } else if (response.getResponseCode().equals("1008")) {
                        errorCode = 10020;
                    } else if (response.getResponseCode().equals("1009")) {
                        errorCode = 10019;
                    } else if (response.getResponseCode().equals("1007")) {
                        // 1007 keeps the default error code
                    } else if (response.getResponseCode().equals("1052")) {
                        errorCode = 10034;
                    } else if (response.getResponseCode().equals("603")) {
                        errorCode = 25010;
                    }
                }

                // A null response code gives an empty message, code 0 and errorCode 10001.
                String message = response.getResponseCode() != null ? response.getErrorMessage() : "";
                listener.onError(ErrorFactory.createError(message, code, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Logger2.log(OnlineAuthRequest.TAG, error.toString());
        // submit raises retryCount to 1, 2 and 3, so EOF failures are resent twice and reported on
        // the third attempt.
        if (error.toString().contains("java.io.EOFException")) {
            if (request.retryCount <= 2) {
                request.submit(listener);
                return;
            }
        }

        request.retryCount = 0;

        // Unlike the cancel path, the error code comes from ErrorFactory.getErrorCode rather than
        // being fixed, and the server code is reported as 0.
        int failedResponseCode = ErrorFactory.getErrorCode(error);
        String message = error.getCause() != null ? error.getCause().getMessage() : "PurchaseRefund Network Failure";
        listener.onError(ErrorFactory.createError(message, 0, failedResponseCode));
    }

    @Override
    public void success(Object o, Response rawResponse) {
        handleResponse((OnlineAuthResponse) o, rawResponse);
    }
}
