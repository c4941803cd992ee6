package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.sdk.validations.OnlineAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.TransactionValidation;

/**
 * This class provides the request handler for void transactions
 */
public class SubmitVoidHandler extends RefundHandlerBase {

    @SuppressWarnings("unused")
    private static final String TAG = SubmitVoidHandler.class.getSimpleName();
    private SubmitVoidRequest voidRequest;

    /**
     * Request handler for submit void
     *
     * @param request  The request object
     * @param callback The callback to return results of the request
     * @param session  The current session object
     * @param mContext The current Activity object
     * @throws MintegrateException if one of the arguments is null
     * @see SubmitVoidRequest
     * @see Session
     */
    public SubmitVoidHandler(SubmitVoidRequest request, RefundCallback callback, Session session, Activity mContext) throws MintegrateException {
        super(request, callback, mContext, session);

        // The callback is registered before the null check below, so a null-argument failure still
        // happens after this call.
        setRefundCallback(callback);
        deliverAll(mContext, request, callback);

        // voidRequest stays null until the constructor ends, so the overrides below must only run
        // afterwards.
        voidRequest = request;
    }

    @Override
    protected OnlineAuthRequest createOnlineValidator() {
        TransactionValidation vv = new TransactionValidation();
        // Marks the validation as a void of the transaction named by the request.
        vv.setVoid(true);
        vv.setSourceTransactionRequestId(voidRequest.getVoidSourceTransactionRequestId());
        // A timeout reference is attached only when handleTimeout() reports a timed-out attempt.
        if (handleTimeout()) {
            vv.setTimeoutReference(AppSettings.getTimeoutReference());
        }

        return vv;
    }



    @Override
    protected String handleConnectionLost() {
        // On connection loss the source transaction id of the void is returned.
        return voidRequest.getVoidSourceTransactionRequestId();
    }
}
