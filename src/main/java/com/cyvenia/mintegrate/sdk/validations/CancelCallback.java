/*
 * Retrofit callback for a cancel request. A returned body is sent to onSuccess or onError
 * according to its parsed response code. A network failure is either resent through the same
 * request or reported as an error. It shares retryCount with CancelRequest, which counts the
 * attempts, and resets it to zero on every final outcome.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CancelCallback implements Callback {
    final CancelRequest request;
    final CancelRequest.CancelListener listener;

    CancelCallback(CancelRequest cancelRequest, CancelRequest.CancelListener cancelListener) {
        request = cancelRequest;
        listener = cancelListener;
    }

    public void handleResponse(OnlineAuthResponse response, Response rawResponse) {
        int codeToSkipResponse = 0;
        // Any response ends the retry sequence, so the counter starts over for the next submit.
        request.retryCount = 0;
        codeToSkipResponse = ResponseCodeParser.parse(response.getResponseCode());
        if (codeToSkipResponse == 200) {
            listener.onSuccess(response);
        } else {
            // A parsed 200 means success; 603 maps to error 25010 and every other code maps to
            // 10011.
            int errorCode = 10011;
            if (codeToSkipResponse == 603) {
                errorCode = 25010;
            }
            listener.onError(ErrorFactory.createError(response.getErrorMessage(), codeToSkipResponse, errorCode));
        }
    }


    @Override
    public void failure(RetrofitError error) {
        Logger2.log(CancelRequest.TAG, error.toString());
        // submit raises retryCount before sending, so the counts checked here are 1, 2 and 3. An
        // EOFException is resent after the first and second attempts and reported after the third.
        if (error.toString().contains("java.io.EOFException")) {
            if (request.retryCount <= 2) {
                request.submit(listener);
                return;
            }
        }

        request.retryCount = 0;
        String message = error.getCause() != null ? error.getCause().getMessage() : "Cancel Transaction Network failure";
        listener.onError(ErrorFactory.createError(message, 0, 10011));
    }

    @Override
    public void success(Object o, Response rawResponse) {
        handleResponse((OnlineAuthResponse) o, rawResponse);
    }
}
