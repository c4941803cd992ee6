/*
 * Fetches details of the connected card reader and returns them as a ReaderDetailsResponse through
 * the callback. deliver moves a two-state machine from Initial to GetReaderInfo and starts a
 * device info service on the reader connector; the handler registers with ReaderController so
 * incoming bytes reach that service. When the info arrives, the battery, serial, model and
 * hardware name are copied into the response, and contactless support and hardware model are
 * written to AppContext. The region's terminal config can also trigger device activation, which
 * may register the serial and broadcast the result. Completion, error and cancel all remove the
 * listener and close the service.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.content.Intent;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAGetDeviceInfoService;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.core.responses.DeviceRegisterResponse;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.reader.ReaderListener;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.DeviceInfoUtils;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.validations.DeviceRegistrar;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

public class ReaderDetailsHandler implements MIURAGetDeviceInfoService.MIURADeviceInfoServiceListener,
        RequestHandle, ReaderListener {

    public enum ReaderDetailsState {
        ReaderDetailHandlerInitial,
        ReaderDetailHandlerGetReaderInfo;

        /**
         * Uses the enum's own valueOf, so an unknown name throws IllegalArgumentException.
         */
        public static ReaderDetailsState fromName(String name) {
            return valueOf(ReaderDetailsState.class, name);
        }

        /**
         * Returns a separate array, so callers can change it without affecting the enum.
         */
        public static ReaderDetailsState[] allStates() {
            return values().clone();
        }
    }

    /**
     * Returned to Initial after each completion or error, so the next deliver fetches the reader
     * info again.
     */
    private ReaderDetailsState state;

    private MIURAGetDeviceInfoService deviceInfoService;

    private ResponseCallback<ReaderDetailsResponse> callback;

    private String authToken;

    private Session session;


    public ReaderDetailsHandler(RequestBase rb, ResponseCallback<ReaderDetailsResponse> callback, Session session) throws MintegrateException {
        this.callback = callback;
        this.session = session;
        state = ReaderDetailsState.ReaderDetailHandlerInitial;

        // Throws MintegrateException if the request or callback is null, before authToken is read;
        // a null session is not checked.
        deliverAll(rb, callback);

        authToken = rb.getAuthToken();

        ReaderController.getInstance().addListener(this);
    }

    /**
     * Shared by cancel, execute, completion and error, so the handler stops receiving reader data
     * whenever a fetch ends.
     */
    private void releaseDeviceInfoService() {
        ReaderController.getInstance().removeListener(this);
        if (deviceInfoService != null) {
            deviceInfoService.closeDeviceInfoService();
        }
    }

    @Override
    public void cancel() {
        releaseDeviceInfoService();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onDeviceInfoCompletion(MIURAGetDeviceInfoResponse deviceInfoResponse) {
        ReaderDetailsResponse header = new ReaderDetailsResponse();

        // Concatenating with an empty string turns the numeric battery level into text.
        header.setBatteryStatus("" + deviceInfoResponse.getBatteryLevel());
        header.setSerialNumber(DeviceInfoUtils.formatSerialNumber(deviceInfoResponse.getDeviceSerialNumber()));
        // This is overwritten below with the upper-cased hardware prefix whenever a "hardware"
        // entry gives one.
        header.setReaderModel(deviceInfoResponse.getDeviceName());

        // The same flag goes to the response and to AppContext, so the presence of the
        // "contactless" key sets both.
        if (deviceInfoResponse.getDeviceInfo().containsKey("contactless")) {
            header.setContactlessSupported(true);
            AppContext.setContactlessEnabled(true);
        } else {
            header.setContactlessSupported(false);
            AppContext.setContactlessEnabled(false);
        }

        if (deviceInfoResponse.getDeviceInfo().containsKey("hardware")) {
            // The prefix before the first dash is kept and upper-cased, so "abc-12" gives "ABC".
            // split drops trailing empty strings, so a value made only of dashes gives an empty
            // array, and the else branch sets M010.
            String[] infos = deviceInfoResponse.getDeviceInfo().get("hardware").split("-");

            if (infos.length > 0) {
                AppContext.setHardwareModel(infos[0].toUpperCase());
                header.setReaderModel(infos[0].toUpperCase());
            } else {
                // set M010 if we cannot obtain
                AppContext.setHardwareModel("M010");
            }
        } else {
            // set M010 if we cannot obtain
            AppContext.setHardwareModel("M010");
        }

        if (deviceInfoResponse.getDeviceInfo().containsKey("hardware")) {
            header.setHardwareName(deviceInfoResponse.getDeviceInfo().get("hardware"));
        }

        // validate the device serial when the region's terminal config asks for it
        TerminalResult terminalResult = RegionConfigStore.getInstance().getConfig(AppContext.getRegion());
        // A missing config counts as not tipped, so no activation is attempted.
        if (terminalResult != null && terminalResult.isTipped()) {
            validateActivation(deviceInfoResponse);
        }

        // The callback does not wait for activation or registration; their outcome reaches the app
        // only through broadcastRegisterResult.
        releaseDeviceInfoService();
        callback.onCompletion(session, header);
        setState(ReaderDetailsState.ReaderDetailHandlerInitial);
    }

    /**
     * The reader's error is posted with external error 20000, marked as coming from device info.
     */
    @Override
    public void onError(MIURAError error) {
        setState(ReaderDetailsState.ReaderDetailHandlerInitial);
        releaseDeviceInfoService();

        MintegrateError.postErrorMessage(callback, session, error.getErrorCode(), error.getErrorMessage(),
                20000, 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_DEVICE_INFO);
    }

    /**
     * Registers the reader's raw serial number, not the formatted one shown in the response, under
     * the auth token saved at construction.
     */
    final void validateDeviceSerial(MIURAGetDeviceInfoResponse deviceInfoResponse) {
        new DeviceRegistrar(
                authToken,
                deviceInfoResponse.getDeviceSerialNumber(),
                deviceInfoResponse.getDeviceName())
                .register(new DeviceRegisterListener(this));
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onError3(com.fentevex.mintegrate.deviceconnections.error.Error error) {
        // noop - we dont handle any errors for device connection here
    }

    @Override
    public void release() {

    }

    @Override
    public void deliver(Object o) {
        // From Initial the state becomes GetReaderInfo and deliver calls itself once, so either
        // state ends up starting a fetch.
        switch (state) {
            case ReaderDetailHandlerInitial:
                setState(ReaderDetailsState.ReaderDetailHandlerGetReaderInfo);
                deliver(o);
                break;
            case ReaderDetailHandlerGetReaderInfo:
                // Removing before adding re-registers the handler after an earlier release took it
                // off, whether or not it was still registered.
                ReaderController.getInstance().removeListener(this);
                ReaderController.getInstance().addListener(this);
                deviceInfoService = new MIURAGetDeviceInfoService(this,
                        false,
                        ReaderController.getInstance().getConnector());
                // The fetch is made for the name of ReaderController's current device, so a device
                // must be set before deliver.
                deviceInfoService.getDeviceInfo(ReaderController.getInstance().getDevice().getName());
                break;
        }
    }

    private void setState(ReaderDetailsState rds) {
        this.state = rds;
    }

    @Override
    public void execute() {
        releaseDeviceInfoService();
    }

    @Override
    public void deliverAll(Object... params) throws MintegrateException {
        // Checks for nulls only; any non-null object passes.
        for (Object o : params) {
            if (o == null) throw new MintegrateException("Object passed to Mintegrate SDK is null");
        }
    }

    private void validateActivation(MIURAGetDeviceInfoResponse deviceInfoResponse) {
        try {
            new ValidationRequest(AppContext.getContext().getPackageName(), "DEVICE_ACTIVATION")
                    .submit(new DeviceActivationValidationListener(this, deviceInfoResponse));
        } catch (Exception e) {
            Logger2.error("ReaderDetailsChipnPinHandler", e.getMessage());
        }
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        if (deviceInfoService != null) {
            deviceInfoService.onDataReceived(bytes);
        }
    }

    /**
     * Receivers pick up the result by the action string and read the response from the extra under
     * its key.
     */
    void broadcastRegisterResult(DeviceRegisterResponse response) {
        Intent i = new Intent();
        i.putExtra("com.mintegrate.reader.register.response", response);
        i.setAction("com.mintegrate.reader.action.register.completed");
        AppContext.getContext().sendBroadcast(i);
    }
}
