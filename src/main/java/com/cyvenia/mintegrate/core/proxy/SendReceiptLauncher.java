package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;

/*
 * Proxy class for dispatching {@link SendReceiptRequest send receipt request}
 */
public class SendReceiptLauncher {

    /**
     * Dispatches the send receipt request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle sendReceipt(SendReceiptRequest request, DefaultCallback callback, Session session) {
        // Uses the shared DefaultCallback type and passes no Activity. The declared
        // SendReceiptRequest class is passed rather than taken from the request object.
        return RequestDispatcher.dispatch(SendReceiptTarget.class, request, SendReceiptRequest.class, callback, DefaultCallback.class, session);
    }
}
