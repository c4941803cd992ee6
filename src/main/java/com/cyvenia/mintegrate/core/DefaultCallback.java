package com.cyvenia.mintegrate.core;

/**
 * Callback of a request that completes without a response object.
 */
public interface DefaultCallback extends ErrorCallback {

    void onCompletion(Session session);
}
