package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;

/*
 * Proxy class for dispatching {@link SubmitLoginRequest}
 */
public class LoginLauncher {

    /**
     * Dispatches the login request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle submitLogin(SubmitLoginRequest request, SubmitLoginRequest.LoginCallback callback, Session session) {
        // The callback type is the nested SubmitLoginRequest.LoginCallback rather than a shared
        // callback. No Activity is passed, and the session goes last.
        return RequestDispatcher.dispatch(LoginTarget.class, request, SubmitLoginRequest.class, callback, SubmitLoginRequest.LoginCallback.class,
                session);
    }
}
