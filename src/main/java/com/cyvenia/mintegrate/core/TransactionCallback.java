/*
 * Defines the card-transaction events an app receives on top of onError, from waiting for a card
 * through card removal, signature and completion.
 */
package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;

import java.util.ArrayList;

/**
 * Steps of a card transaction on the reader, shared by payments and refunds.
 */
public interface TransactionCallback extends ErrorCallback {

    void onCompletion(Session session, SubmitPaymentResponse response);

    void onProgress(String message);

    void onReaderStatusMessageReceived(String message);

    /**
     * Here percent is a float, while ReaderUpdateCallback reports it as an int.
     */
    void onUpdatingReader(String message, float percent);

    /**
     * Events that pass a Session expect the app to answer through it with next() or
     * nextWithParameter().
     */
    void onPrepareToWaitForCard(Session session, CardDetectionModeController controller);

    void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> applications);

    void onWaitForRemoveCard(Session session, SubmitPaymentResponse response);

    void onWaitForSignature(Session session, SubmitPaymentResponse response);

    void onWaitForSignatureVerification(Session session);
}
