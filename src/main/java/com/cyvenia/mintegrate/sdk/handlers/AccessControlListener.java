/*
 * Advances a virtual payment once its access-control validation returns, as a listener that reads
 * and writes the shared VirtualPaymentHandler's fields. A successful validation that arrives while
 * the payment is still in PROCESS_MAC stores the returned page URL, moves the payment to GET_TOKEN
 * and re-enters its deliver workflow. A failed validation is posted to the payment's callback as
 * an error marked as coming from the access control server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

import java.net.HttpURLConnection;

class AccessControlListener implements ValidationRequest.ValidationListener {

    final VirtualPaymentHandler payment;

    AccessControlListener(VirtualPaymentHandler payment) {
        this.payment = payment;
    }

    @Override
    public void onSuccess(ValidationResponse validationResponse) {
        // Both checks must pass; any other status code, or a payment already past PROCESS_MAC,
        // drops the response silently. The numeric comparison works because HTTP_OK is an int, so
        // the Integer unboxes.
        if (Integer.valueOf(validationResponse.getResponseCode()) == HttpURLConnection.HTTP_OK
                && payment.state == VirtualPaymentHandler.VirtualPaymentState.PROCESS_MAC) {
            // load the payment page with the one provided
            payment.pageTag = validationResponse.getCnpUrl();

            // The state changes before deliver runs, so deliver takes the GET_TOKEN step, and a
            // repeated onSuccess no longer passes the PROCESS_MAC check.
            payment.setState(VirtualPaymentHandler.VirtualPaymentState.GET_TOKEN);

            // simply pass a null object to this to carry
            // on the deliver workflow
            payment.deliver((Object) null);
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        MintegrateError.postErrorMessage(payment.callback, payment.session, errorHolder.getInternalError(),
                errorHolder.getInternalErrorMessage(), errorHolder.getExternalError(), 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }
}
