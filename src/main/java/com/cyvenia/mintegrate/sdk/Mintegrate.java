package com.cyvenia.mintegrate.sdk;

import android.content.Context;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.core.proxy.ReceiptFetcher;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;

/**
 * Entry point of the SDK for the app.
 */
public final class Mintegrate {

    private Mintegrate() {
    }

    /**
     * Keeps the application context for the SDK. Must be called before any request.
     */
    public static void initialise(Context context) {
        AppContext.setContext(context.getApplicationContext());
    }

    /**
     * Sets the integrator credentials and the region (a RegionConfigStore key such as
     * "au_mintmpos"). The region's backend URL is taken from the SDK settings when one is set
     * there.
     */
    public static void setApiKeyClientSecretKey(String apiKey, String clientSecret, String region) {
        AppContext.setApiKey(apiKey);
        AppContext.setSecretKey(clientSecret);
        AppContext.setRegion(region);
        RegionConfigStore store = RegionConfigStore.getInstance();
        if (region != null && store.hasConfig(region) && AppContext.getContext() != null) {
            TerminalResult config = store.getConfig(region);
            config.setBaseUrl(SharedPreferencesUtil.getBaseUrl(AppContext.getContext()));
        }
    }

    /**
     * Prepares a receipt request; it is sent when the returned session's next() is called. The
     * receipt image bytes, or the error, arrive on the callback on the main thread.
     *
     * @throws MintegrateException when the request or callback is null, or the SDK is not set up
     */
    public static Session getReceipt(GetReceiptRequest request, ResponseCallback<GetReceiptResponse> callback)
            throws MintegrateException {
        if (request == null || callback == null) {
            throw new MintegrateException("Object passed to Mintegrate SDK is null");
        }
        if (AppContext.getContext() == null) {
            throw new MintegrateException("Mintegrate.initialise has not been called");
        }
        if (AppContext.getRegion() == null || !RegionConfigStore.getInstance().hasConfig(AppContext.getRegion())) {
            throw new MintegrateException("failed to initialise region configuration");
        }
        Session session = new Session();
        try {
            ReceiptFetcher.getReceipt(request, callback, session);
        } catch (IllegalArgumentException e) {
            if (e.getCause() instanceof MintegrateException) {
                throw (MintegrateException) e.getCause();
            }
            throw e;
        }
        return session;
    }
}
