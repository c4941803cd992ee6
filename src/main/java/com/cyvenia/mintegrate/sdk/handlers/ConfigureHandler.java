/*
 * Handles a configure request in one synchronous step: the constructor rejects a null request or
 * callback, and deliver stores the signature-verification settings in shared preferences and then
 * reports completion with the session. A non-empty PIN is encrypted by the encryptor singleton
 * before it is saved, and the verification flag is saved only when the request sets it. The state
 * never leaves Initial, so each deliver call repeats the save and the completion; execute, cancel,
 * release and dispose do nothing.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.PinEncryptor;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;

public class ConfigureHandler implements RequestHandle {

    enum ConfigureState {
        Initial,
        Completed,
        Cancelled
    }

    private static final String TAG = "ConfigureHandler";
    private ConfigureState state = ConfigureState.Initial;
    private DefaultCallback callback;
    private Session session;
    private ConfigureRequest request;

    public ConfigureHandler(ConfigureRequest request, DefaultCallback callback, Session session) throws MintegrateException {
        this.request = request;
        // Both arguments are checked before any field is stored; a null request or callback throws
        // the checked exception.
        deliverAll(request, callback);
        this.state = ConfigureState.Initial;
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void deliver(Object object) {
        switch (this.state) {
            case Initial:
                // A null or empty PIN leaves any saved PIN untouched.
                if (request.getSignatureVerificationPIN() != null && !request.getSignatureVerificationPIN().isEmpty()) {
                    SharedPreferencesUtil.savePin(PinEncryptor.getInstance().encrypt(request.getSignatureVerificationPIN()), AppContext.getContext());
                }
                // The flag is boxed; null leaves the stored status as it was.
                if (request.isEnableSignatureVerification() != null)
                    SharedPreferencesUtil.saveSignatureStatus(request.isEnableSignatureVerification(), AppContext.getContext());
                callback.onCompletion(session);
                break;
        }
    }

    @Override
    public void execute() {

    }


    @Override
    public void deliverAll(Object... objects) throws MintegrateException {
        for (Object object : objects) {
            if (object == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void release() {

    }

}
