/*
 * Extends the chip-and-PIN payment flow with a tip step on the reader, placed at the security
 * check. When tipping is enabled, the global state becomes 5, and deliver starts a tipping service
 * on the reader connection while reader data is routed to that service. TippingEventListener
 * reports the entered tip, which is added to the amount; the state then moves to 6 and the normal
 * flow resumes. The tip is sent with online authorisation, and a release or cancel during tipping
 * closes the service.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;

import com.cyvenia.mintegrate.chipandpin.driver.services.MIURATippingService;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.responses.TippingResponse;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.validations.OnlineAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.PaymentOnlineAuthRequest;

import java.math.BigInteger;

public class TippingHandler extends ChipAndPinSubmitHandler {

    private static final String TAG = "com.cyvenia.mintegrate.sdk.c.al";
    /**
     * Read once in the constructor, so later changes to the request do not switch the tip step on
     * or off.
     */
    private boolean                         tippingEnabled         = false;
    MIURATippingService                     tippingService;
    SubmitPaymentRequest                    paymentRequest;
    PaymentCallback                         paymentCallback;

    public TippingHandler(final SubmitPaymentRequest submitPaymentRequest,
                          final PaymentCallback paymentCallback, final Session session, final Activity currentActivity)
            throws MintegrateException {
        super(submitPaymentRequest, currentActivity, session);

        this.paymentCallback = paymentCallback;
        this.paymentRequest = submitPaymentRequest;
        tippingEnabled = paymentRequest.isTippingEnabled();

        setCallback(paymentCallback);
        deliverAll(currentActivity, submitPaymentRequest, paymentCallback);

    }

    private void handleConnectionLost() {
        if (this.tippingService != null) {
            this.tippingService.close();
        }
    }

    @Override
    public void release() {
        super.release();

        // 5: tipping in progress, 7: done
        if (getGlobalState() == 5) {
            // Runs after super.release. A release during tipping closes the service, marks the
            // step done so that a second release does nothing more, and reports error 10001.
            handleConnectionLost();
            setGlobalState(7);
            postError(paymentCallback, session, 0, null,
                    10001,
                    getState().ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
        }
    }

    @Override
    public void onSecurityCheck() {
        // With tipping on, the inherited security check is not called here; deliver runs the tip
        // step first.
        if (tippingEnabled) {
            setGlobalState(5);
            deliver(null);
        } else {
            super.onSecurityCheck();
        }
    }

    @Override
    protected OnlineAuthRequest createOnlineValidator() {
        PaymentOnlineAuthRequest validator = new PaymentOnlineAuthRequest();
        validator.setPaymentData(transactionData.getPaymentData());
        validator.setSurchargeAmount(paymentRequest.getSurchargeAmount());
        validator.setTippingEnabled(paymentRequest.isTippingEnabled());
        String tipAmount = paymentRequest.getTipAmount();
        // A null or empty tip is sent as "0", so the validator always receives a tip amount.
        if (tipAmount != null && !tipAmount.equals(""))
            validator.setTipAmount(tipAmount);
        else
            validator.setTipAmount("0");
        return validator;
    }

    @Override
    protected void onCleanup() {
        // Moves to waiting for the duplicate-transaction decision and asks the app for that
        // decision.
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision);
        paymentCallback.onDuplicateTransactionFound(session);
    }

    /**
     * Adds the tip to the request amount as integers: an amount of "2500" and a tip of "300" give
     * "2800". A string that is not an integer makes BigInteger throw NumberFormatException.
     */
    private String sendReceiptByType(String tipAmount) {
        BigInteger baseAmount = new BigInteger(paymentRequest.getAmount());
        BigInteger tip = new BigInteger(tipAmount);
        baseAmount = baseAmount.add(tip);

        return baseAmount.toString();
    }

    @Override
    public void deliver(Object object){
        if (getGlobalState() != 5) {
            super.deliver(object);
        }else{
            // Registers for reader data so that onDataReceived can pass bytes to the tipping
            // service while the state stays 5.
            ReaderController.getInstance().addListener(this);
            tippingService = new MIURATippingService(ReaderController.getInstance().getConnector());
            tippingService.startTipping(paymentRequest.getAmount(), new TippingEventListener(this));

            TippingResponse tippingResponse = new TippingResponse();
            tippingResponse.setTippingState(TippingResponse.TippingState.WaitForTipping);
            paymentCallback.onAddOnFeatureStateChanged(tippingResponse);
        }
    }

    @Override
    public void cancel() {
        if (getGlobalState() == 5) {
            handleConnectionLost();
        }
        super.cancel();
    }

    void validatePin(String tipAmount) {
        // With no payment callback, nothing happens: the state stays as it is and the payment does
        // not resume.
        if(paymentCallback != null) {
            TippingResponse tipping = new TippingResponse();
            tipping.setTippingState(TippingResponse.TippingState.Complete);
            tipping.setTipAmount(tipAmount);
            paymentCallback.onAddOnFeatureStateChanged(tipping);
            // The amount is replaced before deliver, so the resumed flow uses the total that
            // includes the tip.
            paymentRequest.setAmount(sendReceiptByType(tipAmount));
            // Any value other than 5 makes deliver and onDataReceived use the parent behaviour
            // again.
            setGlobalState(6);
            deliver(null);
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        if (getGlobalState() != 5) {
            super.onDataReceived(data);
        }else{
            tippingService.onDataReceived(data);
        }
    }
}
