package com.cyvenia.mintegrate.chipandpin.driver.dto;

/**
 * Card-level flags of the running transaction: whether EFTPOS (debit) processing applies and
 * whether the card was removed before the transaction finished.
 */
public class CardConfig {
    private boolean eftposSupported;
    private boolean cardRemoved;

    public boolean isEftposSupported() {
        return eftposSupported;
    }

    public boolean isCardRemoved() {
        return cardRemoved;
    }

    public void setEftposSupported(boolean eftposSupported) {
        this.eftposSupported = eftposSupported;
    }

    public void setCardRemoved(boolean cardRemoved) {
        this.cardRemoved = cardRemoved;
    }
}
