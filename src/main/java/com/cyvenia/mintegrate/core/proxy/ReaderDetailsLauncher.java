/*
 * Passes a reader details query to RequestDispatcher under the ReaderDetailsTarget marker and
 * returns the resulting RequestHandle.
 */
package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;

/**
 * Proxy class for dispatching ReaderDetails
 */
public class ReaderDetailsLauncher {

    public static RequestHandle getReaderDetails(RequestBase request, ResponseCallback<ReaderDetailsResponse> callback, Session session) {
        // Java has no class literal for ResponseCallback<ReaderDetailsResponse>, so only the raw
        // callback type reaches the dispatcher, not the response type.
        return RequestDispatcher.dispatch(ReaderDetailsTarget.class, request, RequestBase.class, callback, ResponseCallback.class, session);
    }
}
