/*
 * Drives a card reader update as a small state machine kept in the int state field: IDLE checks
 * that a reader is connected, CHECK_UPDATE submits a CHECK_UPDATE validation, UPDATING asks the
 * update manager to advance, and COMPLETE posts completion. Each step re-enters deliver after
 * setState, either directly or from a listener, so that order must be kept. The update manager
 * calls back into this handler as its UpdateListener for progress, errors, retries and the final
 * security check. Every report to the app is wrapped in a notifier Runnable and handed to
 * MainThreadRunner instead of calling the callback directly.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;

import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAResetService;
import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.ReaderUpdateCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.utils.ActivityLifecycle;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.MainThreadRunner;
import com.cyvenia.mintegrate.sdk.utils.ReaderUpdateManager;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReaderUpdateHandler implements RequestHandle, ReaderUpdateManager.UpdateListener {
    private String TAG = ReaderUpdateHandler.class.getSimpleName();
    /**
     * Package-private so the notifiers and the validation listener can read the session and
     * callback.
     */
    Session session;
    ReaderUpdateCallback callback;
    private ValidationRequest validator;
    private ReaderUpdateManager readerUpdater;
    private Activity activity;
    private RequestBase request;
    /**
     * Holds one of the ReaderUpdateState values; the validation listener also reads and changes
     * it.
     */
    int state = 0;

    private void releaseValidator() {
        if (validator != null) {
            validator.disconnect();
        }
    }

    /**
     * Source-retention constants only; state is a plain int, so the switch in deliver compares
     * these values directly.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ReaderUpdateState {
        int IDLE = 0;
        int CHECK_UPDATE = 1;
        int UPDATING = 2;
        int COMPLETE = 3;
    }

    public ReaderUpdateHandler(RequestBase request, ReaderUpdateCallback callback2, Session session2, Activity activity) throws MintegrateException {
        this.session = session2;
        this.request = request;
        this.callback = callback2;
        this.activity = activity;
        // Runs after the fields are set; a null activity, request or callback throws before the
        // activity is registered with the lifecycle tracker or the update manager is built.
        deliverAll(activity, request, callback2);
        ActivityLifecycle.register(this.activity);
        this.state = ReaderUpdateState.IDLE;
        // The verification setting comes from the config for the current region and is passed to
        // the update manager with false and the request's auth token.
        boolean verificationEnabled = RegionConfigStore.getInstance().getConfig(AppContext.getRegion()).isVerificationEnabled();
        readerUpdater = new ReaderUpdateManager(this, verificationEnabled, false, request.getAuthToken());
    }

    /**
     * Stops validation and update work, then always posts the background error with origin marked
     * as the access control server.
     */
    @Override
    public void release() {
        releaseValidator();
        if (readerUpdater != null) {
            readerUpdater.release();
        }
        notifyError(callback, session, 90000, "Application is in background",
                45003, 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }

    /**
     * Called by the update manager when its last check passes; jumping to COMPLETE makes this
     * deliver post completion.
     */
    @Override
    public void onSecurityCheck() {
        setState(ReaderUpdateState.COMPLETE);
        deliver(null);
    }

    @Override
    public void onConfigCheck() {

    }

    /**
     * Tells the app, through a main-thread notifier, that a reader update is required.
     */
    @Override
    public void onRetryReader() {
        MainThreadRunner.runOnMainThread(new UpdateRequiredNotifier(this));
    }

    /**
     * Unlike release, cancel reports nothing: it unregisters the activity, drops the update
     * manager, sends a reset if a reader is connected, and nulls the callback so notifiers already
     * posted stay silent.
     */
    @Override
    public void cancel() {
        ActivityLifecycle.unregister(activity);
        if (readerUpdater != null) {
            readerUpdater.release();
            readerUpdater = null;
        }
        if (ReaderController.getInstance().isConnected()) {
            MIURAResetService resetService = new MIURAResetService(ReaderController.getInstance().getConnector());
            resetService.sendReset();
        }
        releaseValidator();
        callback = null;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void deliver(Object object) {
        switch (this.state) {
            // A connected reader moves straight to CHECK_UPDATE by recursing once; otherwise an
            // error with external code 20000 is posted and the state stays IDLE.
            case ReaderUpdateState.IDLE:
                if (ReaderController.getInstance().isConnected()) {
                    setState(ReaderUpdateState.CHECK_UPDATE);
                    deliver(object);
                } else {
                    notifyError(callback, session, 0, "",
                            20000, 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
                }
                break;
            case ReaderUpdateState.CHECK_UPDATE:
                startValidation("CHECK_UPDATE");
                break;
            // Reached once the validation listener sees 200 while in CHECK_UPDATE; each further
            // deliver asks the manager to advance again.
            case ReaderUpdateState.UPDATING:
                if (readerUpdater != null) {
                    readerUpdater.advance(null);
                }
                break;
            case ReaderUpdateState.COMPLETE:
                MainThreadRunner.runOnMainThread(new CompletionNotifier(this));
                break;
        }
    }

    /**
     * Stops the update manager and any validation without changing state or notifying.
     */
    @Override
    public void execute() {
        readerUpdater.release();
        releaseValidator();
    }


    @Override
    public void deliverAll(Object... alldata) throws MintegrateException {
        for (Object object : alldata) {
            if (object == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }
    }

    /**
     * Callback and session come in as arguments, but the posted notifier still checks this
     * handler's callback field when it runs.
     */
    void notifyError(DefaultCallback callback, Session session, int internalCode, String debugMessage,
                             int externalCode, int severity, MintegrateError.DebugDetails.OriginStates originState) {


        MainThreadRunner.runOnMainThread(new ErrorNotifier(this,callback,session,internalCode,debugMessage,externalCode,severity,originState));
    }

    /**
     * Called by the update manager; the message becomes the notifier's stage.
     */
    @Override
    public void reportProgress(float progress, String message) {
        MainThreadRunner.runOnMainThread(new ProgressNotifier(this,message,progress));
    }

    @Override
    public void reportError(ErrorHolder errorHolder) {
        // The origin defaults to TMS and becomes KEY_INJECTION only when the manager is in
        // STATE_RKI.
        MintegrateError.DebugDetails.OriginStates originState = MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_TMS;
        int errorCode = errorHolder.getInternalError();
        // errors 10009 and 1008 leave the updater running
        if (readerUpdater != null && errorCode != 10009 && errorCode != 1008) {
            readerUpdater.release();
        }

        if (readerUpdater != null) switch (readerUpdater.getState()) {
            case STATE_RKI:
                originState = MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_KEY_INJECTION;
                break;
            case STATE_TMS:
                originState = MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_TMS;
                break;
            default:
                break;
        }
        // The handler's current state value fills the severity slot, for example 2 while UPDATING.
        notifyError(callback, session, errorHolder.getInternalError(), errorHolder.getInternalErrorMessage(), errorHolder.getExternalError(), state, originState);
    }

    /**
     * A new request replaces the field each time; its listener moves the flow on when it answers.
     */
    private void startValidation(String operation) {
        validator = new ValidationRequest(AppContext.getContext().getPackageName(), operation);
        validator.submit(new ReaderUpdateValidationListener(this));
    }

    /**
     * Only changes the field; callers must call deliver themselves to act on the new state.
     */
    void setState(int state) {
        this.state = state;
    }
}
