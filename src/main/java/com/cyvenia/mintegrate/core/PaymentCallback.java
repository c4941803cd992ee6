/*
 * Adds payment-only events to the transaction steps: add-on feature state changes and a duplicate
 * transaction.
 */
package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;

/**
 * Callback of a card payment.
 */
public interface PaymentCallback extends TransactionCallback {

    void onAddOnFeatureStateChanged(AddOnFeatureResponse response);

    void onDuplicateTransactionFound(Session session);
}
