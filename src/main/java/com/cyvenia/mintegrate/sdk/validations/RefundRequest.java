/*
 * Prepares a refund request. Callers set the amount, tokens and notes, plus the transaction
 * reference and merchant signature image when references are required, then call submit. submit
 * builds the signed adapter from the base class, creates the payment service and writes the JSON
 * body, reporting error 10001 if writing fails. The static referenceRequired flag is shared by
 * every instance, so setting it changes the body of every later refund.
 */
package com.cyvenia.mintegrate.sdk.validations;

import android.location.Location;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.LocationProvider;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundRequest extends BaseOnlineClient {
    protected static final String TAG = "m";
    /**
     * Attempt counter shared with RefundCallback2, which resets it on success or on the final
     * failure.
     */
    int retryCount = 0;
    private String transactionAmount;
    private String transactionToken;
    private ApiServices.PaymentService service;
    private String transactionReference;
    private String merchantSignatureImage;
    private String notes;
    /**
     * Static, so a single setting applies to every RefundRequest in the process until it is
     * changed.
     */
    private static boolean referenceRequired;
    private String authToken;

    public RefundRequest() {
        super(AppContext.getPaymentHost(), null);
    }


    public static boolean isReferenceRequired() {
        return referenceRequired;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setMerchantSignatureImage(String merchantSignatureImage) {
        this.merchantSignatureImage = merchantSignatureImage;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public String getNotes() {
        return notes;
    }

    public String getMerchantSignatureImage() {
        return merchantSignatureImage;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public static void setReferenceRequired(boolean bItsItsReferenceRequired) {
        referenceRequired = bItsItsReferenceRequired;
    }

    public void submit(RefundListener refundListener) {
        buildRestAdapter();
        service = getRestAdapter().create(ApiServices.PaymentService.class);
        JSONObject jsonObject = new JSONObject();

        try {
            Location loc = LocationProvider.getLastLocation();

            // With a known location the coordinates go in as numbers; without one, both become the
            // string "0".
            if (loc != null) {
                jsonObject.put("longitude", loc.getLongitude());
                jsonObject.put("latitude", loc.getLatitude());
            } else {
                jsonObject.put("longitude", "0");
                jsonObject.put("latitude", "0");
            }

            // In org.json a null value passed to put drops the key, so unset amount, tokens or
            // notes are left out of the body.
            jsonObject.put("transactionAmount", transactionAmount);
            jsonObject.put("timezone", TimeZone.getDefault().getID());
            jsonObject.put("transactionToken", getTransactionToken());
            jsonObject.put("authToken", getAuthToken());
            jsonObject.put("notes", getNotes());
            jsonObject.put("sdkVersion", "4.1.1cp");
            jsonObject.put("platformType", "Android");
            // When references are required, the reference is always added, and the signature image
            // is added only when the current region's config reports isEmailed.
            if (isReferenceRequired()) {
                jsonObject.put("transactionReference",
                        getTransactionReference());
                if (RegionConfigStore.getInstance().
                        getConfig(AppContext.getRegion())
                        .isEmailed()) {
                    jsonObject.put("merchantSignatureImage",
                            getMerchantSignatureImage());
                }
            }

        } catch (JSONException e) {
            // A JSON failure reports error 10001 with an empty message and stops the submit.
            e.printStackTrace();
            refundListener.onError(ErrorFactory.createError("", 0,
                            10001)
            );
            return;
        }

        throw null;
    }

    public interface RefundListener {
        void onSuccess(OnlineAuthResponse response);

        void onError(ErrorHolder error);
    }

}
