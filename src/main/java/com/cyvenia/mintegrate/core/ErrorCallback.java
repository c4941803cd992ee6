package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;

/**
 * Receives the error that ends or interrupts a request.
 */
public interface ErrorCallback {

    void onError(Session session, MintegrateError.Error error);
}
