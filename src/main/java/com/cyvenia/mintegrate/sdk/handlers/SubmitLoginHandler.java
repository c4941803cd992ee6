/*
 * Runs a multi-step login as a state machine that five callback classes share: they set its
 * package-private fields and move it on. The first deliver checks access control; a 200 leads to
 * authenticating the user ID and PIN, which either goes on to completion or, when activation is
 * required, pauses for the terms. Later deliver calls from the app accept the terms, send a new
 * PIN and then confirm a PIN, and a callback answers each step by updating the state. Each success
 * path ends in fetchSettings, which fetches user settings only when the region enables it, and
 * then in completeLogin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.core.responses.LoginResponse;
import com.cyvenia.mintegrate.core.responses.SettingsResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.LoginAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.PinAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.SettingsRequest;
import com.cyvenia.mintegrate.sdk.validations.UserActivationRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

/**
 * A login handler class. Responsible for providing all steps necessary to login
 * user into the system.
 */
public class SubmitLoginHandler implements RequestHandle {
    
    private static final String TAG = "SubmitLoginHandler";
    SubmitLoginState          state;
    Session                   session;
    SubmitLoginRequest        request;
    SubmitLoginRequest.LoginCallback callback;
    /**
     * The login, change-PIN, PIN and access callbacks clear their own field when answered, so
     * releaseValidators disconnects only requests that are still pending.
     */
    LoginAuthRequest          loginValidator;
    UserActivationRequest     changePinValidator;
    PinAuthRequest            pinValidator;
    SettingsRequest           settingsValidator;
    /**
     * Set by LoginAuthTermsCallback or LoginAuthCallback before fetchSettings runs; fetchSettings
     * and completeLogin read its auth token.
     */
    AuthenticationResponse    authResponse;
    ValidationRequest         accessValidator;
    private String            pendingLoginData;
    private String            userId;
    private String            userPin;
    // whether user settings are fetched after authentication for the configured region
    private boolean           regionConfigured = false;
    
    public enum SubmitLoginState {
        SubmitLoginHandlerStateLogin,
        SubmitLoginHandlerStateWaitingForTerms,
        SubmitLoginHandlerStateWaitingForUserActivation,
        SubmitLoginHandlerStateWaitingForChangePIN,
        SubmitLoginHandlerStateCompleted;
        
        public static SubmitLoginState fromName(String name) {
            return Enum.valueOf(SubmitLoginState.class, name);
        }
        
        public static SubmitLoginState[] copyOfValues() {
            return SubmitLoginState.values().clone();
        }
    }
    
    public SubmitLoginHandler(SubmitLoginRequest request, SubmitLoginRequest.LoginCallback callback, Session session)
            throws MintegrateException {
        this.session = session;
        this.request = request;
        this.callback = callback;
        this.state = SubmitLoginState.SubmitLoginHandlerStateLogin;
        deliverAll(request, callback);
        
        // deliverAll throws when the region has no configuration, so getConfig does not return
        // null at this point.
        regionConfigured = RegionConfigStore.getInstance().getConfig(AppContext.getRegion()).isSettingsFetchEnabled();
    }
    
    private void releaseValidators() {
        
        if (loginValidator != null) {
            loginValidator.disconnect();
            loginValidator = null;
        }
        if (changePinValidator != null) {
            changePinValidator.disconnect();
            changePinValidator = null;
        }
        if (pinValidator != null) {
            pinValidator.disconnect();
            pinValidator = null;
        }
        if (accessValidator != null) {
            accessValidator.disconnect();
            accessValidator = null;
        }
        if (settingsValidator != null) {
            settingsValidator.disconnect();
            settingsValidator = null;
        }
    }
    
    /**
     * Called from both authentication callbacks. When settings fetching is off for the region, the
     * login completes at once with no settings; otherwise a SettingsRequest carries the
     * authResponse token, and LoginSettingsCallback completes the login.
     */
    final void fetchSettings() {
        if (!regionConfigured) {
            completeLogin(null);
            return;
        }
        settingsValidator = new SettingsRequest(
                 authResponse.getAuthToken());
        settingsValidator.submit(new LoginSettingsCallback(this));
    }
    
