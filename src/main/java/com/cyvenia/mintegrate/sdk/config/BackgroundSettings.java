/*
 * Holds constants for background handling: a 90-second timeout in milliseconds and a message.
 */
package com.cyvenia.mintegrate.sdk.config;

public class BackgroundSettings {

    //90 seconds
    public static final int BACKGROUND_TIMEOUT_MS = 90 * 1000;

    public static final String BACKGROUND_MESSAGE = "Application is in background";
}
