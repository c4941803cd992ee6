package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;

/*
 * Proxy class for dispatching {@link GetReceiptRequest receipt fetch request}
 */
public class ReceiptFetcher {

    /**
     * Dispatches the receipt fetch request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle getReceipt(GetReceiptRequest request, ResponseCallback<GetReceiptResponse> callback, Session session) {
        // ResponseCallback.class is the erased form of ResponseCallback<GetReceiptResponse>, since
        // a class literal cannot carry a type argument. The receipt response type is not passed
        // separately.
        return RequestDispatcher.dispatch(ReceiptTarget.class, request, GetReceiptRequest.class, callback, ResponseCallback.class, session);
    }
}