    private void validatePin(Object object) {
        // The cast throws ClassCastException if the app delivers anything but a String. The PIN is
        // kept so that completeLogin returns it.
        String pin = (String) object;
        userPin = pin;
        
        pinValidator = new PinAuthRequest();
        pinValidator.setPin(pin);
        // Uses the token that ChangePinAuthCallback stored on the request, not the one in
        // authResponse.
        pinValidator.setAuthToken(request.getAuthToken());
        pinValidator.submit(new LoginAuthCallback(this));
        
    }
    
    private void submitChangePin(Object object) {
        String newPin = (String) object;
        changePinValidator = new UserActivationRequest();
        changePinValidator.setNewPin(newPin);
        // Uses the token that LoginAuthTermsCallback stored on the request when activation was
        // required.
        changePinValidator.setAuthToken(request.getAuthToken());
        changePinValidator.submit(new ChangePinAuthCallback(this));
        
    }
    
    private void validateAccessControl() {
        // Checks whether this app package may perform "LOGIN"; LoginAccessCallback calls
        // startAuthentication on a 200.
        accessValidator = new ValidationRequest(AppContext.getContext().getPackageName(), "LOGIN");
        accessValidator.submit(new LoginAccessCallback(this));
        
    }
    
    @Override
    public void release() {
        releaseValidators();
    }
    
    /**
     * Reads the userId and userPin that deliver captured from the request in the login state.
     */
    protected void startAuthentication() {
        loginValidator = new LoginAuthRequest();
        loginValidator.setPin(userPin);
        loginValidator.setUserId(userId);
        loginValidator.submit(new LoginAuthTermsCallback(this));
    }
    
    @Override
    public void cancel() {
        // cancel, release and execute only disconnect pending requests; the state and the stored
        // credentials stay as they are.
        releaseValidators();
    }
    
    @Override
    public void deliver(Object object) {
        
        // Each call from the app moves one step. Login starts the chain, WaitingForTerms accepts
        // the terms and asks for user activation, WaitingForUserActivation takes the new PIN, and
        // WaitingForChangePIN takes the PIN to confirm. Completed ignores further calls.
        switch (state) {
            case SubmitLoginHandlerStateLogin:
                // Captured once here because startAuthentication and completeLogin read these
                // fields, not the request.
                userId = request.getUserID();
                userPin = request.getUserPin();
                validateAccessControl();
                break;
            case SubmitLoginHandlerStateWaitingForTerms:
                state = SubmitLoginState.SubmitLoginHandlerStateWaitingForUserActivation;
                callback.onWaitForUserActivation(session);
                break;
            case SubmitLoginHandlerStateWaitingForUserActivation:
                submitChangePin(object);
                break;
            case SubmitLoginHandlerStateWaitingForChangePIN:
                validatePin(object);
                break;
            case SubmitLoginHandlerStateCompleted:
            default:
                break;
        }
    }
    
    @Override
    public void execute() {
        releaseValidators();
    }
    
    @Override
    public void dispose() {
    }
    
    @Override
    public void deliverAll(Object... objects) throws MintegrateException {
        for (Object obj : objects) {
            if (obj == null)
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
        }
        
        // Runs after the null checks; a missing region configuration raises
        // IllegalArgumentException, not MintegrateException.
        if (RegionConfigStore.getInstance().getConfig(AppContext.getRegion()) == null) {
            throw new IllegalArgumentException("failed to initialise region configuration");
        }
    }
    
    /**
     * Requires authResponse to be set. data is null when settings fetching is off for the region,
     * and then no user settings are attached to the response or stored in AppContext.
     */
    void completeLogin(SettingsResponse data) {
        LoginResponse response = new LoginResponse();
        response.setPin(userPin);
        response.setUserID(userId);
        response.setAuthToken(authResponse.getAuthToken());
        state = SubmitLoginState.SubmitLoginHandlerStateCompleted;
        if (data != null) {
            response.setUserSettings(data.getUserSettings());
            AppContext.setUserSettings(data.getUserSettings());
        }
        
        callback.onCompletion(session, response);
    }
}
