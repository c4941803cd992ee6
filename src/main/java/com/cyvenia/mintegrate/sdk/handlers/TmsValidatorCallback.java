/*
 * Handles the server's answer to the TMS upgrade check for a TmsInstallManager and decides whether
 * the returned files are installed, a retry is requested or the pass ends. Only codes 200 and 201
 * are acted on. A null response or any other code leaves the manager untouched apart from clearing
 * its pending validator.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.responses.TMSResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.validations.TmsUpgradeRequest;

class TmsValidatorCallback implements TmsUpgradeRequest.TmsUpgradeListener {

    final boolean forceReload;
    final TmsInstallManager manager;

    TmsValidatorCallback(TmsInstallManager manager, boolean forceReload) {
        this.manager = manager;
        this.forceReload = forceReload;
    }

    @Override
    public void onSuccess(TMSResponse response, boolean cached) {

        manager.tmsValidator = null;

        if (response != null) {

            String code = response.getResponseCode();
            boolean validated = code.equals(String.valueOf(200));
            boolean notUpdated = !validated && code.equals(String.valueOf(201));

            if (validated || notUpdated) {
                AppContext.setTmsCached(cached);

                int count = response.getData().size();
                manager.tmsResponse = response;
                // A 200 response with files that arrives after the manager is already validated is
                // reported as error 45009, and nothing is enqueued.
                if(manager.validated && validated && count != 0) {
                    if (manager.listener != null) {
                        ErrorHolder error =
                                ErrorFactory.create("TMS validation failed", 0, 45009);

                        manager.listener.onError5(error);

                    }
                    return;
                }
                if (validated && count == 0) {
                    manager.noUpdatesAvailable = true;
                }

                if (count == 0) {
                    if (manager.listener != null) {
                        manager.listener.onFinished(false, manager.noUpdatesAvailable);
                    }
                }
                else if (!forceReload || manager.validated) {
                    manager.enqueueFiles(response.getData());

                }
                else {
                    // With forceReload set and no earlier validation, only a settings-only
                    // response is installed; anything else asks the listener to retry.
                    if (manager.hasOnlyCustomization(manager.tmsResponse)) {
                        manager.enqueueFiles(response.getData());
                    }
                    else if (manager.listener != null) {
                        manager.listener.onRetryRequired();
                    }
                }

                // validated is set only after the files are enqueued, so the check above trips
                // only on a later response. For example, a first 200 with two groups is installed
                // and marks the manager validated, and a second such 200 yields the error.
                if(validated && count != 0) {
                    manager.validated = true;
                }
            }
        }
    }

    @Override
    public void onError(ErrorHolder error) {

        manager.tmsValidator = null;
        // On failure the installer is stopped before the listener hears of it.
        manager.installer.stop();
        if (manager.listener != null) {
            manager.listener.onError5(error);
        }
    }
}
