package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.sdk.validations.OnlineAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.TransactionValidation;

/**
 * This class provides the request handler for refund transactions.
 */

public class SubmitRefundHandler extends RefundHandlerBase {

    @SuppressWarnings("unused")
    private static final String TAG = SubmitRefundHandler.class.getSimpleName();
    private SubmitRefundRequest refundRequest;
    private RefundCallback refundCallback;

    /**
     * Request handler for submit refund
     *
     * @param request  The request object
     * @param callback The callback to return results of the request
     * @param session  The current session object
     * @param mContext The current Activity object
     * @throws MintegrateException if one of the arguments is null
     * @see SubmitRefundRequest
     * @see Session
     */
    public SubmitRefundHandler(SubmitRefundRequest request, RefundCallback callback, Session session, Activity mContext) throws MintegrateException {
        super(request, callback, mContext, session);

        // The request is stored only after super() returns, so createOnlineValidator and
        // handleConnectionLost must not be reached from the superclass constructor; refundRequest
        // is still null then.
        deliverAll(mContext, request, callback);
        refundCallback = callback;
        refundRequest = request;
    }

    @Override
    protected OnlineAuthRequest createOnlineValidator() {
        TransactionValidation rv = new TransactionValidation();
        rv.setRefund(true);
        // Marks the validation as a refund of the transaction named by the request.
        rv.setSourceTransactionRequestId(refundRequest.getRefundSourceTransactionRequestId());
        // A timeout reference is attached only when handleTimeout() reports a timed-out attempt.
        if (handleTimeout()) {
            rv.setTimeoutReference(AppSettings.getTimeoutReference());
        }

        return rv;
    }

    @Override
    protected String handleConnectionLost() {
        // On connection loss the source transaction id of the refund is returned.
        return refundRequest.getRefundSourceTransactionRequestId();
    }



}
