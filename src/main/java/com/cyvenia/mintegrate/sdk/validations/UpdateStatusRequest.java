/*
 * Sends the transaction's final EMV status as JSON to the update status path on the payment host.
 * The body carries the auth token, which also goes out as the X-AuthToken header, plus the app
 * package name and fixed SDK version and platform fields. The setters only store values;
 * setCallback builds the body and sends it, so every setter must run first. Field names differ on
 * the wire: the reference goes out as transactionRequestId, the receipt number as emvData and the
 * transaction code as posEntryType. With ReplyCallback.ANY, any non-null reply reaches onResponse.
 */
package com.cyvenia.mintegrate.sdk.validations;

import android.content.Context;

import com.cyvenia.mintegrate.core.responses.UpdateTransactionStatusResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

/**
 * Tells the payment server the card's final status of a transaction (the second-generation EMV
 * data). The update is sent when the callback is set; every reply goes to the callback, which
 * checks its code.
 */
public class UpdateStatusRequest extends BaseOnlineClient {

    /**
     * Used only for getPackageName(), sent as appPackage. It must not be null: that call runs
     * inside the body build, where only JSONException is caught.
     */
    private final Context context;
    private String authToken;
    private String transactionReference;
    private String receiptNumber;
    private String transactionCode;

    public UpdateStatusRequest(Context context) {
        super(AppContext.getPaymentHost(), "/payments/updateTransactionStatus");
        this.context = context;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    /**
     * The second-generation EMV data the reader produced.
     */
    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setCallback(final UpdateStatusListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        // Mock mode is only ever switched on here, never off.
        buildRestAdapter();
        // A null token becomes an empty header, and org.json then drops the body's authToken key.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("authToken", authToken);
            body.put("transactionRequestId", transactionReference);
            body.put("emvData", receiptNumber);
            body.put("posEntryType", transactionCode);
            body.put("appPackage", context.getPackageName());
            body.put("sdkVersion", "4.1.1cp");
            body.put("platformType", "Android");
        } catch (JSONException e) {
            // 10013 here matches the code of this request's callback; internal code 0 marks a
            // local failure.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 10013));
            return;
        }
        getRestAdapter().create(ApiServices.UpdateStatusService.class).updateStatus(new TypedString(body.toString()),
                new ReplyCallback<UpdateTransactionStatusResponse>(UpdateTransactionStatusResponse.class,
                        "UpdateTransactionStatus Network Failure", ReplyCallback.ANY) {
                    @Override
                    void onReply(UpdateTransactionStatusResponse reply) {
                        listener.onResponse(reply);
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        listener.onError(error);
                    }

                    @Override
                    int externalCode(int responseCode) {
                        return 10013;
                    }
                });
    }

    public interface UpdateStatusListener {
        void onResponse(UpdateTransactionStatusResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
