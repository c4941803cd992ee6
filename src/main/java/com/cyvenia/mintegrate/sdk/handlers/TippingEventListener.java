package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURATippingService;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;

/**
 * Receives tip-entry results from the reader's tipping service for TippingHandler.
 */
class TippingEventListener implements MIURATippingService.MIURATippingListener {

    final TippingHandler tippingHandler;

    TippingEventListener(TippingHandler tippingHandler){
        this.tippingHandler = tippingHandler;
    }

    @Override
    public void onError(MIURAError error) {
        // The service is closed before error 10035 is posted. The global state becomes 7 (done),
        // so a later release does not close the service again or post 10001.
        tippingHandler.tippingService.close();
        tippingHandler.setGlobalState(7);
        tippingHandler.postError(tippingHandler.paymentCallback, tippingHandler.session, 0, "",
                10035,
                0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
    }

    @Override
    public void onTipEntered(String tipAmount) {
        // Closed first so the reader stops tip entry before the payment continues.
        tippingHandler.tippingService.close();

        // Stored so createOnlineValidator sends the tip. validatePin then tells the app the tip is
        // complete, adds it to the amount and resumes the payment.
        tippingHandler.paymentRequest.setTipAmount(tipAmount);
        tippingHandler.validatePin(tipAmount);
    }
}
