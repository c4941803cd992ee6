/*
 * Adapts PaymentClient events to the virtual payment's callback. Page-loaded, progress and error
 * events are forwarded only while a callback is set, errors carrying the payment's session. A
 * payment response first marks the payment COMPLETED and then hands the response to the payment
 * handler.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.payment.PaymentClient;

class PaymentCallbackAdapter implements PaymentClient.PaymentListener {

    final VirtualPaymentHandler payment;

    PaymentCallbackAdapter(VirtualPaymentHandler payment) {
        this.payment = payment;
    }

    @Override
    public void onPageLoaded() {
        if (payment.callback != null) {
            payment.callback.onPageLoaded();
        }
    }

    @Override
    public void onPaymentProgress() {
        if (payment.callback != null) {
            payment.callback.onPaymentProgress();
        }
    }

    @Override
    public void onPaymentError(MintegrateError.Error error) {
        if (payment.callback != null) {
            payment.callback.onError(payment.session, error);
        }
    }

    @Override
    public void onPaymentResponse(SubmitPaymentResponse response) {
        // COMPLETED is set before handling, so the handler already sees a finished payment when it
        // processes the response.
        payment.setState(VirtualPaymentHandler.VirtualPaymentState.COMPLETED);
        payment.handlePaymentResponse(response);
    }
}
