package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;

/**
 * Handle to a request dispatched by one of the launchers.
 */
public interface RequestHandle {

    public void execute();

    public void deliver(Object result);

    /**
     * Only deliverAll declares the checked MintegrateException, so callers must catch or rethrow
     * it.
     */
    public void deliverAll(Object... result) throws MintegrateException;

    public void cancel();

    public void dispose();

    public void release();
}
