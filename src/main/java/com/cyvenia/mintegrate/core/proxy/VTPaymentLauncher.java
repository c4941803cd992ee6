package com.cyvenia.mintegrate.core.proxy;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;

/*
 * Proxy class for dispatching {@link SubmitVTPaymentRequest}
 */
public class VTPaymentLauncher {

    /**
     * Dispatches the VT payment request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     * @param activity Activity instance.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle submitVTPayment(SubmitVTPaymentRequest request, SubmitVTPaymentRequest.VTPaymentCallback callback, Session session,
            Activity activity) {
        // Class literals go along with the arguments, so the dispatcher gets the request and
        // callback types even when either value is null, where getClass() would throw.
        return RequestDispatcher.dispatch(VTPaymentTarget.class, request, SubmitVTPaymentRequest.class, callback,
                SubmitVTPaymentRequest.VTPaymentCallback.class, session, activity);
    }
}
