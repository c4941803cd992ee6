package com.cyvenia.mintegrate.sdk.handlers;

import java.util.UUID;

/**
 * Settings of the refund and void handlers.
 */
final class AppSettings {

    private AppSettings() {
    }

    /**
     * A new reference for this attempt, sent with a refund or void that may repeat one that timed
     * out, so the server can match the two.
     */
    static String getTimeoutReference() {
        return UUID.randomUUID().toString();
    }
}
