package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;
import com.cyvenia.mintegrate.sdk.validations.TransactionDetailsRequest.TransactionDetailsListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes transaction detail replies to the listener and resubmits through owner.retry on
 * EOFException, three sends in all.
 */
class TransactionDetailsCallback implements Callback {

    final TransactionDetailsListener listener;
    final TransactionDetailsRequest owner;

    TransactionDetailsCallback(TransactionDetailsRequest owner, TransactionDetailsListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void handleResponse(GetTransactionDetailsResponse detailsResponse, Response response) {

        // Any reply ends the retry sequence, so a later submit starts again from zero.
        owner.retryCount = 0;
        int responseCode = ResponseCodeParser.parse(detailsResponse.getResponseCode());

        // If callback not null and responseCode is 200
        if (listener != null && responseCode == 200) {
            listener.onSuccess(detailsResponse);
        } else if (listener != null) {

            int errorCode = 0;
            // 503 maps to 30001, 603 to 25010, and any other non-success code to 30000. The server
            // code itself is not passed on.
            switch (responseCode) {
                case 503:
                    errorCode = 30001;
                    break;
                case 603:
                    errorCode = 25010;
                    break;
                default:
                    errorCode = 30000;
                    break;
            }
            listener.onError(ErrorFactory.create(detailsResponse.getErrorMessage(), 0, errorCode));
        }
    }

    @Override
    public void failure(RetrofitError error) {

        // An EOFException resubmits through owner.retry, even when the listener is null, while at
        // most two sends have been made: three sends in all.
        if (error.toString().contains("java.io.EOFException") && owner.retryCount <= 2) {
            owner.retry(listener);
            return;
        }
        // Reset so that a later submit of this request gets its full retries again.
        owner.retryCount = 0;
        if (listener != null) {
            // ErrorFactory chooses the error code from the failure itself.
            int errorCode = ErrorFactory.getErrorCode(error);
            String msg = error.getCause() != null ? error.getCause().getMessage() : "TransactionDetail Network Failure";
            listener.onError(ErrorFactory.create(msg, 0, errorCode));
        }
    }

    @Override
    public void success(Object obj, Response response) {
        GetTransactionDetailsResponse detailResponse = (GetTransactionDetailsResponse) obj;
        handleResponse(detailResponse, response);
    }

}
