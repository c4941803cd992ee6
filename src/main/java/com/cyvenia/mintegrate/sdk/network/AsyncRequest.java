package com.cyvenia.mintegrate.sdk.network;

import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.TransactionDetailsRequest;

/**
 * Looks up a transaction's details in the background and reports the outcome to one handler:
 * the request is sent when the handler is set. A silent request reports only success.
 */
public class AsyncRequest {

    public interface ResultCallback {
        /**
         * @param response the details, null on failure
         * @param success  whether the lookup succeeded
         * @param error    the failure, null on success
         */
        void onResult(GetTransactionDetailsResponse response, boolean success, ErrorHolder error);
    }

    private final GetTransactionDetailsRequest request;
    private boolean silent;

    public AsyncRequest(GetTransactionDetailsRequest request) {
        this.request = request;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setHandler(final ResultCallback handler) {
        new TransactionDetailsRequest(request).submit(new TransactionDetailsRequest.TransactionDetailsListener() {
            @Override
            public void onSuccess(GetTransactionDetailsResponse response) {
                handler.onResult(response, true, null);
            }

            @Override
            public void onError(ErrorHolder errorHolder) {
                if (!silent) {
                    handler.onResult(null, false, errorHolder);
                }
            }
        });
    }
}
