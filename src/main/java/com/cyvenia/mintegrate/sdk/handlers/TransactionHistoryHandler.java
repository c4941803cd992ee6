/*
 * Fetches transaction history as a small state machine that deliver moves forward. From Initial it
 * asks for access-control validation; HistoryValidationCallback then sets WaitingForHistory and
 * calls deliver again, which sets Completed and sends the history request with this object as
 * listener. When the history arrives, onSuccess rebuilds the response and calls deliver once more,
 * and the Completed branch passes the response to the callback. Every deliver call first checks
 * network availability and posts error 70003 instead of moving on when there is no network.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.core.responses.TransactionsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.DateUtils;
import com.cyvenia.mintegrate.sdk.utils.NetworkChecker;
import com.cyvenia.mintegrate.sdk.validations.TransactionHistoryRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

import java.text.ParseException;

public class TransactionHistoryHandler implements RequestHandle, TransactionHistoryRequest.TransactionHistoryListener {

    private static final String TAG = "TransactionsHandler";
    /**
     * Set to null by cancel; the Completed branch checks for null before calling it.
     */
    ResponseCallback<GetTransactionsResponse> callback;
    Session session;
    /**
     * Current step. deliver branches on it, and HistoryValidationCallback writes it directly.
     */
    TransactionHistoryState state;
    private GetTransactionsRequest request;
    private GetTransactionsResponse response;
    private TransactionHistoryRequest validator;

    public TransactionHistoryHandler(GetTransactionsRequest request,
                                     ResponseCallback<GetTransactionsResponse> callback,
                                     Session session) throws MintegrateException {
        // deliverAll throws MintegrateException if the request or callback is null, before any
        // field is assigned; the session is not part of that check.
        state = TransactionHistoryState.Initial;
        deliverAll(request, callback);
        state = TransactionHistoryState.Initial;

        this.callback = callback;
        this.session = session;
        this.request = request;

        // An empty response exists from construction on; onSuccess replaces it with a filled one.
        response = new GetTransactionsResponse();

    }

    private void runValidation() {
        // The state is set to Completed before submitting, so the deliver call made by onSuccess
        // reaches the Completed branch.
        state = TransactionHistoryState.Completed;
        validator = new TransactionHistoryRequest(request);
        validator.submit(this);
    }

    @Override
    public void cancel() {
        // Resets the state to Initial and disconnects any history request, then drops the callback
        // so a later Completed delivery is skipped.
        execute();
        callback = null;
    }

    @Override
    public void deliver(Object obj) {
        // Network is checked on every step, so losing connectivity between steps posts 70003 with
        // origin Other and leaves the state where it was.
        if (!NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
            MintegrateError.postErrorMessage(callback,
                    session,
                    0,
                    null,
                    70003,
                    0,
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER
            );
            return;
        }

        switch (state) {
            case Initial:
                // Initial validates this app's package for the GET_TRANS_HISTORY action;
                // HistoryValidationCallback moves the state on when the result is 200.
                new ValidationRequest(
                        AppContext.getContext().getPackageName(), "GET_TRANS_HISTORY"
                ).submit(new HistoryValidationCallback(this));

                break;
            case WaitingForHistory:
                runValidation();
                break;
            case Completed:
                if (callback != null) {
                    callback.onCompletion(session, response);
                }
                break;
            case Cancelled:
                break;
        }
    }

    @Override
    public void execute() {
        state = TransactionHistoryState.Initial;

        // validator is only set once runValidation has run, so before that point only the state is
        // reset.
        if (validator != null) {
            validator.disconnect();
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void release() {

    }

    @Override
    public void deliverAll(Object... list) throws MintegrateException {
        // Throws on the first null argument; an empty argument list passes.
        for (Object obj : list) {
            if (obj == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        // History request failures are posted with origin Other and state 0, and the state field
        // is left as it was.
        MintegrateError.postErrorMessage(callback,
                session,
                errorHolder.getInternalError(),
                errorHolder.getInternalErrorMessage(),
                errorHolder.getExternalError(),
                0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER
        );

    }

    @Override
    public void onSuccess(TransactionsResponse transactionsResponse) {
        // Each completed fetch collects its summaries into a fresh response.
        response = new GetTransactionsResponse();
        // Each summary that has a date is rewritten through DateUtils.reformat before it is added;
        // summaries without a date are added unchanged.
        for (GetTransactionsResponse.TransactionSummary summary : transactionsResponse.getTransactionList()) {
            if (summary.getTransactionDate() != null) {
                try {
                    // The input and output patterns are the same, so the date text is parsed and
                    // printed again as dd/MM/yyyy HH:mm:ss. A date that fails to parse keeps its
                    // old value, and the stack trace is printed.
                    summary.setTransactionDate(
                            DateUtils.reformat(
                                    summary.getTransactionDate(),
                                    "dd/MM/yyyy HH:mm:ss",
                                    "dd/MM/yyyy HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            response.getTransactionSummaries().add(summary);
        }
        // The total comes from the server reply, not from the number of summaries collected above.
        response.setTotal(transactionsResponse.getTotal());

        // The state is already Completed here, so this delivers the collected response to the
        // callback.
        deliver(null);
    }

    enum TransactionHistoryState {
        Initial,
        WaitingForHistory,
        Completed,
        Cancelled;

        /**
         * Delegates to Enum.valueOf, so an unknown or differently cased name throws
         * IllegalArgumentException.
         */
        public static TransactionHistoryState parse(String x) {
            return valueOf(TransactionHistoryState.class, x);
        }

        public static TransactionHistoryState[] allValues() {
            return values().clone();
        }
    }

}
