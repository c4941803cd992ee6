/*
 * Builds a signature confirmation JSON body from values given through the setters and posts it
 * asynchronously to the payments signatureConfirmation path, reporting through a
 * SignatureConfirmationListener. submit first checks the network and reports 70003 without sending
 * when none is available; a JSON build error reports 10013. Every send raises retryCount, which
 * SignatureConfirmationCallback reads to allow up to three sends on EOFException and resets on a
 * reply. The body is read from the fields at send time, so the setters must be called before
 * submit.
 */
package com.cyvenia.mintegrate.sdk.validations;

import android.content.Context;

import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.NetworkChecker;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.mime.TypedString;

/**
 * Request class to perform SignatureConfirmation Rest calls
 */
public class SignatureConfirmationRequest extends BaseOnlineClient {

    protected static final String TAG = "I";

    private String referenceId;
    private String deviceIp;
    private String transactionReference;
    private String authToken;
    private String posEntryType;
    private String signatureImage;

    private String emvData;
    private Context context;

    private ApiServices.SignatureConfirmationService confirmationService;
    /**
     * Sends since the last reply or final failure; package-private so
     * SignatureConfirmationCallback can read and reset it.
     */
    int retryCount = 0;

    /**
     * @param context The App Context
     */
    public SignatureConfirmationRequest(Context context) {
        // The base URL comes from AppContext's payments URL; the path is fixed.
        super(AppContext.getPaymentsUrl(), "/payments/signatureConfirmation");
        this.context = context;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setPosEntryType(String posEntryType) {
        this.posEntryType = posEntryType;
    }

    public String getEmvData() {
        return emvData;
    }

    public String getPosEntryType() {
        return posEntryType;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public void setSignatureImage(String signatureImage) {
        this.signatureImage = signatureImage;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Method to resolve the rest url and execute the request asynchronously
     */
    public void submit(final SignatureConfirmationListener listener) {

        // useMock is only ever set to true here and is never cleared on this instance.
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        // Returns before any adapter is built or retryCount is changed, so no send happens.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            ErrorHolder errorHolder = new ErrorHolder();
            errorHolder.setInternalErrorMessage("Network not available");
            errorHolder.setExternalError(70003);
            listener.onError(errorHolder);
            return;
        }
        buildRestAdapter();

        // The adapter and service are rebuilt on each submit, including EOF resubmits from the
        // callback.
        confirmationService = getRestAdapter().create(ApiServices.SignatureConfirmationService.class);
        // A new callback for each send binds this request, for the shared retryCount, to the
        // listener.
        Callback callback = new SignatureConfirmationCallback(this, listener);

        JSONObject requestObj = new JSONObject();
        try {
            // Create a nested JSON object for device details
            JSONObject deviceDetailsJson = new JSONObject();
            deviceDetailsJson.put("type", "PED");
            deviceDetailsJson.put("vendor", "MIURA");
            deviceDetailsJson.put("model", AppContext.getDeviceModel());
            deviceDetailsJson.put("version", "1.0.0");
            // On a fresh object, accumulate stores the device object directly under deviceDetail,
            // the same as put.
            requestObj.accumulate("deviceDetail", deviceDetailsJson);
            requestObj.put("transactionReference", transactionReference);
            requestObj.put("deviceIP", deviceIp);
            requestObj.put("signatureImage", signatureImage);
            // Location is always sent as 0,0 with a fixed timezone, whatever the device reports.
            requestObj.put("longitude", "0");
            requestObj.put("latitude", "0");
            requestObj.put("timezone", "Australia/Sydney");
            // org.json drops a key when put with null, so any field never set is left out of the
            // body.
            requestObj.put("authToken", getAuthToken());
            requestObj.put("posEntryType", getPosEntryType());
            requestObj.put("emvData", getEmvData());
            requestObj.put("sdkVersion", "4.1.1cp");
            requestObj.put("platformType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ErrorFactory.create("", 0, 10013));
            return;
        }

        // Raised only after the body is built, so a JSON error is not counted as a send.
        retryCount += 1;
        // The body goes out as a raw string rather than through a converter.
        TypedString jsonString = new TypedString(requestObj.toString());
        confirmationService.confirmSignature(jsonString, callback);
    }

    /**
     * Listener interface
     * Dispatches the success results or failure errors to the caller
     */
    public interface SignatureConfirmationListener {

        public void onSuccess(OnlineAuthResponse response);

        public void onError(ErrorHolder errorHolder);
    }
}
