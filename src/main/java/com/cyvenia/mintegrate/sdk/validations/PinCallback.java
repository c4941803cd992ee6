package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;

/**
 * Passes the PIN service reply to the listener. A dropped connection (EOF) is retried while at
 * most two sends have been made.
 */
class PinCallback extends ReplyCallback<AuthenticationResponse> {

    final PinAuthRequest request;
    final PinAuthRequest.PinListener listener;

    PinCallback(PinAuthRequest request, PinAuthRequest.PinListener listener) {
        super(AuthenticationResponse.class, "Pin Network Failure");
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void failure(retrofit.RetrofitError error) {
        if (error.toString().contains("java.io.EOFException") && request.retryCount <= 2) {
            request.submit(listener);
            return;
        }
        super.failure(error);
    }

    @Override
    void onReply(AuthenticationResponse reply) {
        request.retryCount = 0;
        listener.onSuccess(reply);
    }

    @Override
    void onFailure(ErrorHolder error) {
        request.retryCount = 0;
        listener.onError(error);
    }

    /**
     * A wrong PIN and any other refusal are reported as 25004.
     */
    @Override
    int externalCode(int responseCode) {
        return 25004;
    }
}
