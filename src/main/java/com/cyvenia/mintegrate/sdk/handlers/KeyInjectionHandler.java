/*
 * Runs remote key injection for the connected card reader by passing data between the reader-side
 * service and the server. start opens the service on the reader connector, and forwardDeviceData
 * must then feed it the reader's bytes. When the reader reports its four key fields, they are
 * turned from hex into Base64 and sent to the server through a KeyInjectionValidator.
 * KeyInjectionResponseHandler hands the returned key files back to the same service through the
 * shared package-private fields. Progress, start, completion and errors reach the
 * KeyInjectionCallback, and cancel tears down whichever of the validator and service exists.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.util.Base64;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURARemoteKeyInjectionService;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.validations.KeyInjectionValidator;

import java.math.BigInteger;

public class KeyInjectionHandler implements MIURARemoteKeyInjectionService.MIURARemoteKeyInjectionListener {

    private final String TAG = KeyInjectionHandler.class.getSimpleName();

    KeyInjectionCallback callback;

    MIURARemoteKeyInjectionService keyInjectionService;

    /**
     * Set when the keys are sent and cleared by KeyInjectionResponseHandler on either outcome, so
     * non-null means a server request is pending that cancel can disconnect.
     */
    KeyInjectionValidator injectionValidator;

    public KeyInjectionHandler(KeyInjectionCallback callback) {
        this.callback = callback;
    }

    public interface KeyInjectionCallback {

        void onKeyInjectionStart2();

        void onKeyInjectionComplete();

        void onError2(ErrorHolder errorHolder);

        void onCancelled();

        void onProgressUpdate(float progress);

    }

    @Override
    public void onComplete() {
        Logger2.info(TAG, "Key injection complete!");
        if (keyInjectionService != null) {
            keyInjectionService.closeRemoteKeyInjectionService();
        }
        callback.onKeyInjectionComplete();
    }

    @Override
    public void onDeviceResponse(StringBuffer field1, StringBuffer field2,
                                 StringBuffer field3, StringBuffer field4) {

        // A fresh validator and response handler are made for each device response, so the
        // validator field always points to the latest request.
        injectionValidator = new KeyInjectionValidator();

        KeyInjectionResponseHandler handler = new KeyInjectionResponseHandler(this);
        try {
            // Each field is parsed as an unsigned hex number; "ff" and "FF" both give 255, and
            // leading zeros are lost, so "0001" gives 1.
            BigInteger field1BigInt = new BigInteger(field1.toString(), 16);
            BigInteger field2BigInt = new BigInteger(field2.toString(), 16);
            BigInteger field3BigInt = new BigInteger(field3.toString(), 16);
            BigInteger field4BigInt = new BigInteger(field4.toString(), 16);

            // toByteArray gives the two's-complement form, so a value whose top bit is set gets an
            // extra zero byte: hex "FF" becomes bytes 00 FF and Base64 "AP8=". Base64.DEFAULT also
            // ends the text with a line break.
            field1 = new StringBuffer(Base64.encodeToString(field1BigInt.toByteArray(), Base64.DEFAULT));
            field2 = new StringBuffer(Base64.encodeToString(field2BigInt.toByteArray(), Base64.DEFAULT));
            field3 = new StringBuffer(Base64.encodeToString(field3BigInt.toByteArray(), Base64.DEFAULT));
            field4 = new StringBuffer(Base64.encodeToString(field4BigInt.toByteArray(), Base64.DEFAULT));

            injectionValidator.submitKeys(
                    field1.toString(),
                    field2.toString(),
                    field3.toString(),
                    field4.toString());
            injectionValidator.submit(handler);

        } catch (NumberFormatException e) {
            // An empty or non-hex field ends here. No keys are submitted, the service is closed
            // and the callback gets the error.
            e.printStackTrace();
            keyInjectionService.closeRemoteKeyInjectionService();
            if (callback != null) {
                ErrorHolder holder = new ErrorHolder();
                holder.setInternalErrorMessage("The device reported an empty or invalid key field.");
                holder.setExternalError(45006);
                callback.onError2(holder);
            }
        }
    }

    @Override
    public void onError(MIURAError error) {
        // Closes the service first, then reports the reader's own code and message as the internal
        // error, with external error 45006.
        keyInjectionService.closeRemoteKeyInjectionService();
        if (callback != null) {
            ErrorHolder holder = new ErrorHolder();
            holder.setInternalErrorMessage(error.getErrorMessage());
            holder.setInternalError(error.getErrorCode());
            holder.setExternalError(45006);
            callback.onError2(holder);
        }
    }

    @Override
    public void onKeyInjectionStart() {
        if (callback != null) {
            callback.onKeyInjectionStart2();
        }
    }

    @Override
    public void onProgress(float progress) {
        if (callback != null) {
            callback.onProgressUpdate(progress);
        }
    }

    /**
     * Reports missing key files both ways: the service receives error 2001 with no files, and the
     * callback receives the same message with codes 2001 and 45006.
     */
    final void reportMissingFiles() {
        MIURAError error1 = new MIURAError();
        error1.setErrorCode(2001);
        error1.setErrorMessage("The required files are not found in the device. Try factory reset.");
        keyInjectionService.onServerResponse(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                error1);

        callback.onError2(ErrorFactory.create("The required files are not found in the device. Try factory reset.", 2001, 45006));
    }

    public void cancel() {
        if (injectionValidator != null) {
            injectionValidator.disconnect();
        }
        if (keyInjectionService != null) {
            keyInjectionService.closeRemoteKeyInjectionService();
        }
    }

    /**
     * With no connection, only a reconnect is asked for and no service is created, so
     * forwardDeviceData and reportMissingFiles need an earlier start that found the reader
     * connected.
     */
    public void start() {
        ReaderController rc = ReaderController.getInstance();
        if (rc.isConnected()) {
            keyInjectionService = new MIURARemoteKeyInjectionService(ReaderController.getInstance().getConnector());
            keyInjectionService.startWithOnTerminalResponse(this);
        } else {
            // otherwise we ask reader controller to do a reconnection
            rc.reconnect();
        }
    }

    /**
     * Passes raw reader bytes to the running injection service, which needs them to produce its
     * callbacks.
     */
    public void forwardDeviceData(byte[] deviceData) {
        keyInjectionService.onDataReceived(deviceData);
    }

}
