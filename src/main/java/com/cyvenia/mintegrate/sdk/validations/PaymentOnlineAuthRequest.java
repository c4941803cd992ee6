/*
 * Extends the card payload built by OnlineAuthRequest with payment mode, surcharge, tip and
 * tipping flag, and sends it to the purchase path.
 */
package com.cyvenia.mintegrate.sdk.validations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online authorisation of a purchase; adds the payment mode, surcharge and tip to the card
 * payload.
 */
public class PaymentOnlineAuthRequest extends OnlineAuthRequest {

    private String paymentData;
    private String surchargeAmount;
    private String tipAmount;
    private boolean tippingEnabled;

    public PaymentOnlineAuthRequest() {
        super("/payments/submitPurchase/v3");
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTippingEnabled(boolean tippingEnabled) {
        this.tippingEnabled = tippingEnabled;
    }

    @Override
    protected JSONObject buildPayload() {
        JSONObject payload = super.buildPayload();
        // A null base payload means it could not be built; that null is passed on unchanged, and a
        // failure here is reported the same way.
        if (payload == null) {
            return null;
        }
        try {
            payload.put("paymentMode", paymentData);
            // An explicit surcharge wins over the inherited value: setSurchargeAmount("1.50")
            // sends 1.50 whatever getSurcharge() returns, and only a null field falls back to
            // getSurcharge().
            payload.put("surchargeAmount", surchargeAmount == null ? getSurcharge() : surchargeAmount);
            payload.put("tippingEnabled", tippingEnabled);
            payload.put("tipAmount", tipAmount);
        } catch (JSONException e) {
            return null;
        }
        return payload;
    }
}
