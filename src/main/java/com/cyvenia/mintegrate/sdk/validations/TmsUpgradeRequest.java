/*
 * Reports the PED's serial, battery and installed files to the terminal services upgrade endpoint
 * and hands the reply to TmsUpgradeCallback. The constructor picks the v1 or v2 path from the
 * region's TerminalResult and installs a Gson converter with TMSResponseDeserializer. submit
 * builds deviceDetails plus a data array of file entries, adds a CUST entry from shared
 * preferences, and posts to the chosen path. retryCount, shared with the callback, caps EOF
 * resubmits at three sends, and cancel disconnects the pending request.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.core.responses.TMSResponse;
import com.cyvenia.mintegrate.sdk.deserializers.TMSResponseDeserializer;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.DeviceInfoUtils;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

/**
 * Request class to perform TMSUpgrade Rest calls
 */
public class TmsUpgradeRequest extends BaseOnlineClient {

    private static final String TAG = "com.cyvenia.mintegrate.sdk.validations.M";
    private MIURAGetDeviceInfoResponse deviceInfo;
    private boolean useV2Endpoint;
    private boolean ksnRequired;
    int retryCount;

    /**
     * @param deviceInfo Object containing device details
     */
    public TmsUpgradeRequest(MIURAGetDeviceInfoResponse deviceInfo) {
        super(AppContext.getTerminalServicesUrl(), "/terminal_services/v1/upgrade");

        TerminalResult acquirerConfig = RegionConfigStore.getInstance().getConfig(AppContext.getRegion());
        // useV2Endpoint comes from isApproved and ksnRequired from isOffline; with no region
        // config both are false, which gives the v1 path and no ksn field.
        useV2Endpoint = acquirerConfig != null ? acquirerConfig.isApproved() : false;
        ksnRequired = acquirerConfig != null ? acquirerConfig.isOffline() : false;

        if (useV2Endpoint) {
            // Set here so that getPath in submit returns the v2 path.
            setPath("/terminal_services/v2/upgrade");
        }
        this.deviceInfo = deviceInfo;

        this.retryCount = 0;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TMSResponse.class, new TMSResponseDeserializer())
                .create();
        // Replies decode to TMSResponse through the custom deserializer.
        converter = new GsonConverter(gson);
    }

    /**
     * Method to resolve the rest url and execute the request asynchronously
     */
    public void submit(final TmsUpgradeListener listener) {

        if (AppContext.isMockEnabled()) {
            useMock = true;
        }

        buildRestAdapter();

        ApiServices.TmsUpgradeService tmsUpgradeService = getRestAdapter().create(ApiServices.TmsUpgradeService.class);
        Callback callback = new TmsUpgradeCallback(this, listener);

        JSONObject deviceDetailObject = new JSONObject();
        JSONObject requestObj = new JSONObject();
        try {

            deviceDetailObject.put("type", "PED");
            deviceDetailObject.put("version", "1.0.0");
            deviceDetailObject.put("vendor", "MIURA");
            deviceDetailObject.put("model", AppContext.getDeviceModel());
            deviceDetailObject.put("serialNumber", DeviceInfoUtils.formatSerialNumber(deviceInfo.getDeviceSerialNumber()));
            deviceDetailObject.put("battery", deviceInfo.getBatteryLevel());

            // Either flag adds ksn; a null or empty KSN is sent as a single space, so the key is
            // still present.
            if (useV2Endpoint || ksnRequired) {
                if (deviceInfo.getDeviceKSN() != null && !deviceInfo.getDeviceKSN().isEmpty()) {
                    deviceDetailObject.put("ksn", deviceInfo.getDeviceKSN());
                }else{
                    deviceDetailObject.put("ksn", " ");
                }
            }

            JSONArray dataArray = new JSONArray();
            // Each entry's value becomes fileName and its name becomes fileVersion.
            for (MIURAGetDeviceInfoResponse.ConfigFileEntry configFileEntry : deviceInfo.getConfigFileArray()) {
                JSONObject dataObject = new JSONObject();
                String fileType = configFileEntry.getValue();
                // Case-insensitive: a value containing "os" gives OS; otherwise one containing
                // "mpi" gives CFG if it also contains ".cfg" and MPI if not; anything else gives
                // CFG. For example, "rki-mpi.cfg" gives CFG and "rki-mpi.tar" gives MPI.
                dataObject.put("fileType", fileType.toLowerCase().contains("os") ? "OS" : fileType.toLowerCase().contains("mpi") ? fileType.toLowerCase().contains(".cfg") ? "CFG" : "MPI" : "CFG");
                dataObject.put("fileName", configFileEntry.getValue());
                dataObject.put("fileVersion", configFileEntry.getName());
                dataArray.put(dataObject);
            }

            // The CUST entry is added only when both the stored file name and the stored version
            // are non-empty.
            if (!SharedPreferencesUtil.getTerminalSettingsFileName(AppContext.getContext()).isEmpty() && !SharedPreferencesUtil.getTerminalSettingsFileVersion(AppContext.getContext()).isEmpty()) {
                JSONObject terminalObject = new JSONObject();
                terminalObject.put("fileType", "CUST");
                terminalObject.put("fileName", SharedPreferencesUtil.getTerminalSettingsFileName(AppContext.getContext()));
                terminalObject.put("fileVersion", SharedPreferencesUtil.getTerminalSettingsFileVersion(AppContext.getContext()));
                dataArray.put(terminalObject);
            }

            requestObj.put("deviceDetails", deviceDetailObject);
            requestObj.put("data", dataArray);
            requestObj.put("sdkVersion", "4.1.1cp");
            requestObj.put("platformType", "Android");

        } catch (Exception e) {
            Logger2.error(TAG, "Exception caught on fetching TMS files " + e.getMessage());
            if (listener != null) {
                listener.onError(ErrorFactory.create("", 0, 70004));
            }
            return;
        }

        TypedString jsonString = new TypedString(requestObj.toString());

        // Raised only after the body is built, so a failed build does not use up a retry.
        retryCount += 1;

        // Removes the first slash, turning "/terminal_services/v1/upgrade" into
        // "terminal_services/v1/upgrade" before it is passed to upgrade.
        tmsUpgradeService.upgrade(getPath().replaceFirst("/", ""), jsonString, callback);

    }

    /**
     * Listener interface
     * Dispatches the success results or failure errors to the caller
     */
    public interface TmsUpgradeListener {

        public void onSuccess(TMSResponse response, boolean newFilesAvailable);

        public void onError(ErrorHolder errorHolder);
    }

    /**
     * Drops the pending request.
     */
    public void cancel() {
        // Delegates to BaseOnlineClient's disconnect.
        disconnect();
    }
}
