/*
 * Continues device activation after a validation request: any successful validation, whatever its
 * response code, starts device serial registration for the stored device info; a failed one leads
 * nowhere.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class DeviceActivationValidationListener implements ValidationRequest.ValidationListener {

    final ReaderDetailsHandler handler;
    final MIURAGetDeviceInfoResponse response;

    DeviceActivationValidationListener(ReaderDetailsHandler handler, MIURAGetDeviceInfoResponse deviceInfoResponse) {
        this.handler = handler;
        this.response = deviceInfoResponse;
    }

    @Override
    public void onSuccess(ValidationResponse validationResponse) {
        // The ValidationResponse is not inspected, unlike the other validation listeners, which
        // require HTTP 200.
        handler.validateDeviceSerial(response);
    }

    @Override
    public void onError(ErrorHolder errorHolder) {

    }
}
