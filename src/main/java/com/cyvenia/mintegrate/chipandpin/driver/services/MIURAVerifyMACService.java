/*
 * Installs a file onto the reader only when the SHA-256 of its bytes matches the MAC the caller
 * gives. verifyMac reads the file, compares digests, then hands a one-entry map to
 * MIURAInstallConfigureFilesService with this object as its listener. The installer's onComplete
 * and onError come back here. After completion, a reset is sent when one was asked for, and then
 * the caller's listener is told.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.ResetRequest2;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Installs a MAC-protected file (the terminal settings): the SHA-256 of the downloaded file must
 * equal the MAC the server sent, then the file is copied onto the reader. With reset set, the
 * reader's security module is reset afterwards so it reloads its settings.
 */
public class MIURAVerifyMACService extends BaseMiuraService
        implements MIURAInstallConfigureFilesService.MIURAInstallConfigureFilesListener {

    public interface MiuraVerifyMacServiceListener {
        void onComplete();

        void onError(MIURAError error);
    }

    private final MiuraVerifyMacServiceListener listener;
    private MIURAInstallConfigureFilesService installer;
    /**
     * Read in onComplete, after the install, to decide whether to send the reset.
     */
    private boolean resetAfter;

    public MIURAVerifyMACService(MiuraVerifyMacServiceListener listener, Connector connector) {
        super(connector);
        this.listener = listener;
    }

    public void verifyMac(String mac, String path, boolean reset) {
        this.resetAfter = reset;
        byte[] content;
        try {
            content = MIURAInstallConfigureFilesService.readLocalFile(path);
        } catch (IOException e) {
            // A file that cannot be read gives error 2012, and nothing is sent to the reader.
            report(2012, "Invalid file contents.");
            return;
        }
        byte[] digest = HexUtils.sha256(content);
        // The digest is compared as hex, ignoring case, with the trimmed MAC; a null MAC or a null
        // digest also fails with 2013.
        if (mac == null || digest == null || !HexUtils.bytesToHex(digest).equalsIgnoreCase(mac.trim())) {
            report(2013, "MAC verification failed.");
            return;
        }
        LinkedHashMap<String, byte[]> data = new LinkedHashMap<String, byte[]>();
        // Keyed by the bare file name, so the reader receives the file without its local
        // directories.
        data.put(new File(path).getName(), content);
        // This object is passed as the listener, so the installer's results go through onComplete
        // and onError here.
        installer = new MIURAInstallConfigureFilesService(this, connector);
        installer.installData(data);
    }

    public void stop() {
        if (installer != null) {
            installer.stop();
            // Cleared, so a second stop does not stop the same installer again.
            installer = null;
        }
        close();
    }

    @Override
    public void onComplete() {
        // The reset is skipped when the reader has disconnected, but the caller still gets
        // onComplete.
        if (resetAfter && connector != null && connector.isConnected()) {
            connector.sendCommand(new ResetRequest2().toBytes());
        }
        // Called directly, not posted to the main thread as report does, so it runs on whichever
        // thread the installer calls back on.
        listener.onComplete();
    }

    @Override
    public void onError(MIURAError error) {
        listener.onError(error);
    }

    @Override
    public void onProgress(float progress) {
    }

    private void report(int code, String message) {
        final MIURAError error = new MIURAError();
        error.setErrorCode(code);
        error.setErrorMessage(message);
        ThreadUtils.postToMainThread(new ThreadUtils.MainThreadTask() {
            @Override
            public void execute() {
                listener.onError(error);
            }
        });
    }
}
