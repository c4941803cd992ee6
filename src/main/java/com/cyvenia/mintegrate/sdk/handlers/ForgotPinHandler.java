/*
 * Runs the forgot-PIN flow as two chained asynchronous steps: deliver starts a FORGOT_PIN
 * validation for the app's package, and a successful validation makes its listener call
 * authenticateMuid, whose own listener reports the outcome. The listeners reach back into the
 * package-private session, callback and validator fields, so those fields are the state shared
 * across the flow. Cancel disconnects any pending validation and nulls the callback, so a later
 * successful authentication reports nothing.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.AuthenticationRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

public class ForgotPinHandler implements RequestHandle {
    private String TAG = ForgotPinHandler.class.getName();

    Session session;
    DefaultCallback callback;
    ValidationRequest validator;
    private ForgotPINRequest request;

    /**
     * Fields are set before the null check, but a null request or callback still makes the
     * constructor throw.
     */
    public ForgotPinHandler(ForgotPINRequest request, DefaultCallback callback, Session session1) throws MintegrateException {
        this.session = session1;
        this.request = request;
        this.callback = callback;
        deliverAll(request, callback);
    }


    /**
     * Disconnects and clears any running validation; calling it again does nothing because the
     * field is nulled.
     */
    private void releaseValidator() {
        if (validator != null) {
            validator.disconnect();
            validator = null;
        }
    }

    @Override
    public void release() {
        releaseValidator();
    }

    @Override
    public void cancel() {
        releaseValidator();
        callback = null;
    }

    @Override
    public void deliver(Object object) {
        // Each deliver releases any previous validator and starts a new validation.
        releaseValidator();
        startForgotPinValidation();
    }

    @Override
    public void dispose() {

    }

    private void startForgotPinValidation() {
        validator = new ValidationRequest(AppContext.getContext().getPackageName(), "FORGOT_PIN");
        validator.submit(new ForgotPinValidationListener(this));
    }

    /**
     * Only stops a pending validation; the callback stays set.
     */
    @Override
    public void execute() {
        releaseValidator();
    }

    /**
     * Called by the validation listener after a 200 response; sends the request's muid for
     * authentication.
     */
    final void authenticateMuid() {
        AuthenticationRequest ar = new AuthenticationRequest();
        ar.setMuid(request.getMuid());
        ar.submit(new ForgotPinAuthListener(this));
    }

    @Override
    public void deliverAll(Object... objects) throws MintegrateException {
        for (Object object : objects) {
            if (object == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }
    }
}
