/*
 * Sends the SDK validation request. It signs the validate path with the API secret, puts the
 * signature, API key, timestamp, version, bundle id and operation into query parameters, and sends
 * them through ValidationService with a ValidationCallback. The base URL is the baseUrl of the
 * current region's config. retryCount is shared with the callback, which resubmits through submit
 * on EOFException.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.SignatureBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

/**
 * Request class to perform Validation Rest calls
 */
public class ValidationRequest extends BaseOnlineClient {

    private String className = ValidationRequest.class.getName();
    private final int versionErrorCode = 1028;

    private String bundleId;
    private String sdkOperation;
    int retryCount;

    /**
     * @param bundleId     App Bundle Id
     * @param sdkOperation The sdk operation to execute
     */
    public ValidationRequest(String bundleId, String sdkOperation) {
        // The region must have a stored config, because its base URL is read directly.
        super(RegionConfigStore.getInstance().getConfig(AppContext.getRegion()).getBaseUrl(), "/mintegrate/validate/v4");
        this.bundleId = bundleId;
        this.sdkOperation = sdkOperation;
        retryCount = 0;
    }

    /**
     * Method to resolve the rest url and execute the request asynchronously
     */
    public void submit(final ValidationListener listener) {

        // Switches to mock responses when enabled
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }

        buildRestAdapter();

        ApiServices.ValidationService service = getRestAdapter().create(ApiServices.ValidationService.class);

        // Signature header generation
        String apiKey = AppContext.getApiKey();
        String apiKeySecret = AppContext.getApiSecret();
        SignatureBuilder signatureBuilder = new SignatureBuilder();
        // Signs the same path given to the constructor; the timestamp sent is the one returned
        // with the signature, so the two stay paired.
        SignatureBuilder.SignedHeaders signedHeaders = signatureBuilder.sign("/mintegrate/validate/v4", apiKeySecret);
        Map<String, String> params = new HashMap();

        try {
            // The signature is sent as returned, while the key, timestamp, version, bundle id and
            // operation are URL-encoded as UTF-8.
            params.put("integratorSignature", signedHeaders.getSignature());
            params.put("integratorApiKey", URLEncoder.encode(apiKey, "UTF-8"));
            params.put("integratorTimestamp", URLEncoder.encode(signedHeaders.getTimestamp(), "UTF-8"));
            params.put("versionNumber", URLEncoder.encode("4.1.1cp", "UTF-8"));
            params.put("bundleId", URLEncoder.encode(bundleId, "UTF-8"));
            params.put("clientType", "ANDROID");
            params.put("sdkOperation", URLEncoder.encode(sdkOperation, "UTF-8"));

            params.put("sdkVersion", "4.1.1cp");
            params.put("env", "TEST");
            params.put("requestURL", "");
        } catch (UnsupportedEncodingException ex) {
            // An encoding failure reports 10001 without sending and leaves retryCount unchanged.
            listener.onError(ErrorFactory.create("", 0, 10001));
            return;
        }

        Callback callback = new ValidationCallback(this, listener);
        // The first send sets the count to 1; ValidationCallback then allows EOF resubmits at
        // counts 1 and 2.
        retryCount += 1;
        service.validate(params, callback);
    }

    /**
     * Listener interface
     * Dispatches the success results or failure errors to the caller
     */
    public interface ValidationListener {

        public void onSuccess(ValidationResponse response);

        public void onError(ErrorHolder errorHolder);
    }

}
