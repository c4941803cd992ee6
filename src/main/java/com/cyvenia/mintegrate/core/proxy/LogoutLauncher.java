package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.requests.SubmitLogoutRequest;

/*
 * Proxy class for dispatching {@link SubmitLogoutRequest}
 *
 * */
public class LogoutLauncher {

    /**
     * Dispatches the logout request.
     *
     * @param request Request fields.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle submitLogout(SubmitLogoutRequest request) {
        // Only the target and the request reach the dispatcher. This call passes no callback,
        // session or Activity.
        return RequestDispatcher.dispatch(LogoutTarget.class, request, SubmitLogoutRequest.class);
    }
}
