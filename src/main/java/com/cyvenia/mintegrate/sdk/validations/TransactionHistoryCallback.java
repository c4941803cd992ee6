package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.TransactionsResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;
import com.cyvenia.mintegrate.sdk.validations.TransactionHistoryRequest.TransactionHistoryListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes transaction history replies to the listener and resubmits the owner on EOFException,
 * three sends in all.
 */
class TransactionHistoryCallback implements Callback {

    final TransactionHistoryListener listener;
    final TransactionHistoryRequest owner;

    TransactionHistoryCallback(TransactionHistoryRequest owner, TransactionHistoryListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void handleResponse(TransactionsResponse responsePacket, Response response) {

        // Any reply ends the retry sequence, so a later submit starts again from zero.
        owner.retryCount = 0;
        int responseCode = ResponseCodeParser.parse(responsePacket.getResponseCode());
        // With no listener, replies are ignored entirely.
        if (listener != null) {

            if (responseCode == 200) {
                listener.onSuccess(responsePacket);
            } else {
                int errorCode = 0;
                // 500 and unlisted codes both map to 40000, 503 maps to 40001, and 603 maps to
                // 25010.
                switch (responseCode) {

                    case 503:
                        errorCode = 40001;
                        break;
                    case 603:
                        errorCode = 25010;
                        break;
                    case 500:
                        errorCode = 40000;
                        break;
                    case 504:
                        // Deliver an empty result, then report with error code 0
                        responsePacket = new TransactionsResponse();
                        listener.onSuccess(responsePacket);
                        errorCode = 0;
                        break;
                    default:
                        errorCode = 40000;
                        break;
                }
                // Runs for every non-200 code, including 504. For 504 the message is read from the
                // new empty response.
                listener.onError(ErrorFactory.create(responsePacket.getErrorMessage(), 0, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {

        // An EOFException resubmits the owner, even with a null listener, while at most two sends
        // have been made: three sends in all.
        if (error.toString().contains("java.io.EOFException") && owner.retryCount <= 2) {
            owner.submit(listener);
            return;
        }
        // Reset so that a later submit of this request gets its full retries again.
        owner.retryCount = 0;

        if (listener != null) {
            int errorCode = ErrorFactory.getErrorCode(error);
            String msg = error.getCause() != null ? error.getCause().getMessage() : "Transaction History Network Failure";
            listener.onError(ErrorFactory.create(msg, 0, errorCode));
        }
    }

    @Override
    public void success(Object responsePacket, Response response) {
        TransactionsResponse transactionsResponse = (TransactionsResponse) responsePacket;
        handleResponse(transactionsResponse, response);
    }
}
