/*
 * Drives a connected card reader through a setup sequence kept in the state field. The sequence
 * reads device info and optionally registers the device. It then runs the update handled by
 * TmsInstallManager and key injection handled by KeyInjectionHandler. Finally it re-reads device
 * info and stores a config signature. Each step's completion callback sets the next UpdateState
 * and calls advance, which starts the work for that state, while onDataReceived routes reader
 * bytes to the helper that the current state owns. Reconnects come back through onConnected, which
 * either resumes the waiting helper or posts StateRunnable so advance runs on the main thread;
 * release stops every helper and returns to STATE_INITIAL.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURADisplayMessageService;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAGetDeviceInfoService;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.handlers.KeyInjectionHandler;
import com.cyvenia.mintegrate.sdk.handlers.TmsInstallManager;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.reader.ReaderListener;
import com.cyvenia.mintegrate.sdk.validations.DeviceRegistrar;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderUpdateManager implements MIURAGetDeviceInfoService.MIURADeviceInfoServiceListener,
        KeyInjectionHandler.KeyInjectionCallback, TmsInstallManager.InstallListener, ReaderListener {

    private final String logTag = ReaderUpdateManager.class.getName();
    Context context = AppContext.getContext();
    /**
     * Current step: advance switches on it, and onDataReceived and onConnected use it to pick
     * which helper receives bytes or is resumed.
     */
    UpdateState state = UpdateState.STATE_INITIAL;
    UpdateListener listener;
    private TmsInstallManager tmsManager;
    private boolean checkConfig = false;
    private boolean autoRegister = false;
    /**
     * Becomes true once key injection finishes. After that, TMS validation starts with false, and
     * onFinished heads toward completion instead of key injection.
     */
    private boolean readerDone = false;
    /**
     * Copied from the regDevice flag of onFinished; after key injection it decides between saving
     * the signature at once and re-reading device info first.
     */
    private boolean deviceRegistered = false;

    private KeyInjectionHandler rkiSession;
    private BluetoothDevice selectedDevice;
    /**
     * Set by cancel and cleared by start and resetState; StateRunnable and onError3 check it to
     * skip advancing or reconnecting.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);
    private MIURAGetDeviceInfoService deviceInfoService;
    private MIURAGetDeviceInfoResponse deviceInfoResponse;
    DeviceRegistrar registrar;
    private String merchantId;

    public ReaderUpdateManager(UpdateListener listener, boolean registerDevice, boolean checkConfig, String merchantID) {
        this.listener = listener;
        this.autoRegister = registerDevice;
        this.checkConfig = checkConfig;
        merchantId = merchantID;
    }

    /**
     * When the reader has dropped, a reconnect is requested instead. For the device-info states,
     * the later onConnected posts StateRunnable, which runs advance again for the same state.
     */
    private void startDeviceInfoService() {
        if (ReaderController.getInstance().isConnected()) {
            deviceInfoService = new MIURAGetDeviceInfoService(this,
                    false, ReaderController.getInstance().getConnector());
            deviceInfoService.getDeviceInfo(ReaderController.getInstance().getDevice().getName());

        } else {
            ReaderController.getInstance().reconnect();
        }
    }

    private void selectBluetoothDevice() {
        // Bluetooth being off is reported with external code 0. An empty device list returns
        // without any callback, so the listener hears nothing.
        if (!BTUtils.isBluetoothEnabled()) {

            ErrorHolder error = new ErrorHolder();
            error.setExternalError(0);
            error.setInternalErrorMessage("Bluetooth on your phone is not enabled.");

            listener.reportError(error);

            return;
        }

        List<BluetoothDevice> devices = BTUtils.getAvailableDevices();
        if (devices.size() == 0) {
            return;
        }
        // The first listed device is the one chosen; connect reports back through onConnected.
        selectedDevice = devices.get(0);

        ReaderController.getInstance().connect(selectedDevice);

    }

    private void resetState() {
        state = UpdateState.STATE_INITIAL;
        deviceRegistered = false;
        readerDone = false;
        cancelled.compareAndSet(true, false);
    }

    @Override
    public void onConnected() {

        // STATE_TMS and STATE_RKI resume a helper that was waiting on a reconnect; every other
        // state restarts the flow by posting advance to the main thread.
        switch (state) {
            case STATE_TMS:

                tmsManager.processCurrentStream(true);

                break;
            case STATE_RKI:

                rkiSession.start();

                break;
            default:
                MainThreadRunner.post(new StateRunnable(this));
                break;
        }

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onKeyInjectionComplete() {
        // The finished session is cancelled and dropped so that onDataReceived and release no
        // longer reach it.
        if (rkiSession != null) {
            rkiSession.cancel();
            rkiSession = null;
        }

        readerDone = true;
        // Without registration from the TMS step, device info is read again, and
        // onDeviceInfoCompletion then moves to STATE_TMS with readerDone true. With registration,
        // the signature is saved and advance ends in STATE_COMPLETED.
        if (!deviceRegistered) {
            state = UpdateState.STATE_POST_READER_INFO;
            advance(null);
        } else {
            if (saveDeviceInfo(deviceInfoResponse)) {
                advance(null);
            }
        }
    }

    @Override
    public void onKeyInjectionStart2() {

        UpdateListener listener = this.listener;
        if (listener != null) {
            listener.reportProgress(0f, "Checking Security Updates");
        }
    }

    @Override
    public void onValidationStart() {
        if (listener == null) return;

        if (!tmsManager.isValidated()) {
            listener.reportProgress(0f, "Checking for Updates");
        } else {
            listener.reportProgress(0f, "Verifying Configurations");
        }
    }

    @Override
    public void onSettingsReady() {
        // Re-reads device info once settings are ready; the completion handler then picks the next
        // state.
        startDeviceInfoService();
    }

    @Override
    public void onRetryRequired() {
        if (listener != null) {
            // Parks the flow; a later advance call in this state returns to STATE_TMS and replays
            // the response TmsInstallManager stored.
            state = UpdateState.STATE_WAITING_FOR_TMS_CONFIRMATION;
            listener.onRetryReader();
        }
    }

    /**
     * Only acts from STATE_INITIAL with no connection; when the reader is already connected,
     * nothing happens here.
     */
    public void start() {
        cancelled.compareAndSet(true, false);

        if (state == UpdateState.STATE_INITIAL) {
            if (!ReaderController.getInstance().isConnected()) {
                selectBluetoothDevice();
            }
        }

    }

    public void cancel() {
        cancelled.compareAndSet(false, true);
        if (state != UpdateState.STATE_INITIAL) {
            // The code is chosen before release, because release resets state to STATE_INITIAL.
            // For example, cancelling during key injection reports 45006 and any other active step
            // reports 45003.
            int externalCode = state == ReaderUpdateManager.UpdateState.STATE_RKI ? 45006 : 45003;
            release();
            notifyError(externalCode, 0, "");

        } else {
            // Before any step has started, cancelling only drops the connection and reports
            // nothing.
            ReaderController.getInstance().disconnect();
        }
    }

    public UpdateState getState() {
        return state;
    }

    public void release() {
        // Besides returning to STATE_INITIAL, resetState clears cancelled. Each existing helper is
        // then stopped and nulled, and the registrar only when auto-registration was enabled.
        resetState();
        ReaderController.getInstance().removeListener(this);

        if (ReaderController.getInstance().isReconnecting()) {
            ReaderController.getInstance().disconnect();
        }

        if (autoRegister && registrar != null) {
            registrar.cancel();
            registrar = null;
        }

        if (deviceInfoService != null) {
            deviceInfoService.closeDeviceInfoService();
            deviceInfoService = null;
        }

        if (tmsManager != null) {
            tmsManager.reset();
            tmsManager = null;
        }

        if (rkiSession != null) {
            rkiSession.cancel();
            rkiSession = null;
        }

    }

    @Override
    public void onDeviceInfoCompletion(MIURAGetDeviceInfoResponse response) {
        if (deviceInfoService != null) {
            deviceInfoService.closeDeviceInfoService();
            deviceInfoService = null;
        }

        Logger2.log(logTag, "onDeviceInfoComplete");

        deviceInfoResponse = response;
        // An incompatible reader ends the flow with 20002 before any AppContext values change; the
        // response is still kept in deviceInfoResponse.
        if (!DeviceInfoUtils.isCompatible(response, false)) {
            notifyError(20002, 20002, "The connected card reader is incompatible with this app.");
            return;
        }

        if (response != null) {
            applyDeviceInfo(response);
        }
        // Registration happens only after the first device-info read and only when enabled; every
        // other read, including those after TMS or key injection, continues with the TMS step.
        if (state == UpdateState.STATE_INIT_READER_INFO && autoRegister) {
            state = UpdateState.STATE_READER_ACTIVATION;
        } else {
            state = UpdateState.STATE_TMS;
        }
        advance(deviceInfoResponse);
    }

    @Override
    public void onError(MIURAError error) {

        // Any device-info error detaches from the reader. Codes 1005 to 1007 also close the
        // pending request, and 1007 additionally returns to STATE_INITIAL with external code
        // 20000, while other codes report 45010.
        ReaderController.getInstance().removeListener(this);

        int code = error.getErrorCode();

        int externalErrorCode = 45010;

        switch (code) {
            case 1005:
            case 1006:
                deviceInfoService.closeDeviceInfoService();
                deviceInfoService = null;
                break;
            case 1007:
                externalErrorCode = 20000;
                state = UpdateState.STATE_INITIAL;
                deviceInfoService.closeDeviceInfoService();
                deviceInfoService = null;
                break;
        }

        // The reader's own code is passed on as the internal code.
        notifyError(externalErrorCode, error.getErrorCode(), error.getErrorMessage());

    }


    // Returns false only when the stored signature matches the reader's config and has not expired.
    private boolean needsConfigUpdate(MIURAGetDeviceInfoResponse response) {
        // With config checking off, an update is requested without reading the response.
        if (checkConfig == false)
            return true;

        int crc = ConfigChecksum.compute(response.getConfigFileArray());
        // Defaults used when no stored entry matches the current serial: the date is now, so zero
        // minutes pass, and the signature stays empty, which the final check treats as needing an
        // update.
        Date lastDate = new Date(System.currentTimeMillis());
        String lastSignature = "";
        JSONArray jsonArray = SharedPreferencesUtil.getDeviceInfo(context.getApplicationContext());
        String serial = null;
        JSONObject jobj = null;
        // Finds the stored entry for the reader's serial. A JSONException from any entry, for
        // example one lacking serialnumber, makes the method request an update.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jobj = jsonArray.getJSONObject(i);
                serial = jobj.getString("serialnumber");

                if (serial != null && serial.compareTo(AppContext.getSerialNumber()) == 0) {
                    if (jobj.isNull("signature") == false)
                        lastSignature = jobj.getString("signature");
                    if (jobj.isNull("date") == false) {
                        Long timeStamp = Long.valueOf(jobj.getString("date"));
                        lastDate = new Date(timeStamp);
                    }
                    break;  // Break out of the loop
                }
            } catch (JSONException e) {
                // Print stack trace
                e.printStackTrace();
                return true;
            }
        }

        String tmsVersion = SharedPreferencesUtil.getTerminalSettingsFileVersion(context);
        // An empty settings-file version forces an update, whatever the signature.
        if (tmsVersion.isEmpty()) {
            return true;
        }

        Date currentDate = new Date(System.currentTimeMillis());
        long diff = currentDate.getTime() - lastDate.getTime();
        // Integer division happens before the value becomes a double, so partial minutes drop:
        // 119,999 ms counts as 1 minute. An update is due when the signature is empty, differs
        // from the CRC, or its entry is at least expiryMinutes old; with 60, an entry 59.9 minutes
        // old still passes.
        double minutesPassed = (diff / 60000);

        return lastSignature.isEmpty() || !lastSignature.equalsIgnoreCase(String.valueOf(crc))
                || minutesPassed >= RegionConfigStore.getInstance().getConfig(AppContext.getRegion()).expiryMinutes();

    }

    private void registerDevice(MIURAGetDeviceInfoResponse response) {
        String serial = response.getDeviceSerialNumber();
        // The callback holds this manager and the response, and on success calls advance with that
        // response.
        registrar = new DeviceRegistrar(merchantId, serial, "");
        registrar.register(new RegistrationCallback(this, response));
    }

    private void applyDeviceInfo(MIURAGetDeviceInfoResponse response) {
        // Serial, contactless support and hardware model go into shared AppContext state, which
        // needsConfigUpdate and saveDeviceInfo read back through the serial.
        AppContext.setSerialNumber(DeviceInfoUtils.normalizeSerial(response.getDeviceSerialNumber()));
        if (response.getDeviceInfo().size() > 0) {
            // Contactless is set from the key's presence only; its value is not read.
            if (response.getDeviceInfo().containsKey("contactless")) {
                AppContext.setContactless(true);
            } else {
                AppContext.setContactless(false);
            }

            if (response.getDeviceInfo().containsKey("hardware")) {
                String hardware = response.getDeviceInfo().get("hardware");
                // The model is the text before the first dash, upper-cased: "ab-12" gives "AB". A
                // value of only dashes splits to an empty array and falls back to M010, as do a
                // missing key and an empty map.
                String[] parts = hardware.split("-");
                if (parts.length > 0) {
                    AppContext.setHardware(parts[0].toUpperCase());
                } else {
                    AppContext.setHardware("M010");
                }
            } else {
                AppContext.setHardware("M010");
            }
        } else {
            AppContext.setContactless(false);
            AppContext.setHardware("M010");
        }
    }

    private boolean isRetryable(ErrorHolder error) {
        int internalError = error.getInternalError();
        return internalError == 1002 || internalError == 10009
                || internalError == 1008;
    }

    /**
     * Starts the work for the current state. States that finish at once set the next state and
     * recurse; the others return and wait for a callback to set the state and call advance again.
     */
    public void advance(Object param) {


        switch (state) {
            case STATE_INITIAL:

                if (ReaderController.getInstance().isConnected()) {
                    state = UpdateState.STATE_INIT_READER_INFO;
                    advance(null);

                } else {
                    // Being disconnected in the initial state is reported as external 20000 with
                    // internal code 0.
                    if (listener != null) {
                        ErrorHolder error = new ErrorHolder();
                        error.setExternalError(20000);
                        error.setInternalError(0);
                        error.setInternalErrorMessage("");
                        listener.reportError(error);
                    }

                }

                break;

            case STATE_INIT_READER_INFO:
                // Listening starts here so reader bytes reach onDataReceived; onError and release
                // remove the listener.
                ReaderController.getInstance().addListener(this);

                startDeviceInfoService();

                break;
            case STATE_POST_READER_INFO:
                startDeviceInfoService();
                break;
            case STATE_READER_ACTIVATION:
                registerDevice(deviceInfoResponse);
                break;
            case STATE_TMS: {
                // param is the device-info response passed by onDeviceInfoCompletion or
                // RegistrationCallback; needsConfigUpdate reads its config array when checking is
                // on.
                MIURAGetDeviceInfoResponse response = (MIURAGetDeviceInfoResponse) param;
                if (needsConfigUpdate(response)) {
                    MIURADisplayMessageService msgService = new MIURADisplayMessageService(ReaderController.getInstance().getConnector());
                    // The reader shows a message while the update runs; a TmsInstallManager still
                    // held is reused.
                    msgService.showMessage("Checking-Updates");

                    if (tmsManager == null) {
                        tmsManager = new TmsInstallManager(this);
                    }
                    tmsManager.setDeviceInfo(response);

                    // Validation gets true before key injection has run and false afterwards.
                    if (!readerDone) {
                        tmsManager.startValidation(true);
                    } else {
                        tmsManager.startValidation(false);
                    }
                } else {
                    state = UpdateState.STATE_COMPLETED;
                    advance(null);
                }
            }
            break;
            case STATE_WAITING_FOR_TMS_CONFIRMATION: {
                // Resumes the TMS step that onRetryRequired parked.
                state = UpdateState.STATE_TMS;
                if (tmsManager != null) {
                    tmsManager.processStoredResponse();
                }
            }
            break;
            case STATE_RKI:

                // A new session is made each time; when the reader is disconnected, the
                // reconnect's onConnected in STATE_RKI starts it.
                rkiSession = new KeyInjectionHandler(this);

                if (ReaderController.getInstance().isConnected()) {
                    rkiSession.start();
                } else {
                    ReaderController.getInstance().reconnect();
                }
                break;

            case STATE_COMPLETED:
                // The state goes back to STATE_INITIAL before onSecurityCheck so the flow can be
                // started again; listener must be non-null here.
                state = UpdateState.STATE_INITIAL;

                listener.onSecurityCheck();
                break;
        }

    }

    @Override
    public void onCancelled() {
        if (listener != null) {
            // A helper's cancellation reaches the listener as onConfigCheck, not as an error.
            listener.onConfigCheck();
        }
    }

    @Override
    public void onError5(ErrorHolder error) {
        // A TMS failure drops the TmsInstallManager so the next TMS step builds a new one.
        if (tmsManager != null) {
            tmsManager.reset();
            tmsManager = null;
        }
        notifyError(error.getExternalError(), error.getInternalError(), error.getInternalErrorMessage());
    }

    private boolean saveDeviceInfo(MIURAGetDeviceInfoResponse response) {
        int crc = ConfigChecksum.compute(response.getConfigFileArray());

        try {
            // State is set before the write so the caller's advance(null) ends the flow. On a
            // JSONException, onError5 reports 45003 and false tells the caller not to advance.
            state = UpdateState.STATE_COMPLETED;
            // Appends a signed entry with the CRC for the current serial to the stored array,
            // which needsConfigUpdate compares against later.
            SharedPreferencesUtil.putDeviceInfo(DeviceInfoUtils.addSignedEntry(SharedPreferencesUtil.getDeviceInfo(context), crc, AppContext.getSerialNumber()), context);
            return true;
        } catch (JSONException e) {

            e.printStackTrace();
            ErrorHolder errorHolder = new ErrorHolder();
            errorHolder.setExternalError(45003);
            if (e.getMessage() != null)
                errorHolder.setInternalErrorMessage(e.getMessage());
            onError5(errorHolder);
            return false;
        }

    }

    final void notifyError(int externalCode, int internalCode, String message) {

        // The field is read once into a local so the null check and the call use the same
        // listener.
        UpdateListener listener = this.listener;
        if (listener != null) {
            listener.reportError(ErrorFactory.create(message, internalCode, externalCode));
        }
    }

    @Override
    public void onError2(ErrorHolder error) {

        rkiSession.cancel();
        rkiSession = null;

        UpdateListener listener = this.listener;
        if (listener != null) {
            listener.reportError(error);
        }
    }

    @Override
    public void onProgressUpdate(float progress) {

        UpdateListener listener = this.listener;
        if (listener != null) {
            listener.reportProgress(progress, "Updating Security Settings");
        }
    }

    @Override
    public void onStatus(int status, String message) {
        UpdateListener listener = this.listener;
        if (listener != null) {
            // The integer status is passed on as the progress value.
            listener.reportProgress(status, message);
        }
    }

    @Override
    public void onFinished(boolean success, boolean regDevice) {
        Logger2.log(logTag, "TMS complete");
        if (tmsManager != null) {
            tmsManager.reset();
            tmsManager = null;
        }
        deviceRegistered = regDevice;
        // Before key injection the flow moves to STATE_RKI. Afterwards it completes when setup is
        // already done; otherwise it re-reads device info when the device was not registered, or
        // saves the signature when it was.
        if (!readerDone) {
            state = UpdateState.STATE_RKI;
            advance(null);

        } else {
            if (AppContext.isSetupComplete()) {
                state = UpdateState.STATE_COMPLETED;
                advance(null);
            } else {
                if (!regDevice) {
                    state = UpdateState.STATE_POST_READER_INFO;
                    advance(null);
                } else {
                    if (saveDeviceInfo(deviceInfoResponse)) {
                        advance(null);
                    }
                }

            }
        }
    }


    @Override
    public void onError3(com.fentevex.mintegrate.deviceconnections.error.Error error) {
        // Connection errors trigger a reconnect unless cancel was called.
        if (!cancelled.get()) {
            ReaderController.getInstance().reconnect();
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        Logger2.log(" ReaderUpdateManager : current state : " + state.toString());

        Logger2.log(" ReaderUpdateManager : onResponseReceived: " + Arrays.toString(data));
        // Bytes go to the helper that owns the current state; in any other state, such as
        // STATE_READER_ACTIVATION, they are dropped.
        switch (state) {
            case STATE_INIT_READER_INFO:
            case STATE_POST_READER_INFO:

                if (null != deviceInfoService)
                    deviceInfoService.onDataReceived(data);
                break;


            case STATE_TMS:

                if (null != tmsManager) {
                    tmsManager.forwardData(data);
                }

                break;

            case STATE_RKI:

                if (null != rkiSession) {
                    rkiSession.forwardDeviceData(data);
                }
                break;

            default:
                break;
        }
    }

    public enum UpdateState {
        STATE_INITIAL,
        STATE_INIT_READER_INFO,
        STATE_READER_ACTIVATION,
        STATE_WAITING_FOR_TMS_CONFIRMATION,
        STATE_TMS,
        STATE_RKI,
        STATE_POST_READER_INFO,
        STATE_COMPLETED;

        public static UpdateState fromName(String name) {
            // valueOf throws IllegalArgumentException for an unknown name.
            return valueOf(UpdateState.class, name);
        }

        public static UpdateState[] copyValues() {
            // Callers get their own array and may change it without affecting others.
            return values().clone();
        }
    }

    /**
     * Receives outward reporting: progress text, errors, completion through onSecurityCheck, the
     * pause from onRetryRequired through onRetryReader, and onConfigCheck.
     */
    public interface UpdateListener {
        void reportProgress(float percentProgress, String status);

        void reportError(ErrorHolder error);

        void onSecurityCheck();

        void onConfigCheck();

        void onRetryReader();

    }
}
