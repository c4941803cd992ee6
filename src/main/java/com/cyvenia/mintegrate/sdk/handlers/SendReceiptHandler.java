/*
 * Sends a transaction receipt through a small state machine: each deliver call acts on the current
 * state, and the two callback classes set the next state and call deliver again. From Initial it
 * runs an access check for "SEND_RECEIPT". A 200 moves to WaitingForSendingReceipt and submits the
 * receipt with the request's token, transaction ID, SMS and email. A 200 from that moves to
 * Completed and notifies the callback. cancel and release stop the receipt request, return to
 * Initial and drop the callback.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.ReceiptDeliveryRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

/**
 * Handles sending a receipt for a transaction after access control validation.
 */
public class SendReceiptHandler implements RequestHandle {

    private static final String	TAG	= "SendReceiptHandler";
    /**
     * Package-private so the callback classes can read the callback and session and set the state
     * directly.
     */
    DefaultCallback				callback;
    SendReceiptState			state;
    Session						session;

    private SendReceiptRequest request;
    private ReceiptDeliveryRequest	receiptValidator;

    protected enum SendReceiptState {
        Initial, WaitingForSendingReceipt, WaitingForPrinterSelection, Completed;

        public static SendReceiptState fromName(String name){
            // Enum.valueOf throws IllegalArgumentException when the name matches no constant.
            return Enum.valueOf(SendReceiptState.class, name);
        }

        public static SendReceiptState[] copyOfValues(){
            return SendReceiptState.values().clone();
        }
    }

    public SendReceiptHandler(SendReceiptRequest request, DefaultCallback callback, Session session)
        throws MintegrateException {
        this.state = SendReceiptState.Initial;
        this.callback = callback;
        this.request = request;
        this.session = session;

        // Only the request and the callback are checked here, so a null session is accepted.
        deliverAll(request, callback);
    }

    @Override
    public void deliver(Object object) {
        switch (state) {
            case Initial:
                submitValidationAccess();
                break;
            case WaitingForSendingReceipt:
                startReceiptValidation();
                break;
            case Completed:
                callback.onCompletion(session);
                break;
            case WaitingForPrinterSelection:
            default:
                break;
        }
    }

    private void submitValidationAccess() {
        ValidationRequest request = new ValidationRequest(AppContext.getContext().getPackageName(), "SEND_RECEIPT");
        request.submit(new SendReceiptValidationCallback(this));
    }

    private void startReceiptValidation() {
        receiptValidator = new ReceiptDeliveryRequest(
                request.getAuthToken(),
                request.getTransactionRequestId(),
                request.getSMS(), request.getEmail());
        receiptValidator.submit(new SendReceiptResponseCallback(this));
    }

    @Override
    public void cancel() {
        // execute resets the state to Initial and disconnects any receipt request. The callback is
        // then cleared, so SendReceiptResponseCallback ignores a reply that arrives later.
        execute();
        callback = null;
    }

    @Override
    public void release() {
        cancel();
    }

    @Override
    public void execute() {
        state = SendReceiptState.Initial;
        if(receiptValidator != null) receiptValidator.disconnect();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void deliverAll(Object... objects) throws MintegrateException {
        for (Object obj : objects) {
            if (obj == null)
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
        }
    }
}
