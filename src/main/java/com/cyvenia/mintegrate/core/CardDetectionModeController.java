package com.cyvenia.mintegrate.core;

/**
 * Handed to the app while the reader waits for a card, so the app can switch between chip/swipe
 * and contactless. Contactless is offered only when the reader and the region support it.
 */
public class CardDetectionModeController {

    public enum CARD_DETECTION_MODE {
        CHIP_SWIPE,
        CONTACTLESS,
        ALL
    }

    /**
     * Receives the mode the app picked.
     */
    public interface CardDetectionModeEvent {
        void onNewPaymentMode(CARD_DETECTION_MODE cardDetectionMode);
    }

    private final CardDetectionModeEvent event;
    private boolean contactlessSupported;

    public CardDetectionModeController(CardDetectionModeEvent event) {
        this.event = event;
    }

    /**
     * Whether the app may offer contactless as a mode.
     */
    public boolean isContactlessSupported() {
        return contactlessSupported;
    }

    public void setContactlessSupported(boolean contactlessSupported) {
        this.contactlessSupported = contactlessSupported;
    }

    /**
     * Restarts the card wait in the given mode; the running transaction rejects contactless when
     * it is not supported.
     */
    public void setCardDetectionMode(CARD_DETECTION_MODE mode) {
        if (event != null) {
            event.onNewPaymentMode(mode);
        }
    }
}
