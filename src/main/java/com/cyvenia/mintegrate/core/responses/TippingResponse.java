/*
 * Reports a tipping add-on step, and getType always returns Tipping. The tip amount, held as text,
 * and the state, waiting or complete, are plain fields that stay null until set.
 */
package com.cyvenia.mintegrate.core.responses;

public class TippingResponse extends AddOnFeatureResponse {
    public enum TippingState {
        WaitForTipping, Complete
    }

    private String tipAmount;
    private TippingState tippingState;

    public String getTipAmount() {
        return tipAmount;
    }

    public TippingState getTippingState() {
        return tippingState;
    }

    @Override
    public AddOnFeatureType getType() {
        return AddOnFeatureType.Tipping;
    }

    public void setTipAmount(final String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTippingState(final TippingState tippingState) {
        this.tippingState = tippingState;
    }
}
