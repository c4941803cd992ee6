package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

/*
 * Proxy class for dispatching {@link GetTransactionDetailsRequest}
 */
public class TransactionDetailsLauncher {

    /**
     * Dispatches the transaction details request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle getTransactionDetails(GetTransactionDetailsRequest request, ResponseCallback<GetTransactionDetailsResponse> callback,
            Session session) {
        // ResponseCallback.class is the raw type because Java has no class literal for
        // ResponseCallback<GetTransactionDetailsResponse>. The response type is not passed as a
        // class here.
        return RequestDispatcher.dispatch(TransactionDetailsTarget.class, request, GetTransactionDetailsRequest.class, callback,
                ResponseCallback.class, session);
    }
}
