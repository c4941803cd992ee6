package com.cyvenia.mintegrate.core.proxy;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.TransactionCallback;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;

/*
 * Proxy class for dispatching {@link com.cyvenia.mintegrate.core.requests.SubmitVoidRequest}
 */
public class VoidLauncher {

    /**
     * Dispatches the void request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     * @param activity Activity instance.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle submitVoid(SubmitVoidRequest request, TransactionCallback callback, Session session, Activity activity) {
        // The declared SubmitVoidRequest class is passed rather than request.getClass(), so the
        // dispatcher receives this type for a subclass instance or a null request too.
        return RequestDispatcher.dispatch(VoidTarget.class, request, SubmitVoidRequest.class, callback, TransactionCallback.class, session, activity);
    }
}
