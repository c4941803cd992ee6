/*
 * Retrofit callback for a refund. A returned body with response code 200 goes to onSuccess, and
 * any other body goes to onError with a mapped error code. A network failure is resent through the
 * same RefundRequest or reported. It shares retryCount with the request and clears it on success
 * or on the final failure.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RefundCallback2 implements Callback {
    final RefundRequest request;
    final RefundRequest.RefundListener listener;

    RefundCallback2(RefundRequest refundRequest, RefundRequest.RefundListener refundListener) {
        request = refundRequest;
        listener = refundListener;
    }

    public void handleResponse(OnlineAuthResponse response, Response rawResponse) {
        if (response != null) {
            // Only 200 counts as success here, while the payment callback also accepts 65 and 409.
            if (response.getResponseCode() != null && response.getResponseCode().
                    equalsIgnoreCase(String.valueOf(200))) {
                request.retryCount = 0;
                listener.onSuccess(response);
                return;
            } else {
                int code = 0;
                // The refund default is 10013. For example, "1004" reports code 1004 with
                // errorCode 10009, "1007" reports errorCode 10001, and an unlisted "1099" reports
                // 1099 with 10013.
                int errorCode = 10013;
                if (response.getResponseCode() != null) {
                    // The response code must be numeric text here, because Integer.valueOf throws
                    // NumberFormatException otherwise.
                    code = Integer.valueOf(response.getResponseCode());
                    if (response.getResponseCode().equals("1010")) {
                        errorCode = 10008;
                    } else if (response.getResponseCode().equals("1003")) {
                        errorCode = 10029;
                    } else if (response.getResponseCode().equals("1004")) {
                        errorCode = 10009;
                    } else if (response.getResponseCode().equals("1008")) {
                        errorCode = 10020;
                    } else if (response.getResponseCode().equals("1009")) {
                        errorCode = 10019;
                    } else if (response.getResponseCode().equals("1007")) {
                        errorCode = 10001;
                    } else if (response.getResponseCode().equals("603")) {
                        errorCode = 25010;
                    }
                }
                String message;

                // A null response code gives an empty message, code 0 and errorCode 10013.
                message = response.getResponseCode() != null ? response.getErrorMessage() : "";
                listener.onError(ErrorFactory.createError(message, code, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Logger2.log(RefundRequest.TAG, error.toString());

        // submit raises retryCount before each send, so EOF failures after attempts 1 and 2 are
        // resent and the failure on attempt 3 is reported.
        if (error.toString().contains("java.io.EOFException")) {
            if (request.retryCount <= 2) {
                request.submit(listener);
                return;
            }
        }

        request.retryCount = 0;

        // The reported code is derived from the RetrofitError by ErrorFactory, and the server code
        // passed along is 0.
        int failedResponseCode = ErrorFactory.getErrorCode(error);
        String message = error.getCause() != null ? error.getCause().getMessage() : "PurchaseRefund Network Failure";
        listener.onError(ErrorFactory.createError(message, 0, failedResponseCode));
    }

    @Override
    public void success(Object o, Response rawResponse) {
        handleResponse((OnlineAuthResponse) o, rawResponse);
    }
}
