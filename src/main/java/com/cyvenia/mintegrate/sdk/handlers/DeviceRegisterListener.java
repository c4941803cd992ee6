/*
 * Takes a device registration result and decides whether ReaderDetailsHandler broadcasts it to the
 * app; registration errors lead to no broadcast.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.responses.DeviceRegisterResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.DeviceRegistrar;

class DeviceRegisterListener implements DeviceRegistrar.RegistrationListener {

    final ReaderDetailsHandler handler;

    DeviceRegisterListener(ReaderDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRegisterResponse(DeviceRegisterResponse deviceRegisterResponse) {
        // A success status is broadcast only with response code "0000", so a success with any
        // other or null code is dropped. Every non-success status is broadcast as it is.
        if (deviceRegisterResponse.getStatus() ==
                DeviceRegisterResponse.ResponseStatus.success) {
            if (deviceRegisterResponse.getResponseCode() != null &&
                    deviceRegisterResponse.getResponseCode().equals("0000")) {
                handler.broadcastRegisterResult(deviceRegisterResponse);
            }
        } else {
            handler.broadcastRegisterResult(deviceRegisterResponse);
        }
    }

    @Override
    public void onRegisterError(ErrorHolder errorHolder) {

    }
}
