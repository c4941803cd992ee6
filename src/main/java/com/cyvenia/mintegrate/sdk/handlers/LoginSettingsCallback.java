/*
 * Handles the user-settings request that SubmitLoginHandler sends when its region has settings
 * fetching enabled. A non-null response completes the login with those settings, and a null one
 * ends with no callback. A failure resets the handler to the login state and is reported with
 * external error 70004 instead of the code in the error holder.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.SettingsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.SettingsRequest;

class LoginSettingsCallback implements SettingsRequest.SettingsListener {

    final SubmitLoginHandler handler;

    LoginSettingsCallback(SubmitLoginHandler loginHandler){
        this.handler = loginHandler;
    }

    @Override
    public void onSuccess(SettingsResponse data) {
        if (data != null) {
            handler.completeLogin(data);
        }
    }

    @Override
    public void onError(ErrorHolder value) {
        handler.settingsValidator = null;
        handler.state = SubmitLoginHandler.SubmitLoginState.SubmitLoginHandlerStateLogin;
        MintegrateError.postErrorMessage(handler.callback, handler.session, value.getInternalError(),
                value.getInternalErrorMessage(),
                70004,
                handler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_AUTH_SERVER);
    }
}
