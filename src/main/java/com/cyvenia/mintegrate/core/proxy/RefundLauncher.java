package com.cyvenia.mintegrate.core.proxy;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.RequestDispatcher;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;

/*
 * Proxy class for dispatching {@link SubmitRefundRequest}
 */
public class RefundLauncher {

    /**
     * Dispatches the refund request; the result is delivered to the given callback.
     *
     * @param request Request fields.
     * @param callback Response callback.
     * @param session connected {@link Session session}.
     * @param activity Activity instance.
     *
     * @return the {@link RequestHandle} of the dispatched request.
     */
    public static RequestHandle submitRefund(SubmitRefundRequest request, RefundCallback callback, Session session, Activity activity) {
        // An Activity goes along with the session, as for payment. The declared
        // SubmitRefundRequest and RefundCallback classes are passed rather than read from the
        // argument objects.
        return RequestDispatcher.dispatch(RefundTarget.class, request, SubmitRefundRequest.class, callback, RefundCallback.class, session, activity);
    }
}
