package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

/*
 * Proxy class for dispatching {@link GetTransactionsRequest}
 */
public class TransactionsLauncher {

    /**
     * Dispatches the transactions request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle getTransactions(GetTransactionsRequest request, ResponseCallback<GetTransactionsResponse> callback, Session session) {
        // The raw ResponseCallback.class stands for ResponseCallback<GetTransactionsResponse>,
        // since generic type arguments cannot appear in a class literal. Unlike the payment calls,
        // no Activity is passed.
        return RequestDispatcher.dispatch(TransactionsTarget.class, request, GetTransactionsRequest.class, callback, ResponseCallback.class, session);
    }
}
