/*
 * Drives remote key injection through three stages in order. It reads the reader's four exchange
 * files one at a time through ReadFileService and posts them to the listener. Then
 * onServerResponse copies the server's seven key files onto the reader through
 * MIURAInstallConfigureFilesService, with this class as that service's listener. When the copy
 * completes, it sends the import command and waits for a single answer in onEvent. Every outcome
 * is posted through a callback on the main thread.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.SelectApplicationRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Remote key injection on the reader. The reader's four key-exchange files (ICCS, injection
 * result log, KSN, KSID) are read and handed to the listener for the key server; the seven key
 * files the server answers with are copied onto the reader and imported (P2PE IMPORT, EE E4).
 * Listener calls run on the main thread.
 */
public class MIURARemoteKeyInjectionService extends BaseMiuraService
        implements MIURAInstallConfigureFilesService.MIURAInstallConfigureFilesListener {

    public interface MIURARemoteKeyInjectionListener {
        void onKeyInjectionStart();

        void onDeviceResponse(StringBuffer resultLog, StringBuffer iccs, StringBuffer ksid, StringBuffer ksn);

        void onProgress(float progress);

        void onComplete();

        void onError(MIURAError error);
    }

    /**
     * Read in this order; KeyInjectionResponseCallback relies on it.
     */
    private static final String[] DEVICE_FILES = {"ICCS.red", "RKI-RESULT.log", "KSN.txt", "KSID.txt"};
    /**
     * Written in the order of the key files from the server.
     */
    private static final String[] KEY_FILES = {"dukpt_pin_0001.tr31", "dukpt_pin_iksn_0001.txt",
            "dukpt_sred_0001.tr31", "dukpt_sred_iksn_0001.txt", "hsm.crt", "kbpk_0001.rsa", "kbpk_0001.rsa.sig"};

    MIURARemoteKeyInjectionListener listener;
    /**
     * Read buffers in DEVICE_FILES order; its size is also the index of the next file to read.
     */
    final ArrayList<StringBuffer> responseFiles = new ArrayList<StringBuffer>();
    private ReadFileService reader;
    private MIURAInstallConfigureFilesService installer;
    private boolean importing;

    public MIURARemoteKeyInjectionService(Connector connector) {
        super(connector);
    }

    public void startWithOnTerminalResponse(MIURARemoteKeyInjectionListener listener) {
        this.listener = listener;
        // Cleared so that a new start reads again from the first file.
        responseFiles.clear();
        ThreadUtils.postToMainThread(new KeyInjectionStartCallback(this));
        readNext();
    }

    private void readNext() {
        // All four files have been read, so the listener can now get them.
        if (responseFiles.size() == DEVICE_FILES.length) {
            ThreadUtils.postToMainThread(new KeyInjectionResponseCallback(this));
            return;
        }
        // A new reader for each file, kept so that closeRemoteKeyInjectionService can cancel it.
        reader = new ReadFileService(connector);
        reader.readFile(DEVICE_FILES[responseFiles.size()], new ReadFileService.ReadFileListener() {
            @Override
            public void onCompleteReadFile(StringBuffer buffer) {
                responseFiles.add(buffer);
                readNext();
            }

            @Override
            public void onErrorReadFile(MIURAError error) {
                // Reading stops here because readNext is not called again.
                onError(error);
            }
        });
    }

    /**
     * The key server's answer: the seven key files, or the error that ends the injection.
     */
    public void onServerResponse(String keyFile1, String keyFile2, String keyFile3, String keyFile4,
                                 String keyFile5, String keyFile6, String keyFile7, MIURAError error) {
        if (error != null) {
            onError(error);
            return;
        }
        // Each key file must be non-null, since getBytes is called on every one.
        String[] keys = {keyFile1, keyFile2, keyFile3, keyFile4, keyFile5, keyFile6, keyFile7};
        LinkedHashMap<String, byte[]> data = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < keys.length; i++) {
            // ISO-8859-1 turns each char from 0 to 255 into one byte of the same value, so key
            // files held as strings go back to their bytes unchanged. Positions pair each key with
            // its name in KEY_FILES.
            data.put(KEY_FILES[i], keys[i].getBytes(StandardCharsets.ISO_8859_1));
        }
        installer = new MIURAInstallConfigureFilesService(this, connector);
        installer.installData(data);
    }

    /**
     * Errors from reading, from the server and from the copy all end up here.
     */
    @Override
    public void onError(MIURAError error) {
        ThreadUtils.postToMainThread(new KeyInjectionErrorCallback(this, error));
    }

    public void closeRemoteKeyInjectionService() {
        if (reader != null) {
            reader.cancel();
            reader = null;
        }
        if (installer != null) {
            installer.stop();
            installer = null;
        }
        importing = false;
        close();
    }

    @Override
    public void onComplete() {
        // The copy is done; the import can only start while the reader is still connected,
        // otherwise the error is 1007.
        if (connector == null || !connector.isConnected()) {
            MIURAError error = new MIURAError();
            error.setErrorCode(1007);
            error.setErrorMessage("Bluetooth connection lost. Please try again.");
            onError(error);
            return;
        }
        // The flag is set and the service registered before sending, so the answer is taken by
        // onEvent.
        importing = true;
        register();
        connector.sendCommand(new SelectApplicationRequest().toBytes());
    }

    @Override
    public void onProgress(float progress) {
        ThreadUtils.postToMainThread(new KeyInjectionProgressCallback(this, progress));
    }

    @Override
    public void onEvent(ResponseFrame frame) {
        if (!importing || !frame.hasMoreData()) {
            return;
        }
        // Only the first answer counts: the flag is cleared and the service unregistered before
        // the result is reported. An error status is reported as 2002.
        importing = false;
        unregister();
        if (frame.isErrorStatus()) {
            MIURAError error = new MIURAError();
            error.setErrorCode(2002);
            error.setErrorMessage("Key import failed.");
            onError(error);
        } else {
            ThreadUtils.postToMainThread(new KeyInjectionCompleteCallback(this));
        }
    }
}
