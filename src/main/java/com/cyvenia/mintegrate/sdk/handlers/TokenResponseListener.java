package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.TransactionTokenResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.TokenRequest;

class TokenResponseListener implements TokenRequest.TokenListener {

    final VirtualPaymentHandler payment;

    TokenResponseListener(VirtualPaymentHandler payment) {
        this.payment = payment;
    }

    @Override
    public void onTokenResponse(TransactionTokenResponse transactionTokenResponse) {
        // A null response or null code is posted as error 0, tagged with the GET_TOKEN ordinal.
        // Only a code equal to "200" moves on to the page. Any other code is posted as error 0,
        // the same as a null response.
        if (transactionTokenResponse == null || transactionTokenResponse.getResponseCode() == null) {
            MintegrateError.postErrorMessage(payment.callback, payment.session, 0,
                    "failed on getting transaction token", 0, VirtualPaymentHandler.VirtualPaymentState.GET_TOKEN.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        } else if (transactionTokenResponse.getResponseCode().compareToIgnoreCase("200") == 0) {
            // set the state
            payment.setState(VirtualPaymentHandler.VirtualPaymentState.LOADING_PAGE);

            // we got the token, now show the payment page
            payment.showPaymentPage(transactionTokenResponse.getTransactionToken());
        } else {
            MintegrateError.postErrorMessage(payment.callback, payment.session, 0,
                    "failed on getting transaction token", 0, VirtualPaymentHandler.VirtualPaymentState.GET_TOKEN.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        }
    }

    @Override
    public void onTokenError(ErrorHolder errorHolder) {
        // Unlike the null-response case, a token error marks the payment COMPLETED before the
        // error is posted.
        payment.setState(VirtualPaymentHandler.VirtualPaymentState.COMPLETED);
        MintegrateError.postErrorMessage(payment.callback, payment.session, errorHolder.getInternalError(),
                errorHolder.getInternalErrorMessage(), errorHolder.getExternalError(), VirtualPaymentHandler.VirtualPaymentState.GET_TOKEN.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
    }
}
