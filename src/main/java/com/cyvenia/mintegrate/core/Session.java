package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.proxy.RequestHandle;

/**
 * One request's conversation with the app. The request starts on {@link #next()}; each later
 * step the SDK asks for is answered with {@link #next()} or {@link #nextWithParameter(Object)}.
 */
public class Session {

    private RequestHandle handle;
    private boolean closed;

    void setHandle(RequestHandle handle) {
        this.handle = handle;
    }

    /**
     * Starts the request, or continues it after a step that needs no answer.
     */
    public void next() {
        nextWithParameter(null);
    }

    /**
     * Continues the request with the app's answer (a selected item, a password, a request).
     */
    public void nextWithParameter(Object parameter) {
        if (handle != null && !closed) {
            handle.deliver(parameter);
        }
    }

    /**
     * Cancels the running step; the request reports the cancellation through its callback.
     */
    public void cancel() {
        if (handle != null && !closed) {
            handle.execute();
        }
    }

    /**
     * Ends the session; no callback is called afterwards.
     */
    public void close() {
        if (handle != null && !closed) {
            closed = true;
            handle.cancel();
        }
    }
}
