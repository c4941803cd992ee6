package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

/**
 * Callback of a refund or void; the merchant confirms with a password before the card step.
 */
public interface RefundCallback extends TransactionCallback {

    void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse response);
}
