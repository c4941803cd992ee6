/*
 * Handles the server's answer to device registration for a ReaderUpdateManager, resuming its flow
 * on success and reporting mapped error codes on failure.
 */
package com.cyvenia.mintegrate.sdk.utils;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.core.responses.DeviceRegisterResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.DeviceRegistrar;

class RegistrationCallback implements DeviceRegistrar.RegistrationListener {
    final ReaderUpdateManager manager;
    final MIURAGetDeviceInfoResponse response;

    RegistrationCallback(ReaderUpdateManager m, MIURAGetDeviceInfoResponse resp) {
        manager = m;
        response = resp;
    }


    @Override
    public void onRegisterResponse(DeviceRegisterResponse registerResponse) {
        // A null registrar means release cancelled this registration, so late answers are ignored;
        // clearing it before acting makes a repeated answer ignored too.
        if (manager.registrar == null) {
            return;
        }

        int responseInternalCode = -1;
        if (registerResponse.getResponseCode() != null) {
            // The internal code stays -1 when the response carries no code.
            responseInternalCode = ResponseCodeParser.parse(registerResponse.getResponseCode());
        }

        manager.registrar = null;

        if (registerResponse.getStatus() == DeviceRegisterResponse.ResponseStatus.success) {
            if (responseInternalCode == 0) {
                // The toast is posted to the main thread only for internal code 0, but the flow
                // advances for any success status.
                MainThreadRunner.post(new ShowRegisteredToast(this));
            }
            if (AppContext.isSetupComplete()) {
                manager.state = ReaderUpdateManager.UpdateState.STATE_COMPLETED;
            } else {
                manager.state = ReaderUpdateManager.UpdateState.STATE_TMS;
            }
            // The response is passed on because STATE_TMS reads it as the advance parameter.
            manager.advance(response);

        } else {
            int externalErrorCode = 20001;
            String errorMessage = registerResponse.getErrorMessage();
            // Known codes map to specific external codes and anything else to 20001; for example,
            // 9996 reports 20003.
            if (responseInternalCode == 603) {
                externalErrorCode = 25010;
            } else if (responseInternalCode == 9995) {
                externalErrorCode = 20004;
            } else if (responseInternalCode == 9996) {
                externalErrorCode = 20003;
            }


            manager.notifyError(externalErrorCode, responseInternalCode, errorMessage);

        }

    }

    @Override
    public void onRegisterError(ErrorHolder error) {
        if (manager.registrar == null) {
            return;
        }
        manager.registrar = null;

        manager.notifyError(error.getExternalError(), error.getInternalError(), error.getInternalErrorMessage());
    }
}
