/*
 * Downloads the files of a terminal-management response and installs them on the card reader,
 * reporting progress to an InstallListener. startValidation submits a TmsUpgradeRequest whose
 * TmsValidatorCallback passes the response to enqueueFiles, which builds one FileGroup per
 * response entry in streamQueue and a flat pendingFiles download list. Downloads run one at a time
 * through AutoUpdateService and onDownloadResult. When the list empties, processCurrentStream
 * installs the head group, by MAC verification for customization settings or by the file installer
 * otherwise. onComplete then drops that group and either continues, reboots the reader, or resets
 * it and calls onFinished once the queue is empty.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAInstallConfigureFilesService;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAVerifyMACService;
import com.cyvenia.mintegrate.core.models.DownloadableFile;
import com.cyvenia.mintegrate.core.responses.TMSResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.AutoUpdateReceiver;
import com.cyvenia.mintegrate.sdk.utils.AutoUpdateService;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import app.locale.FileUtils;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.ManifestChecker;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;
import com.cyvenia.mintegrate.sdk.validations.TmsUpgradeRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * This class downloads terminal management (TMS) files and installs them on the reader.
 */
public class TmsInstallManager
        implements MIURAInstallConfigureFilesService.MIURAInstallConfigureFilesListener,
                   MIURAVerifyMACService.MiuraVerifyMacServiceListener,
                   AutoUpdateReceiver.DownloadResultListener {

    /***
     * Interface to receive events about tmsManager state.
     */
    public interface InstallListener {

        /**
         * Called when the server validation for TMS upgrades starts
         */
        void onValidationStart();

        /**
         * Called when the terminal settings are ready to be installed
         */
        void onSettingsReady();

        /**
         * Called when the received updates cannot be installed in the current pass
         */
        void onRetryRequired();

        /**
         * Called after the TMS update process ends
         */
        void onFinished(boolean success, boolean noUpdatesFound);

        /**
         * Called after TMS update process fails.
         *
         * @param error The error object describing error
         */
        void onError5(ErrorHolder error);

        /**
         * Called to notify progress status updates when process runs steps
         *
         * @param statusProgress The progress bar status level
         * @param message        The message associated with the current step
         */
        void onStatus(int statusProgress, String message);
    }

    private static final String NOT_REGISTERED_MESSAGE = "AutoUpdate service is not registered in AndroidManifest file";
    private final String logTag = TmsInstallManager.class.getSimpleName();

    private MIURAVerifyMACService verifyMacService;
    private String pendingFileName;
    private DownloadableFile currentFile;
    private DownloadableFile terminalSettingsFile;
    private final String CUSTOMIZATION_TYPE = "Customization";

    private MIURAGetDeviceInfoResponse deviceInfo;
    TMSResponse tmsResponse;

    public boolean finished = false;
    TmsUpgradeRequest tmsValidator;
    InstallListener listener;
    MIURAInstallConfigureFilesService installer;
    private AutoUpdateReceiver autoUpdateReceiver;
    private LinkedList<DownloadableFile> pendingFiles = new LinkedList<>();
    private LinkedList<FileGroup> streamQueue = new LinkedList<>();
    private FileGroup currentStream;
    private String currentType = "";
    boolean validated = false;
    boolean noUpdatesAvailable = false;

    /**
     *
     * Public constructor
     *
     * @param listener The object to handle the update event callbacks
     */
    public TmsInstallManager(InstallListener listener) {

        this.listener = listener;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // download results arrive on that thread and construction needs a thread that has one.
        autoUpdateReceiver = new AutoUpdateReceiver(new Handler());

        // Construction fails with IllegalStateException when AutoUpdateService is not declared in
        // the manifest, because every download is started through that service.
        if (!ManifestChecker.isAutoUpdateServiceRegistered(AppContext.getContext())) {
            throw new IllegalStateException(NOT_REGISTERED_MESSAGE);
        }

        installer = new MIURAInstallConfigureFilesService(this, ReaderController.getInstance().getConnector());
    }

    /**
     * Runs when the head group of streamQueue has been streamed. It relies on streamQueue being
     * non-empty, since getFirst throws NoSuchElementException otherwise.
     */
    @Override
    public void onComplete() {

        FileGroup stream = streamQueue.getFirst();
        Logger2.debug(logTag, "Streaming finished : " + stream.detail + " " + stream.summary);

        boolean config = false;

        // Saving the settings name and version needs terminalSettingsFile, which enqueueFiles sets
        // only when a file's own type is Customization.
        if (isCustomizationType(stream.type)) {
            SharedPreferencesUtil.saveTerminalSettingsFileName(AppContext.getContext(), terminalSettingsFile.getFileName());
            SharedPreferencesUtil.saveTerminalSettingsFileVersion(AppContext.getContext(), terminalSettingsFile.getVersion());
            config = true;
        }

        streamQueue.removeFirst();    // the head group has just been streamed

        // Once the last group is done the reader is reset and the result is reported; with no
        // listener (after reset()) nothing more happens.
        if (streamQueue.isEmpty()) {

            if (listener == null)
                return;

            Logger2.debug(logTag, "streaming all files, call TMSComplete");

            installer.stop();
            finished = false;
            // The reader is reset after a 1500 ms pause. Any exception from the sleep or the reset
            // turns the reported result into a failure, while noUpdatesAvailable is passed through
            // unchanged.
            boolean success = true;
            try {
                Thread.sleep(1500);
                ReaderController.getInstance().resetReader();
            } catch (Exception e) {
                Logger2.debug(logTag, "Reader reset failed: " + e);
                success = false;
            }
            listener.onFinished(success, noUpdatesAvailable);
        }
        else {

            // After a settings group the next group is installed at once. After any other group
            // the installer is stopped and the reader rebooted, and this method does not start the
            // next group itself.
            if (config)
                processCurrentStream(false);
            else {
                installer.stop();
                ReaderController.getInstance().rebootReader();
            }
        }
    }

    /**
     * Installer errors stop the installer and reach the listener with internal code 45003; the
     * queues are left as they are.
     */
    @Override
    public void onError(MIURAError error) {

        installer.stop();
        if (listener != null) {
            ErrorHolder holder = ErrorFactory.create(error.getErrorMessage(), error.getErrorCode(), 45003);
            listener.onError5(holder);
        }
    }

    @Override
    public void onProgress(float progress) {

        if (listener != null) {
            // Progress arrives as a fraction and is scaled to a whole percentage by truncation,
            // e.g. 0.457 becomes 45.
            listener.onStatus((int) (progress * 100), "Installing " + currentType);
        }
    }

    /**
     * Pops the next file and starts AutoUpdateService with the full URL (TMS base URL plus the
     * file's path), the name, the type and the receiver that reports to onDownloadResult. Does
     * nothing after reset or when no file is left.
     */
    private void startNextDownload() {

        if (listener != null && !pendingFiles.isEmpty()) {
            currentFile = pendingFiles.removeFirst();

            autoUpdateReceiver.setListener(this);
            Intent intent = new Intent(AppContext.getContext(), AutoUpdateService.class);
            intent.putExtra("url", AppContext.getTmsBaseUrl() + currentFile.getUrlPath());
            intent.putExtra("fileName", currentFile.getFileName());
            intent.putExtra("fileType", currentFile.getFileType());
            intent.putExtra("receiver", autoUpdateReceiver);

            AppContext.getContext().startService(intent);
        }
    }

    /**
     * Runs after each finished download. It starts the next download, or, once pendingFiles is
     * empty, sets finished and begins installing the head group.
     */
    private void advanceQueue() {

        if (listener == null)
            return;

        if (!pendingFiles.isEmpty()) {
            startNextDownload();
        }
        else {
            currentFile = null;
            finished = true;
            processCurrentStream(false);
        }
    }

    /**
     * Resets the TMS update object to its initial values
     */
    public void reset() {

        // Clearing the listener makes onComplete, advanceQueue and startNextDownload return early
        // for callbacks still arriving; streamQueue and pendingFiles are not cleared here.
        listener = null;
        finished = false;
        currentType = "";
        currentFile = null;

        installer.stop();

        if (tmsValidator != null)
            tmsValidator.cancel();
        if (verifyMacService != null) {
            verifyMacService.stop();
            verifyMacService = null;
        }
    }

    /**
     * Installs the head of streamQueue without removing it; onComplete removes it. With
     * isCustomization true, a customization group is only announced through onSettingsReady and
     * validated is cleared, and a later call with false installs it.
     */
    public void processCurrentStream(boolean isCustomization) {

        currentStream = streamQueue.getFirst();
        Logger2.info(logTag, "Streaming => " + currentStream.type);
        for (DownloadableFile file : currentStream.files.values()) {
            Logger2.debug(logTag, "Streaming file: => " + file.getFileName() + " " + file.getVersion());
        }

        currentType = currentStream.type;
        if (isCustomizationType(currentType)) {
            if(isCustomization) {
                validated = false;
                if(listener != null) {
                    listener.onSettingsReady();
                }

            }
            else if (listener != null) {
                listener.onStatus(0, "Installing terminal settings");

                String mac = "";
                String path = "";
                // If the group holds several files, the MAC and path of whichever file the HashMap
                // iterates last are used.
                for (DownloadableFile f : currentStream.files.values()) {
                    mac = f.getMac();
                    path = f.getLocalPath();
                }

                Logger2.debug(logTag, "Verifying MACmac: " + mac + " path:  " + path);
                verifyMacService = new MIURAVerifyMACService(this, ReaderController.getInstance().getConnector());
                verifyMacService.verifyMac(mac, path, false);
            }
        }
        else {
            // Other groups go to the installer as a map from file name to local path.
            HashMap<String, String> files = new HashMap<>();
            for (HashMap.Entry<String, DownloadableFile> entry : currentStream.getFiles().entrySet()) {
                DownloadableFile f = entry.getValue();
                files.put(f.getFileName(), f.getLocalPath());

                Logger2.debug(logTag, "Packaging file: => " + f.getFileName() + " " + f.getVersion());
            }

            installer.installFiles(files);

            if (listener != null) {
                listener.onStatus(0, "Installing " + currentStream.getType());
            }
        }
    }

    public void setDeviceInfo(MIURAGetDeviceInfoResponse deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Re-enqueues the response last stored by TmsValidatorCallback and restarts downloads, so a
     * successful validation must have set tmsResponse first.
     */
    public void processStoredResponse() {
        enqueueFiles(tmsResponse.getData());
    }

    private boolean isCustomizationType(String type) {
        // Matches without regard to case, e.g. "customization" counts.
        return !type.isEmpty() && type.equalsIgnoreCase(CUSTOMIZATION_TYPE);
    }

    /**
     * True only when the response has exactly one entry and that entry's key is Customization in
     * any letter case.
     */
    boolean hasOnlyCustomization(TMSResponse response) {

        if (response.getData().size() == 1) {
            for (HashMap.Entry<String, List<DownloadableFile>> data : response.getData().entrySet()) {
                if (data.getKey().equalsIgnoreCase(CUSTOMIZATION_TYPE)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts the tmsManager validation - tmsManager files are loaded and device is upgraded
     *
     * @param reloadReceived When true and the upgrade is not yet validated, only a response holding
     *                       nothing but terminal settings is installed; otherwise a retry is requested
     */
    public void startValidation(boolean reloadReceived) {

        if (listener != null)
            listener.onValidationStart();

        // deviceInfo must already be set through setDeviceInfo, since it is passed to the request
        // here.
        tmsValidator = new TmsUpgradeRequest(deviceInfo);
        // Groups and files left from an earlier pass are dropped before the new response is enqueued.
        streamQueue.clear();
        pendingFiles.clear();

        tmsValidator.submit(new TmsValidatorCallback(this, reloadReceived));
    }

    /**
     * Each file gets a copy carrying its local path, keyed by file name in its group, so a
     * repeated name within a group keeps only the later copy. The originals are appended to
     * pendingFiles in the same order before the first download starts.
     */
    void enqueueFiles(Map<String, List<DownloadableFile>> data) {

        for (HashMap.Entry<String, List<DownloadableFile>> entry : data.entrySet()) {

            FileGroup stream = new FileGroup();
            stream.setType(entry.getKey());

            for (DownloadableFile f : entry.getValue()) {

                pendingFiles.add(f);
                Logger2.debug(logTag, "filename:" + f.getFileName());

                DownloadableFile df = new DownloadableFile();
                df.setFileType(f.getFileType());
                df.setMac(f.getMac());
                df.setVersion(f.getVersion());
                df.setFileName(f.getFileName());
                df.setUrlPath(f.getUrlPath());
                df.setLocalPath(FileUtils.getLocalPath(AppContext.getContext(), f.getFileName()));

                stream.getFiles().put(f.getFileName(), df);
                if(isCustomizationType(f.getFileType())) {
                    // The original entry, not the copy, is kept; when several files have the
                    // Customization type, the last one wins.
                    terminalSettingsFile = f;
                }
            }

            streamQueue.add(stream);
        }

        startNextDownload();
    }

    /**
     *  Indicates if the TMS upgrade was validated by server.
     *
     * @return  True for validated.
     */
    public boolean isValidated() {
        return validated;
    }

    private boolean isRetryableError(MIURAError error) {

        int code = error.getErrorCode();
        return code == 1002 ||
                code == 10009 ||
                code == 1008 ||
                code == 1007;
    }

    /**
     * Code 10001 carries progress and file type for a status update. Code 10002 reports an error
     * with internal code 45008 and starts no further download. Code 10003 moves to the next file.
     * Other codes are ignored.
     */
    @Override
    public void onDownloadResult(int resultCode, Bundle resultData) {

        Logger2.debug(logTag, "onDownLoadResultReceive");
        if (resultCode == 10001) {

            int progress = resultData.getInt("progress");
            String fileType = resultData.getString("fileType");

            if (listener != null)
                listener.onStatus(progress, "Downloading " + fileType);

        } else if (resultCode == 10002) {

            if (listener != null) {

                String message = resultData.getString("errorMessage");
                ErrorHolder holder = ErrorFactory.create(message, resultCode, 45008);
                listener.onError5(holder);
            }
        } else if (resultCode == 10003) {
            advanceQueue();
        }
    }

    /**
     * Reader data goes to the file installer after the bytes are logged in full.
     */
    public void forwardData(byte[] data) {

        Logger2.log("TMS : onDataReceived " + Arrays.toString(data));
        installer.onDataReceived(data);
    }

    class FileGroup {
        /**
         * type holds the response entry key, and files maps each file name to the copy that
         * carries the local path.
         */
        private String type = "";
        private String summary = "";
        private String detail = "";
        private HashMap<String, DownloadableFile> files = new HashMap<>();

        public String getType() {
            return type;
        }

        public HashMap<String, DownloadableFile> getFiles() {
            return files;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
