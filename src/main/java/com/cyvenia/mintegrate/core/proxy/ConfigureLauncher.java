package com.cyvenia.mintegrate.core.proxy;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;

/*
 * Proxy class for dispatching {@link ConfigureRequest configure request}
 */
public class ConfigureLauncher {

    /**
     * Dispatches the configure request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle configure(ConfigureRequest request, DefaultCallback callback, Session session) {
        // Uses the shared DefaultCallback type, as forgot PIN and send receipt do. This overload
        // takes no Activity, unlike the launchers that submit transactions.
        return RequestDispatcher.dispatch(ConfigureTarget.class, request, ConfigureRequest.class, callback, DefaultCallback.class, session);
    }
}
