package com.cyvenia.mintegrate.core.proxy;

import android.app.Activity;

import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;

/*
 * Proxy class for dispatching {@link SubmitPaymentRequest}
 *
 */
public class PaymentLauncher {

    /**
     * Dispatches the payment request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     * @param activity Activity instance.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     *
     */
    public static RequestHandle submitPayment(SubmitPaymentRequest request, PaymentCallback callback, Session session, Activity activity) {
        // An Activity goes along with the session, as for refund, VT payment, void and reader
        // update. Class literals keep the types known even for a null argument.
        return RequestDispatcher.dispatch(PaymentTarget.class, request, SubmitPaymentRequest.class, callback, PaymentCallback.class, session, activity);
    }
}
