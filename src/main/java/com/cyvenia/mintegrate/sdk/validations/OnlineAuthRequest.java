/*
 * Builds and posts a card payment authorisation. Callers set the EMV data, tokens, amount,
 * optional notes, GST description, external data and a TransactionOptions config, then call
 * submit. submit builds the signed adapter, turns the fields into a JSON body with buildPayload,
 * posts it to this request's path through the payment service, and hands the reply to
 * OnlineAuthCallback. That callback may call submit again after an EOF failure, so each call
 * rebuilds the adapter and body from the stored fields. In mock mode the amount reaches the
 * MockClient through configureMock.
 */
package com.cyvenia.mintegrate.sdk.validations;

import android.location.Location;

import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.LocationProvider;
import com.cyvenia.mintegrate.sdk.validations.mock.MockClient;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

public class OnlineAuthRequest extends BaseOnlineClient {
    protected static final String TAG = "i";
    protected boolean online;
    /**
     * Attempt counter shared with OnlineAuthCallback; it is raised before each send and cleared on
     * success or on the final failure.
     */
    int retryCount;
    private String emvData;
    private String transactionToken;
    private String transactionAmount;
    private String authToken;
    private String notes;
    private String entryType;
    private ApiServices.PaymentService service;
    private boolean fallbackFlag;
    private JSONObject externalData;
    private String gstDescription;
    private String surcharge = "0";
    private boolean supplementaryFlag;

    public OnlineAuthRequest(String path) {
        super(AppContext.getPaymentHost(), path);
        TerminalResult config = RegionConfigStore.getInstance().getConfig(AppContext.getRegion());
        // A region with no stored config counts as not online.
        online = config != null ? config.isApproved() : false;
        retryCount = 0;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public JSONObject getExternalData() {
        return externalData;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isFallbackFlag() {
        return fallbackFlag;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getGstDescription() {
        return gstDescription;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public boolean isSupplementaryFlag() {
        return supplementaryFlag;
    }

    /**
     * Returns null on any JSONException, which submit turns into error 10001. The method is
     * protected, so a subclass can override it to change the body.
     */
    protected JSONObject buildPayload() {

        JSONObject deviceDetailObject = new JSONObject();
        JSONObject cardDetailObject = new JSONObject();
        try {

            deviceDetailObject.put("type", "PED");
            deviceDetailObject.put("vendor", "MIURA");
            deviceDetailObject.put("model", AppContext.getDeviceModel());
            deviceDetailObject.put("version", "1.0.0");
            deviceDetailObject.put("serialNumber", AppContext.getSerialNumber());
            // The device detail is nested inside the same object that carries the card fields.
            cardDetailObject.accumulate("deviceDetail", deviceDetailObject);

            Location loc = LocationProvider.getLastLocation();

            // With a known location the coordinates go in as numbers; without one, both become the
            // string "0".
            if (loc != null) {
                cardDetailObject.put("longitude", loc.getLongitude());
                cardDetailObject.put("latitude", loc.getLatitude());
            } else {
                cardDetailObject.put("longitude", "0");
                cardDetailObject.put("latitude", "0");
            }

            cardDetailObject.put("posEntryType", getEntryType());
            cardDetailObject.put("emvData", emvData);
            // getConfig() must have been set before submit, because its supplementary EMV data is
            // read here.
            cardDetailObject.put("supplementaryEmvData", getConfig().getSupplementaryEmvData());
            cardDetailObject.put("transactionAmount", transactionAmount);
            // Sends the zone ID, such as Europe/London, rather than its display name.
            cardDetailObject.put("timezone", TimeZone.getDefault().getID());
            cardDetailObject.put("transactionToken", getTransactionToken());
            cardDetailObject.put("authToken", getAuthToken());
            // In org.json a null value passed to put drops the key, so unset notes, GST
            // description or external data are left out of the body.
            cardDetailObject.put("notes", getNotes());
            cardDetailObject.put("gstDescription", getGstDescription());
            cardDetailObject.put("externalData", getExternalData());
            cardDetailObject.put("sdkVersion", "4.1.1cp");
            cardDetailObject.put("platformType", "Android");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return cardDetailObject;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setGstDescription(String gstDescription) {
        this.gstDescription = gstDescription;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setSupplementaryFlag(boolean supplementaryFlag) {
        this.supplementaryFlag = supplementaryFlag;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setExternalData(JSONObject externalData) {
        this.externalData = externalData;
    }

    public void setFallbackFlag(boolean fallbackFlag) {
        this.fallbackFlag = fallbackFlag;
    }

    public void submit(AuthListener authListener) {
        buildRestAdapter();
        service = getRestAdapter().create(ApiServices.PaymentService.class);
        JSONObject jsonObject = buildPayload();
        if (jsonObject == null) {
            authListener.onError(ErrorFactory.createError("", 0,
                            10001)
            );
            return;
        }

        // The first slash is removed before the path goes to the service, so "/payments/purchase"
        // becomes "payments/purchase". replaceFirst removes the first slash wherever it is, so
        // "a/b" would become "ab".
        String url = getPath().replaceFirst("/", "");
        // Counted before posting, so the callback's EOF limit allows three attempts in all.
        retryCount++;
        TypedString typedString = new TypedString(jsonObject.toString());
        service.post(url, typedString,
                new OnlineAuthCallback(this, authListener));
    }

    @Override
    protected void configureMock(MockClient mockClient) {
        mockClient.setAmount(transactionAmount);
    }

    public interface AuthListener {
        void onSuccess(OnlineAuthResponse authResponse);

        void onError(ErrorHolder errorHolder);
    }
}
