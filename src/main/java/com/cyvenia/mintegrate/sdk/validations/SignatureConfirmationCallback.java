/*
 * Turns the reply to a signature confirmation send into a listener call. A parsed code of 200 goes
 * to onSuccess, and any other code goes to onError with a mapped error code. A transport failure
 * carrying an EOFException resubmits through the owning request while its retryCount is at most 2;
 * any other failure resets the count and reports 10013. The owner's retryCount is shared state:
 * submit raises it before each send, and this callback clears it on a non-null reply or a final
 * failure.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;
import com.cyvenia.mintegrate.sdk.validations.SignatureConfirmationRequest.SignatureConfirmationListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SignatureConfirmationCallback implements Callback {

    final SignatureConfirmationListener listener;
    final SignatureConfirmationRequest owner;

    SignatureConfirmationCallback(SignatureConfirmationRequest owner, SignatureConfirmationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void handleResponse(OnlineAuthResponse responsePacket, Response urlResponse) {

        // A null reply calls neither listener method and leaves retryCount as it is.
        if (responsePacket != null) {
            owner.retryCount = 0;
            int responseCode = ResponseCodeParser.parse(responsePacket.getResponseCode());

            // Returned successfully from this stage
            if (responseCode == 200) {
                listener.onSuccess(responsePacket);
            } else {

                int errorCode = 0;
                // 603 maps to 25010; every other non-200 code, for example 500, maps to 10001.
                switch (responseCode) {

                    case 603:
                        errorCode = 25010;
                        break;
                    default:
                        errorCode = 10001;
                        break;
                }
                // The raw response code text is passed on as a number, or 0 when it is null.
                listener.onError(ErrorFactory.create(responsePacket.getErrorMessage(), responsePacket.getResponseCode() != null ? Integer.valueOf(responsePacket.getResponseCode()) : 0, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Trace: the first submit sets the count to 1, so EOF retries happen at counts 1 and 2,
        // and at 3 the failure is reported, giving three sends in all.
        if (error.toString().contains("java.io.EOFException") && owner.retryCount <= 2) {
            owner.submit(listener);
            return;
        }
        owner.retryCount = 0;
        // Uses the cause's message when there is a cause, otherwise a fixed text.
        String msg = error.getCause() != null ? error.getCause().getMessage() : "SignatureConfirmation Network Failure";
        listener.onError(ErrorFactory.create(msg, 0, 10013));
    }

    @Override
    public void success(Object responsePacket, Response response) {
        // The reply must decode to an OnlineAuthResponse or the cast throws.
        OnlineAuthResponse onlineAuthResponse = (OnlineAuthResponse) responsePacket;
        handleResponse(onlineAuthResponse, response);
    }
}
