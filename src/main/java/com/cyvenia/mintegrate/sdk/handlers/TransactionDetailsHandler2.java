/*
 * Fetches transaction details in steps driven by repeated deliver calls. In Initial it submits an
 * access-control ValidationRequest, and AccessControlCallback moves the handler to
 * WaitingForTransactionDetail and delivers again. That step sends a TransactionDetailsRequest, and
 * TransactionDetailsCallback stores the response and delivers a third time to hand it to the
 * caller. Each step checks the network first and posts error 70003 when it is unavailable.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.NetworkChecker;
import com.cyvenia.mintegrate.sdk.validations.TransactionDetailsRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

/**
 *
 * This class provides the request handler for obtaining online transaction detail results.
 */

public class TransactionDetailsHandler2 implements RequestHandle {

    enum TransactionState {

        Initial,
        WaitingForTransactionDetail,
        Completed,
        Cancelled;

        public static TransactionState fromName(String name) {
            return Enum.valueOf(TransactionState.class, name);
        }

        public static TransactionState[] allValues() {
            return (TransactionState[]) values().clone();
        }
    }

    private static final String TAG = "TransactionDetails";
    TransactionState state = TransactionState.Initial;

    private TransactionDetailsRequest transactionValidator;
    ResponseCallback<GetTransactionDetailsResponse> callback;
    private GetTransactionDetailsRequest request;
    GetTransactionDetailsResponse response;
    Session session;

    /**
     * Request handler for obtaining transaction details
     *
     * @param request The request object
     * @param callback The callback to return results of the request
     * @param session The current session object
     * @throws MintegrateException if the request or the callback is null
     */

    public TransactionDetailsHandler2(GetTransactionDetailsRequest request, ResponseCallback<GetTransactionDetailsResponse> callback, Session session) throws MintegrateException {

        // Only request and callback are null-checked here; session may be null.
        this.deliverAll(request, callback);
        this.callback = callback;
        this.session = session;
        this.request = request;
        this.response = new GetTransactionDetailsResponse();

    }

    private void requestTransactionDetails() {

        // The state becomes Completed before submitting, so the deliver call made by
        // TransactionDetailsCallback on success goes straight to the completion branch.
        state = TransactionState.Completed;

        transactionValidator = new TransactionDetailsRequest(request);
        transactionValidator.submit(new TransactionDetailsCallback(this));
    }

    @Override
    public void cancel() {

        // Resets to Initial and cancels any running details request, then drops the callback so
        // that a late Completed delivery reports nothing.
        execute();
        callback = null;
    }

    @Override
    public void deliver(Object data) {

        if (NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
            switch (state) {

                case Initial:
                    ValidationRequest v = new ValidationRequest(AppContext.getContext().getPackageName(), "GET_TRANS_DETAIL");
                    v.submit(new AccessControlCallback(this));
                    break;
                case WaitingForTransactionDetail:
                    requestTransactionDetails();
                    break;

                // Until a details response arrives, response is the empty object created in the
                // constructor.
                case Completed:
                    if (callback != null)
                        callback.onCompletion(session, response);
                    break;
                // Cancelled, like any state without a case, does nothing.
                default:
            }
        } else {
            MintegrateError.postErrorMessage(callback, session, 0, null, 70003, 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void execute() {

        state = TransactionState.Initial;
        if (transactionValidator != null)
            transactionValidator.cancel();
    }

    @Override
    public void release() {
    }

    /**
     * Throws MintegrateException at the first null argument; an empty argument list passes.
     */
    @Override
    public void deliverAll(Object... data) throws MintegrateException {

        for (Object object : data) {
            if (object == null)
                throw (new MintegrateException("Object passed to Mintegrate SDK is null"));
        }
    }
}
