/*
 * Fetches a receipt in two asynchronous steps tracked by the state enum: Initial submits a
 * SEND_RECEIPT validation for the app's package, and once the validation listener sees 200 it sets
 * LoadReceiptData and calls deliver again, which builds a receipt request from the caller's
 * request. The receipt listener decodes the answer and reports it through the shared callback and
 * session fields. Execute resets the state to Initial and disconnects any receipt request, so the
 * next deliver starts over with validation; cancel does the same and also nulls the callback.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.ReceiptValidator;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

public class ReceiptHandler implements RequestHandle {


    protected enum ReceiptState {
        Initial,
        LoadReceiptData
    }

    private static final String TAG = "GetReceiptHandler";
    Session session;
    ResponseCallback callback;
    ReceiptState state = ReceiptState.Initial;
    private ReceiptValidator receiptValidator;
    private GetReceiptRequest request;

    /**
     * A null request or callback throws after the fields are set.
     */
    public ReceiptHandler(GetReceiptRequest request, ResponseCallback<GetReceiptResponse> callback, Session session) throws MintegrateException {
        this.callback = callback;
        this.request = request;
        this.session = session;
        deliverAll(request, callback);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void release() {

    }

    @Override
    public void cancel() {
        execute();
        callback = null;
    }

    private void loadReceipt() {

        // Copies token, transaction id, printer model and image type from the request, with cache
        // skipping turned off.
        receiptValidator = new ReceiptValidator();
        receiptValidator.setAuthToken(request.getAuthToken());
        receiptValidator.setTransactionRequestId(request.getTransactionRequestId());
        receiptValidator.setPrinterModel(request.getPrinterModel());
        receiptValidator.setImageType(request.getImageType());
        receiptValidator.setSkipCache(false);
        receiptValidator.submit(new ReceiptResponseListener(this));
    }

    @Override
    public void deliver(Object object) {
        switch (state) {

            // The validation request is submitted without being kept; its listener drives the next
            // step.
            case Initial:
                new ValidationRequest(AppContext.getContext().getPackageName(), "SEND_RECEIPT")
                        .submit(new ReceiptValidationListener(this));
                break;
            case LoadReceiptData:
                loadReceipt();
                break;
        }
    }

    @Override
    public void execute() {
        state = ReceiptState.Initial;
        if (receiptValidator != null) {
            receiptValidator.disconnect();
        }
    }

    @Override
    public void deliverAll(Object... objects) throws MintegrateException {
        for (Object object : objects) {
            if (object == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }
    }
}
