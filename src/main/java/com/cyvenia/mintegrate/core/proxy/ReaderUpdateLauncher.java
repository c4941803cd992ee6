package com.cyvenia.mintegrate.core.proxy;

import android.app.Activity;

import com.cyvenia.mintegrate.core.ReaderUpdateCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.RequestBase;

/*
 * Proxy class for dispatching {@link RequestBase reader update request}
 */
public class ReaderUpdateLauncher {

    /**
     * Dispatches the reader update request; progress and result are delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     * @param activity Activity instance.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle startReaderUpdate(RequestBase request, ReaderUpdateCallback callback, Session session, Activity activity) {
        // The request is typed as the base RequestBase because no dedicated update request type is
        // used. An Activity is passed, as for payment, refund, VT payment and void.
        return RequestDispatcher.dispatch(ReaderUpdateTarget.class, request, RequestBase.class, callback, ReaderUpdateCallback.class, session, activity);
    }
}
