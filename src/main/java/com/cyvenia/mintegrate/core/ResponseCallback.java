package com.cyvenia.mintegrate.core;

/**
 * Callback of a request that answers with one response object.
 */
public interface ResponseCallback<T> extends ErrorCallback {

    void onCompletion(Session session, T response);
}
