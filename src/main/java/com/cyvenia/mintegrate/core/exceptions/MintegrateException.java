package com.cyvenia.mintegrate.core.exceptions;

/**
 * Thrown by the SDK when a request cannot be dispatched, for example when an argument is null.
 */
public class MintegrateException extends Exception {

    public MintegrateException(String message) {
        super(message);
    }
}
