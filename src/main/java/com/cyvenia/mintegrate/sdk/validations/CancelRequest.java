/*
 * Sends a cancel of an earlier transaction. Callers set the EMV data, tokens, reference, reason
 * code and entry type, then call submit. submit checks the network, builds the signed adapter from
 * the base class, writes a JSON body and posts it through the cancel service. The reply goes to a
 * CancelCallback, which may call submit again after an EOF failure, so each call rebuilds the
 * adapter and body from the stored fields.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.NetworkChecker;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

public class CancelRequest extends BaseOnlineClient {
    protected static final String TAG = "k";
    /**
     * Counts attempts in the current submit sequence; submit raises it and CancelCallback resets
     * it to zero.
     */
    int retryCount = 0;
    private String emvData;
    private String transactionToken;

    private String transactionReference;
    private String authToken;
    private ApiServices.CancelService service;
    private String reversalReasonCode;
    private String posEntryType;

    public CancelRequest() {
        super(AppContext.getPaymentHost(), "/payments/submitCancel");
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

    public void setReversalReasonCode(String reversalReasonCode) {
        this.reversalReasonCode = reversalReasonCode;
    }

    public void setPosEntryType(String posEntryType) {
        this.posEntryType = posEntryType;
    }

    public String getPosEntryType() {
        return posEntryType;
    }

    public String getReversalReasonCode() {
        return reversalReasonCode;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void submit(CancelListener cancelListener) {

        // The flag is only set here and never cleared, so once mock mode is seen it stays on for
        // this object.
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }

        // An offline device gets error 70003 at once: no adapter or body is built, and retryCount
        // is left unchanged.
        if (!NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
            ErrorHolder errorHolder = new ErrorHolder();
            errorHolder.setInternalErrorMessage("Network not available");
            errorHolder.setExternalError(70003);
            cancelListener.onError(errorHolder);
            return;
        }

        buildRestAdapter();
        service = getRestAdapter().create(ApiServices.CancelService.class);

        // Location is sent as fixed "0" strings here, while the payment and refund bodies use the
        // last known location.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject deviceDetailObject = new JSONObject();
            deviceDetailObject.put("type", "PED");
            deviceDetailObject.put("vendor", "MIURA");
            deviceDetailObject.put("model", AppContext.getDeviceModel());
            deviceDetailObject.put("version", "1.0.0");
            deviceDetailObject.put("serialNumber", AppContext.getSerialNumber());


            // accumulate on a key that is not yet present stores the value just as put would.
            jsonObject.accumulate("deviceDetail", deviceDetailObject);
            // In org.json, passing a null value to put removes the key, so unset fields such as
            // emvData or authToken are left out of the body rather than sent as null.
            jsonObject.put("posEntryType", getPosEntryType());
            jsonObject.put("emvData", emvData);
            jsonObject.put("longitude", "0");
            jsonObject.put("latitude", "0");

            jsonObject.put("transactionReference", transactionReference);
            // Sends the time zone's display name, while the other requests send its ID.
            jsonObject.put("timezone", TimeZone.getDefault().getDisplayName());

            jsonObject.put("transactionToken", transactionToken);
            jsonObject.put("authToken", getAuthToken());
            jsonObject.put("sdkVersion", "4.1.1cp");
            jsonObject.put("platformType", "Android");
            jsonObject.put("reversalReasonCode", getReversalReasonCode());

        } catch (JSONException e) {
            e.printStackTrace();
            cancelListener.onError(ErrorFactory.createError("",
                    0, 10011));
            return;

        }

        // Counted just before sending, so CancelCallback can limit EOF resends to three attempts
        // in all.
        retryCount++;
        TypedString typedString = new TypedString(jsonObject.toString());

        service.submitCancel(typedString, new CancelCallback(this, cancelListener));
    }

    public interface CancelListener {
        void onSuccess(OnlineAuthResponse authResponse);

        void onError(ErrorHolder errorHolder);
    }
}
