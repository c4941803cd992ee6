/*
 * Receives the server's answer to a key injection request and relays it to the reader-side service
 * that KeyInjectionHandler opened. A usable answer passes the seven key files of the first
 * KeyLoadFiles entry to the service. An empty list, or any missing file, is sent to the service as
 * error 2001 and reported to the handler's callback. A transport error is copied into a MIURAError
 * for the service and passed unchanged to the callback. In each error path the service hears of
 * the failure before the callback does.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.core.responses.KeyInjectionResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.KeyLoadFiles;
import com.cyvenia.mintegrate.sdk.validations.KeyInjectionValidator;

import java.util.List;

class KeyInjectionResponseHandler implements KeyInjectionValidator.KeyInjectionListener {

    final KeyInjectionHandler handler;

    KeyInjectionResponseHandler(KeyInjectionHandler injectionHandler) {
        handler = injectionHandler;
    }

    @Override
    public void onResponse(KeyInjectionResponse response) {
        // The request has finished, so clearing the validator stops a later cancel from
        // disconnecting it; a null response ends here with no further call.
        handler.injectionValidator = null;

        if (response != null) {
            // A null or empty file list goes to reportMissingFiles, which sends error 2001 to both
            // the service and the callback.
            if (response.getKeyLoadFiles() == null || response.getKeyLoadFiles().size() == 0) {
                handler.reportMissingFiles();
            } else {
                try {

                    // Only the first entry is read; any further KeyLoadFiles entries are ignored.
                    List<KeyLoadFiles> keyLoadFiles = response.getKeyLoadFiles();
                    String keyFile1 = keyLoadFiles.get(0).getKeyFile1();
                    String keyFile2 = keyLoadFiles.get(0).getKeyFile2();
                    String keyFile3 = keyLoadFiles.get(0).getKeyFile3();
                    String keyFile4 = keyLoadFiles.get(0).getKeyFile4();
                    String keyFile5 = keyLoadFiles.get(0).getKeyFile5();
                    String keyFile6 = keyLoadFiles.get(0).getKeyFile6();
                    String keyFile7 = keyLoadFiles.get(0).getKeyFile7();

                    // If any one of the seven files is null, the service gets error 2001 while the
                    // callback gets the server's own message and numeric response code (0 when the
                    // code is null), with external error 45008.
                    if (keyFile1 == null || keyFile2 == null || keyFile3 == null || keyFile4 == null ||
                            keyFile5 == null || keyFile6 == null || keyFile7 == null) {
                        MIURAError error1 = new MIURAError();
                        error1.setErrorCode(2001);
                        error1.setErrorMessage("The required files are not found in the device. Try factory reset.");
                        handler.keyInjectionService.onServerResponse(
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                error1);

                        ErrorHolder holder = new ErrorHolder();
                        holder.setInternalErrorMessage(response.getErrorMessage());
                        holder.setInternalError(response.getResponseCode() != null ? Integer.valueOf(response.getResponseCode()) : 0);
                        holder.setExternalError(45008);

                        handler.callback.onError2(holder);
                    } else {
                        // All seven files are present, so the service gets them with a null error.
                        handler.keyInjectionService.onServerResponse(
                                keyFile1,
                                keyFile2,
                                keyFile3,
                                keyFile4,
                                keyFile5,
                                keyFile6,
                                keyFile7,
                                null);
                    }
                } catch (IndexOutOfBoundsException e) {
                    handler.reportMissingFiles();
                }
            }
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {

        handler.injectionValidator = null;

        // The holder's internal code and message are copied into the MIURAError, so the service
        // and callback see the same failure.
        MIURAError error1 = new MIURAError();
        error1.setErrorCode(errorHolder.getInternalError());
        error1.setErrorMessage(errorHolder.getInternalErrorMessage());
        handler.keyInjectionService.onServerResponse(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                error1);
        handler.callback.onError2(errorHolder);
    }
}
