/*
 * Handles a logout request in two steps: deliver submits a "LOGOUT" validation for the app's
 * package, and when LogoutValidationListener sees HTTP 200 it calls authenticate with the
 * request's auth token. The AuthValidator reference is shared with LogoutAuthenticationListener,
 * which clears it once authentication answers. cancel and execute both disconnect it while it is
 * pending.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.SubmitLogoutRequest;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.AuthValidator;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

public class LogoutHandler implements RequestHandle {

    private SubmitLogoutRequest request;

    AuthValidator authValidator;

    public LogoutHandler(SubmitLogoutRequest request) {
        this.request = request;
        deliverAll(request);
    }

    /**
     * The listener is attached after authenticate has been called, and the listener only clears
     * authValidator when a result arrives.
     */
    final void authenticate() {
        authValidator = new AuthValidator();
        authValidator.authenticate(request.getAuthToken());
        authValidator.setListener(new LogoutAuthenticationListener(this));
    }

    @Override
    public void cancel() {
        if (authValidator != null) {
            authValidator.disconnect();
            authValidator = null;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void dispose() {
        // noop
    }

    @Override
    public void deliver(Object o) {
        validateLogout("LOGOUT");
    }

    /**
     * execute does the same as cancel: it disconnects a pending authentication and drops the
     * reference.
     */
    @Override
    public void execute() {
        if (authValidator != null) {
            authValidator.disconnect();
            authValidator = null;
        }
    }

    @Override
    public void deliverAll(Object... params) {
    }

    private void validateLogout(String sdkOperation) {
        new ValidationRequest(AppContext.getContext().getPackageName()
                , sdkOperation)
                .submit(new LogoutValidationListener(this));
    }
}
