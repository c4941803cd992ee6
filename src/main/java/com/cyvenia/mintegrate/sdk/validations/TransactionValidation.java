package com.cyvenia.mintegrate.sdk.validations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online authorisation of a refund or a void of an earlier transaction.
 */
public class TransactionValidation extends OnlineAuthRequest {

    private boolean refund;
    private boolean voidTransaction;
    private String sourceTransactionRequestId;
    private String timeoutReference;

    public TransactionValidation() {
        super("/payments/submitRefund/v3");
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    /**
     * A void goes to the void service instead of the refund service.
     */
    public void setVoid(boolean voidTransaction) {
        this.voidTransaction = voidTransaction;
        setPath(voidTransaction ? "/payments/submitVoid" : "/payments/submitRefund/v3");
    }

    public void setSourceTransactionRequestId(String sourceTransactionRequestId) {
        this.sourceTransactionRequestId = sourceTransactionRequestId;
    }

    /**
     * Reference of an earlier attempt of this refund that timed out, so the server can match it.
     */
    public void setTimeoutReference(String timeoutReference) {
        this.timeoutReference = timeoutReference;
    }

    @Override
    protected JSONObject buildPayload() {
        JSONObject payload = super.buildPayload();
        if (payload == null) {
            return null;
        }
        try {
            payload.put("isRefund", refund);
            payload.put("isVoid", voidTransaction);
            payload.put("sourceTransactionRequestId", sourceTransactionRequestId);
            payload.put("timeoutReference", timeoutReference);
        } catch (JSONException e) {
            return null;
        }
        return payload;
    }
}
