package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;

/*
 * Proxy class for dispatching {@link ForgotPINRequest forgot PIN request}
 */
public class ForgotPINLauncher {

    /**
     * Dispatches the forgot PIN request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle forgotPIN(ForgotPINRequest request, DefaultCallback callback, Session session) {
        // This call passes only the session, with no Activity. The explicit class literals give
        // the dispatcher the types even if request or callback is null.
        return RequestDispatcher.dispatch(ForgotPINTarget.class, request, ForgotPINRequest.class, callback, DefaultCallback.class, session);
    }
}
