/*
 * Posts the auth token, transaction request id, SMS number and email address as JSON to the
 * receipts path on the transactions host, and also sends the token as the X-AuthToken header. All
 * four values are fixed at construction, so one instance describes one delivery. The callback is
 * built with ReplyCallback.ANY. A null reply still reaches onError with code 10001, and transport
 * failures take their code from ErrorFactory.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.SendReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

/**
 * Asks the notification service to send a transaction's receipt by SMS and/or email.
 */
public class ReceiptDeliveryRequest extends BaseOnlineClient {

    /**
     * Set only in the constructor; a null sms or email is left out of the JSON body by org.json's
     * put, so a delivery can name just one channel.
     */
    private final String authToken;
    private final String transactionRequestId;
    private final String sms;
    private final String email;

    public ReceiptDeliveryRequest(String authToken, String transactionRequestId, String sms, String email) {
        super(AppContext.getTransactionsUrl(), "/notifications/v1/receipts");
        this.authToken = authToken;
        this.transactionRequestId = transactionRequestId;
        this.sms = sms;
        this.email = email;
    }

    /**
     * Server replies go to onSuccess whatever their code; SendReceiptHandler reads the code.
     */
    public void submit(final ReceiptDeliveryListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        // A null token becomes an empty header value, while the body's authToken key is dropped.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("authToken", authToken);
            body.put("transactionRequestId", transactionRequestId);
            body.put("sms", sms);
            body.put("email", email);
        } catch (JSONException e) {
            // Body build failures use 10001, not the 50001 of this request's callback.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 10001));
            return;
        }
        getRestAdapter().create(ApiServices.ReceiptService.class).sendReceipt(new TypedString(body.toString()),
                new ReplyCallback<SendReceiptResponse>(SendReceiptResponse.class, "SendReceipt Network Failure", ReplyCallback.ANY) {
                    @Override
                    void onReply(SendReceiptResponse reply) {
                        listener.onSuccess(reply);
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        listener.onError(error);
                    }

                    @Override
                    int externalCode(int responseCode) {
                        return 50001;
                    }
                });
    }

    public interface ReceiptDeliveryListener {
        void onSuccess(SendReceiptResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
