package com.cyvenia.mintegrate.core;

/**
 * Callback of a reader update: progress, the update-required prompt and completion.
 */
public interface ReaderUpdateCallback extends DefaultCallback {

    void onReaderUpdateRequired(Session session);

    void onUpdatingReader(String message, int percent);
}
