package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAApplicationSummary;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURAResetService;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURATransactionService;
import com.cyvenia.mintegrate.chipandpin.driver.util.ConfigLoader;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.ErrorCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.TransactionCallback;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.models.TerminalResult;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRequestBase;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.requests.VerifySignatureRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.reader.ReaderListener;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ExternalDataParser;
import app.locale.FileUtils;
import com.cyvenia.mintegrate.sdk.utils.LocationProvider;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.MainThreadRunner;
import com.cyvenia.mintegrate.sdk.utils.NetworkChecker;
import com.cyvenia.mintegrate.sdk.utils.PinEncoder;
import com.cyvenia.mintegrate.sdk.utils.ReaderUpdateManager;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;
import com.cyvenia.mintegrate.sdk.utils.WakeLockHelper;
import com.cyvenia.mintegrate.sdk.validations.CancelRequest;
import com.cyvenia.mintegrate.sdk.validations.OnlineAuthRequest;
import com.cyvenia.mintegrate.sdk.validations.ReceiptValidator;
import com.cyvenia.mintegrate.sdk.validations.SignatureConfirmationRequest;
import com.cyvenia.mintegrate.sdk.validations.UpdateStatusRequest;
import com.cyvenia.mintegrate.sdk.validations.TransactionTokenRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;
import com.cyvenia.mintegrate.sdk.validations.mock.MockClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest.PaymentMode.MIURA_PAYMENT_MODE_ALL;
import static com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest.PaymentMode.MIURA_PAYMENT_MODE_CHIP;
import static com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest.PaymentMode.MIURA_PAYMENT_MODE_CONTACTLESS;
import static com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_APPROVED;
import static com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_DECLINED;
import static com.cyvenia.mintegrate.core.exceptions.MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER;
import static com.cyvenia.mintegrate.core.exceptions.MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_KEY_INJECTION;
import static com.cyvenia.mintegrate.core.exceptions.MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER;
import static com.cyvenia.mintegrate.core.exceptions.MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER;
import static com.cyvenia.mintegrate.core.exceptions.MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_TMS;

/**
 * Listens to the config loader, the reader transaction service, card detection mode changes,
 * reader connection events, location updates and the reader update manager, and also serves as the
 * request handle whose deliver, execute, release, dispose and cancel methods drive the flow.
 */
public class ChipAndPinSubmitHandler implements ConfigLoader.Callback2,
        MIURATransactionService.MIURATransactionServiceListener,
        CardDetectionModeController.CardDetectionModeEvent,
        RequestHandle, ReaderListener, LocationProvider.LocationCallback, ReaderUpdateManager.UpdateListener {

    /**
     * Values for globalState; they match SubmitEvent. Nothing in this class sets 2 or 5, and
     * deliver has no case for them or for FINISHED (7), so in those states it only logs.
     */
    private static final int GLOBAL_STATE_INITIAL = 0;
    private static final int GLOBAL_STATE_VALIDATING = 1;
    /**
     * Set by handleTimeout when a timeout leads to a cancellation, and cleared again by dispose.
     */
    boolean timedOut;
    private static final int GLOBAL_STATE_VALIDATED = 3;
    private static final int GLOBAL_STATE_UPDATING_READER = 4;
    private static final int GLOBAL_STATE_PROCESSING = 6;
    private static final int GLOBAL_STATE_FINISHED = 7;
    /**
     * Used as the Handler message code for the pending timeout, not as a duration: scheduleTimeout
     * posts it, while release, cancel, execute, deliver and several dispatchState branches remove
     * it.
     */
    private static final int TIMEOUT_AFTER_X_SECONDS = 2;
    /**
     * Seconds; onTransactionFinished multiplies it by 1000, giving the same 60000 ms that other
     * steps pass literally.
     */
    private static final int DELAY = 60;
    /**
     * Written by reset into transactionData's retry count, which cancelTransaction then sends as
     * the reversal reason code.
     */
    private static final int RESET_CODE = 43;

    /**
     * Raw list from TerminalResult.getWarnings, passed to every payment request built by
     * buildPaymentRequest as the pure EFTPOS AIDs.
     */
    private ArrayList accountList;
    /**
     * Copied once from the region's TerminalResult in the constructor and read by
     * buildPaymentRequest; it also gates contactless mode in onNewPaymentMode and in the
     * ConnectPINPad step.
     */
    boolean contactlessSupported;
    private boolean offlineModeEnabled;
    private boolean eftposSupported;
    private boolean pinBypassSupported;
    private boolean forceOnlinePin;
    private String countryCode;

    private Activity activity;

    /**
     * Values for phase, repeated in SubmitOption. cancelTransactionAndRetrieveToken sets CANCEL
     * and waitForOnlineAuthorisation sets AUTHORISE before the same token request, so phase is the
     * only thing that tells the two paths apart.
     */
    private static final int PHASE_NONE = 0;
    private static final int PHASE_CANCEL = 1;
    private static final int PHASE_AUTHORISE = 2;
    private static final int RETRY_LIMIT = 2;
    /**
     * Log tag used by every Logger2 call here.
     */
    String TAG = ChipAndPinSubmitHandler.class.getSimpleName();
    int phase;
    /**
     * True between release and dispose. While it is set, onConnectionLost is ignored, handleError
     * reports nothing and onConfigCheck aborts the reader transaction.
     */
    private boolean closed = false;
    /**
     * Current step within the processing global state. Its ordinal is also sent as the status in
     * most error reports, so the enum's order matters.
     */
    ChipAndPinSubmitHandlerState state;
    int globalState;
    /**
     * Bound to the main looper, so timeout messages are handled on the main thread by
     * MessageHandlerCallback.
     */
    private Handler handler;
    /**
     * The amount on this request is rewritten in place to a digits-only string by the
     * ConnectPINPad step, and the card detection mode is overwritten by mode changes and by
     * contactless fallback.
     */
    SubmitRequestBase submitRequest;
    TransactionCallback callback;
    private AccountSelection accountSelectionConfig;
    private ReceiptValidator receiptValidator;
    private LocationProvider watchdog;
    private ConfigLoader accountFileParser;
    MIURATransactionService transactionService;
    /**
     * Per-transaction data shared by all callbacks. Its retry count carries the reversal reason
     * code that cancelTransaction sends, and its manual flag, once set by handleError, makes
     * onNewPaymentMode refuse mode changes.
     */
    protected TransactionOptions transactionData;
    /**
     * Filled by populateResponse from each reader response; onTransactionFinished also marks it as
     * refund or void from the request type.
     */
    SubmitPaymentResponse paymentResponse;
    /**
     * Server requests that releaseResources disconnects and sets to null; each one is created anew
     * when its step runs.
     */
    OnlineAuthRequest onlineAuthValidator;
    CancelRequest cancelValidator;
    SignatureConfirmationRequest signatureValidator;
    TransactionTokenRequest authValidator;
    /**
     * Set when the reader connection drops during the online authorisation step; in that step the
     * loss causes no error report.
     */
    boolean onlineAuthDeferred = false;
    /**
     * Created with this handler as its event target, so detection mode changes arrive in
     * onNewPaymentMode.
     */
    final CardDetectionModeController cardDetectionController = new CardDetectionModeController(this);
    /**
     * Reader update manager driven by deliver's UPDATING_READER case; release cancels it, dispose
     * restarts it and cancel releases it and drops the reference.
     */
    private ReaderUpdateManager readerController;
    protected Session session;

    /**
     * @param submitRequest the Payment Request
     * @param activity    the Activity that spawns the event and session
     * @param session     the current Session
     */
    public ChipAndPinSubmitHandler(final SubmitRequestBase submitRequest, final Activity activity,
                                   final Session session) {

        // Starts at the initial step and global state; nothing talks to the reader or the server
        // until deliver is called.
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateInitial);
        setGlobalState(GLOBAL_STATE_INITIAL);

        // The region configuration must already be loaded; a null result would fail on the first
        // getter below.
        TerminalResult TerminalResult = RegionConfigStore.getInstance()
                .getConfig(AppContext.getRegionCode());

        // Each flag is read only here, so later changes to the region configuration do not reach
        // an existing handler.
        this.contactlessSupported = TerminalResult.isOffline();
        this.offlineModeEnabled = TerminalResult.isSigned();
        this.eftposSupported = TerminalResult.isApproved();
        this.pinBypassSupported = TerminalResult.isRetryable();
        this.countryCode = TerminalResult.getMerchantId();
        this.forceOnlinePin = TerminalResult.isRefunded();
        this.accountList = TerminalResult.getWarnings();
        this.submitRequest = submitRequest;
        this.paymentResponse = new SubmitPaymentResponse();
        this.transactionData = new TransactionOptions(TerminalResult.isOptionEnabled());

        this.phase = PHASE_NONE;
        this.session = session;
        this.activity = activity;

        boolean isPayParamsRequestTipRequired = TerminalResult.isTipped();

        // Built before any step runs and handed the tip flag from the region config and the
        // request's auth token.
        readerController = new ReaderUpdateManager(this,
                isPayParamsRequestTipRequired, true,
                this.submitRequest.getAuthToken() );

        // The wake lock taken here is released only in cancel, so cancel has to be called to let
        // it go.
        WakeLockHelper.acquire(this.activity);
        // Timeouts posted through scheduleTimeout reach MessageHandlerCallback on the main thread.
        this.handler = new Handler(Looper.getMainLooper(), new MessageHandlerCallback(this) );
    }

    /**
     * Asks the validation service for a SEND_RECEIPT check; onTransactionFinished uses it for
     * paper signatures, and PaymentValidationCallback receives the result.
     */
    private void sendReceipt() {
        ValidationRequest validationRequest = new ValidationRequest(AppContext.getContext().getPackageName(),
                "SEND_RECEIPT");
        validationRequest.submit(new PaymentValidationCallback(this));
    }

    /**
     * Prepares a receipt validator for the current transaction with ReceiptCallback as its
     * listener; paymentResponse must already hold the transaction request ID, which
     * populateResponse sets.
     */
    final void startCardholderVerification() {
        receiptValidator = new ReceiptValidator();
        receiptValidator.setAuthToken(submitRequest.getAuthToken());
        receiptValidator.setTransactionReference(paymentResponse.getTransactionRequestID());
        receiptValidator.setPosEntryType("bmp");
        receiptValidator.setDeviceIp("POSzle");
        receiptValidator.setAutoSend(true);
        receiptValidator.setListener(new ReceiptCallback(this));

    }

    /**
     * Cancels with RESET_CODE stored as the reversal reason; the null check lets the cancel run
     * even without transaction data.
     */
    final void reset() {
        if(this.transactionData!=null)
            transactionData.setRetryCount(RESET_CODE);
        cancelTransactionAndRetrieveToken();
    }

    /**
     * Token request shared by the cancel and authorise paths; the caller sets phase beforehand,
     * and TransactionTokenCallback receives the result.
     */
    private void startAuthValidation() {
        this.authValidator = new TransactionTokenRequest();
        this.authValidator.setAuthToken(submitRequest.getAuthToken());
        this.authValidator.submit(new TransactionTokenCallback(this));
    }

    /**
     * Refund and void are told apart only by the request's runtime type; anything else counts as a
     * payment.
     */
    private boolean isRefundRequest(){
        return submitRequest instanceof SubmitRefundRequest;
    }

    private boolean isVoidRequest(){
        return submitRequest instanceof SubmitVoidRequest;
    }

    /**
     * Ignored while the handler is released; otherwise handleConnectionLost decides by the current
     * step.
     */
    @Override
    public void onConnectionLost() {
        Logger2.debug(TAG, "Connection Lost");
        if(closed)
            return;
        handleConnectionLost();
    }

    /**
     * Turns the reader's application list into ApplicationSelectionItem entries and hands them to
     * the UI on the main thread. The chosen item must come back as the request for dispatchState's
     * WaitingForApplicationSelection case. A null list or a cleared callback leaves everything
     * unchanged.
     */
    @Override
    public void onApplicationSelection(ArrayList<MIURAApplicationSummary> applications) {
        Logger2.debug(TAG, "onApplicationSelection");
        if (this.callback == null)
            return;

        if (applications!= null ) {
            ArrayList<ApplicationSelectionItem> arrayApplications = new ArrayList<>();
            for (MIURAApplicationSummary application : applications) {
                ApplicationSelectionItem item = new ApplicationSelectionItem();
                item.setAidICC(application.getApplicationId());
                item.setApplicationLabel(application.getApplicationLabel());
                arrayApplications.add(item);
            }
            // ArrayList.clone makes a shallow copy, so the posted task holds its own list object
            // sharing the same items.
            ArrayList applicationsToSend = (ArrayList) arrayApplications.clone();
            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForApplicationSelection);
            CardApplicationSelectionTask runnable = new CardApplicationSelectionTask( this,  applicationsToSend);
            MainThreadRunner.post( runnable);
        }
    }

    /**
     * Moves to Processing and posts a progress notice to the main thread; ignored once cancel has
     * cleared the callback.
     */
    @Override
    public void onCardDetected() {
        Logger2.debug(TAG, "onCardDetected");
        if (this.callback == null)
            return;

        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing);
        ProcessingProgressTask processingProgressRunnable = new ProcessingProgressTask(this);
        MainThreadRunner.post(processingProgressRunnable);
    }

    /**
     * Wraps a reader error in an ErrorHolder, records a reversal reason where one applies, handles
     * a few codes directly, and leaves the mapping to SDK error codes to handleError.
     */
    @Override
    public void onError(MIURAError miuraErrorValue) {

        ErrorHolder errorHolder = new ErrorHolder();
        errorHolder.setInternalErrorMessage( miuraErrorValue.getErrorMessage());
        errorHolder.setInternalError(miuraErrorValue.getErrorCode());

        // Only these six reversal reasons are stored; the stored value becomes the reversal reason
        // code if a cancel follows.
        if(miuraErrorValue.getReversalReasonCode()!=null){

            switch (miuraErrorValue.getReversalReasonCode()) {
                    case TERMINAL_ERROR:
                    case CUSTOMER_CANCELLED:
                    case PROCESSOR_TIMEOUT:
                    case CHIP_DECLINED:
                    case CUSTOMER_SIGNATURE_TIMEOUT:
                    case TERMINAL_DISCONNECTED:
                        this.transactionData.setRetryCount(miuraErrorValue.getReversalReasonCode().getCode());
                        break;
                     default:
                        break;
                }
        }

        switch (miuraErrorValue.getErrorCode()) {

            // Closes the reader transaction and overwrites any reason stored above with
            // TERMINAL_DISCONNECTED before handleError runs.
            case 1007:
            case 1008:
                if (transactionService!=null) {
                    transactionService.closeTransaction();
                }
                if (this.transactionData != null) {
                    this.transactionData.setRetryCount(MIURATransactionResponse.ReversalReason.TERMINAL_DISCONNECTED.getCode());
                }
                break;

            // Keeps the second-gen cryptogram as the receipt number, which cancelTransaction
            // prefers as EMV data, and cancels instead of reporting an error.
            case 1009:
                transactionData.setReceiptNumber(miuraErrorValue.getSecondGenCryptoEMV());
                cancelTransactionAndRetrieveToken();
                return;

            default:
                break;
        }

        handleError(errorHolder);
    }

    /**
     * The non-short-circuit & and | evaluate both sides, so transactionData must be set, which the
     * constructor ensures. Example: CONTACTLESS with contactlessSupported false reports 10023, and
     * so does any mode once handleError has set the manual flag. Otherwise the running reader
     * transaction is aborted and a fresh one is started in the new mode, so transactionService
     * must already exist.
     */
    @Override
    public synchronized void onNewPaymentMode(CardDetectionModeController.CARD_DETECTION_MODE cardDetectionMode) {

        if (cardDetectionMode == null ) {
            return;
        }

        if ((cardDetectionMode == CardDetectionModeController.CARD_DETECTION_MODE.CONTACTLESS & !contactlessSupported) | this.transactionData.isManual()) {
            postError(callback, session, 0, "", 10023, state.ordinal(), MARK_ORIGIN_AS_OTHER);
        } else { // other wise, proceed
            submitRequest.setCardDetectionMode(cardDetectionMode);
            this.transactionService.abortAndUnregisterEvents("");
            MIURAPaymentRequest transaction = buildPaymentRequest();
            this.transactionService.startTransactionWithAmount(transaction);
        }
    }

    /**
     * Called when the reader needs server authorisation: fills the response, keeps the reference
     * ID (later used as EMV data by performOnlineAuthorization and cancelTransaction) and the
     * payment mode, then requests a token in the authorise phase.
     */
    @Override
    public void onOnlineAuthorisationRequired(String referenceID, String paymentMode, MIURATransactionResponse response ) {
        Logger2.debug(TAG, "onlineAuthorization Request: " + referenceID);
        populateResponse(response);

        transactionData.setVoided(response.isChipnPin());
        transactionData.setRefunded(response.isContactlessTransaction()| response.isContactlessMagStripeTransaction());

        transactionData.setReferenceId(referenceID);
        transactionData.setPaymentMode(paymentMode);

        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation);
        waitForOnlineAuthorisation();
    }

    /**
     * Moves to WaitingForCard, the first step that isPaymentProgressing counts, and tells the UI
     * on the main thread.
     */
    @Override
    public void onPrepareWaitForCard() {
        if (this.callback == null) {
            return;
        }
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForCard);
        PrepareWaitForCardTask prepareWaitForCardRunnable = new PrepareWaitForCardTask(this);
        MainThreadRunner.post(prepareWaitForCardRunnable);
    }

    /**
     * Forwards reader status to the UI on the main thread; ignored after cancel.
     */
    @Override
    public void onTerminalStatusChanged(int status, String statusMessage) {
        Logger2.debug(TAG, "onTerminalStatusChanged");

        if (this.callback == null) {
            return;
        }

        ReaderStatusRunnable runnable = new ReaderStatusRunnable( this, status, statusMessage);
        MainThreadRunner.post(runnable);

    }

    /**
     * Final reader result. handleConnectionLost, dispose and handleError also call this with
     * lastResponse, which may be null; a null response is reported as DECLINED through
     * CompletionCallbackRunnable.
     */
    @Override
    public void onTransactionFinished(MIURATransactionResponse response) {
        Logger2.debug(TAG, "onTransactionFinished");

        if (this.callback == null) {
            return;
        }

        this.paymentResponse.setIsTransactionRefund( isRefundRequest() );
        this.paymentResponse.setIsTransactionVoid( isVoidRequest());

        if (response == null) {
            this.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.DECLINED);
            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);

            CompletionCallbackRunnable runnable = new CompletionCallbackRunnable(this);
            MainThreadRunner.post( runnable);
        } else {

            populateResponse(response);

            // A declined result carrying a non-empty second-gen cryptogram builds a status update
            // with the error flag set.
            if ( response.getTransactionStatus() == MIURA_TRANSACTION_DECLINED ) {
                if ( response.getSecondGenCrypto()!=null && !response.getSecondGenCrypto().isEmpty()) {
                    sendSignatureStatus(true);
                }
            }

            // A signature is collected only for results that are not declined; a declined result
            // asking for a signature falls through to Completed and the success notice.
            if ( response.isSignatureRequired() && response.getTransactionStatus()!=MIURA_TRANSACTION_DECLINED) {
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignature);
                // Paper signatures go through a SEND_RECEIPT validation; otherwise a 60 s timeout
                // (DELAY * 1000 = 60000 ms) is armed and the UI is asked for an on-screen
                // signature with no receipt data.
                if (submitRequest.isSignOnPaper()) {
                    sendReceipt();
                } else {
                    scheduleTimeout(DELAY * 1000);
                    saveReceipt(null);
                }

            } else {
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                SuccessCallbackRunnable runnable = new SuccessCallbackRunnable(this);
                MainThreadRunner.post( runnable);
            }
        }
    }

    /**
     * Last response seen while waiting for card removal; replayed into onTransactionFinished when
     * the connection drops, when dispose resumes, or when an error arrives in that step.
     */
    private MIURATransactionResponse lastResponse;
    @Override
    public void onWaitForRemoveCard(MIURATransactionResponse response) {
        Logger2.debug(TAG, "onWaitForRemoveCard");
        this.lastResponse = response;
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForRemoveCard);

        populateResponse(response);

        RemoveCardRunnable runnable = new RemoveCardRunnable(this);
        MainThreadRunner.post( runnable);
    }

    /**
     * Stores the second-gen cryptogram as receipt number and builds a status update without the
     * error flag.
     */
    @Override
    public void onWaitForUpdateTransactionStatus(MIURATransactionResponse response) {
        transactionData.setReceiptNumber(response.getSecondGenCrypto());
        sendSignatureStatus(false);
    }

    /**
     * During online authorisation the loss is only flagged; during card removal the stored
     * response completes the transaction; in any other step the reader transaction is closed and
     * dropped and error 20000 is reported.
     */
    private void handleConnectionLost() {
        if (this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation) {
            this.onlineAuthDeferred = true;
        } else if (this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForRemoveCard) {
            onTransactionFinished(lastResponse);
        } else {
            if (transactionService != null) {
                transactionService.closeTransaction();
                transactionService = null;
            }
            ErrorHolder errorHolder = new ErrorHolder();
            errorHolder.setInternalError(20000);
            errorHolder.setInternalErrorMessage( "Unable to connect to card reader, please ensure card reader is active and try again." );
            postError(callback, session, errorHolder.getInternalError(), null, 20000, state.ordinal(), MARK_ORIGIN_AS_OTHER);
        }
    }

    private void handleTimeout() {
        // In the signature-waiting and signature-verification states, a timeout cancels with the
        // signature-timeout reason. In
        // any other state it acts only if a reader transaction exists, cancelling with the
        // processor-timeout reason.
        if (this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignature
                || this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignatureVerification) {
            timedOut = true;
            if(this.transactionData!=null)
                this.transactionData.setRetryCount(MIURATransactionResponse.ReversalReason.CUSTOMER_SIGNATURE_TIMEOUT.getCode());
            cancelTransactionAndRetrieveToken();
        } else if ((this.transactionService != null)) {
            Logger2.debug(TAG, "TIMEOUT_AFTER_X_SECONDS");
            timedOut = true;
            if(this.transactionData!=null)
                this.transactionData.setRetryCount(MIURATransactionResponse.ReversalReason.PROCESSOR_TIMEOUT.getCode());
            cancelTransactionAndRetrieveToken();
        }
    }

    /**
     * Handles the pending timeout message (TIMEOUT_AFTER_X_SECONDS) posted by scheduleTimeout.
     */
    final void messageRemoveCard() {
        handleTimeout();
    }

    /**
     * Disconnects every server request and closes the reader transaction, setting each reference
     * to null, so repeat calls do nothing. readerController, watchdog and the wake lock are left
     * alone.
     */
    private void releaseResources() {
        if (this.onlineAuthValidator != null) {
            this.onlineAuthValidator.disconnect();
            this.onlineAuthValidator = null;
        }
        if (this.cancelValidator != null) {
            this.cancelValidator.disconnect();
            this.cancelValidator = null;
        }
        if (this.signatureValidator != null) {
            this.signatureValidator.disconnect();
            this.signatureValidator = null;
        }
        if (this.authValidator != null) {
            this.authValidator.disconnect();
            this.authValidator = null;
        }

        if (this.transactionService != null) {
            this.transactionService.closeTransaction();
            this.transactionService = null;
        }

    }

    /*
    Utils section
     */

    private boolean isPaymentProgressing() {
        Logger2.debug(TAG, "isPaymentProgressing: " + this.state.toString());
        // In progress means an ordinal from WaitingForCard (4) to
        // WaitingForDuplicateTransFoundDecision (9), which covers Processing, application
        // selection, PIN and online authorisation; card removal (10) and every later step fall
        // outside.
        return ( this.state.ordinal() >= ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForCard.ordinal() &&
                this.state.ordinal() <= ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision.ordinal() );
    }

    /**
     * Builds a fresh reader request from the config flags, the loaded account selection config and
     * submitRequest; offline mode is set to false and the device handles application selection.
     */
    private MIURAPaymentRequest buildPaymentRequest() {
        MIURAPaymentRequest transaction = new MIURAPaymentRequest();
        transaction.setOfflineMode(false);
        transaction.setIsContactlessSupported( contactlessSupported );
        transaction.setIsRefund( isRefundRequest() );
        transaction.setIsVoid( isVoidRequest() );
        transaction.setAmount(submitRequest.getAmount());
        transaction.setIsEFTPOSSupported( eftposSupported );
        transaction.setShouldDeviceHandleApplicationSelection(true);
        transaction.setCountryCode( countryCode );
        transaction.setPinBypassSupported( pinBypassSupported);
        transaction.setPureEFTPOSAids( accountList);
        transaction.setAccountSelectionConfig( accountSelectionConfig );
        transaction.setForceOnlinePinForCredit( forceOnlinePin);
        // CHIP_SWIPE gives CHIP and CONTACTLESS gives CONTACTLESS; any other mode, or no mode,
        // gives ALL when contactless is supported and CHIP otherwise. Example: a null mode with
        // contactlessSupported true gives MIURA_PAYMENT_MODE_ALL.
        if (submitRequest.getCardDetectionMode()!=null) {
            switch (submitRequest.getCardDetectionMode()) {
                case CHIP_SWIPE:
                    transaction.setPaymentMode(MIURA_PAYMENT_MODE_CHIP);
                    break;
                case CONTACTLESS:
                    transaction.setPaymentMode(MIURA_PAYMENT_MODE_CONTACTLESS);
                    break;
                default:
                    if (contactlessSupported) {
                        transaction.setPaymentMode(MIURA_PAYMENT_MODE_ALL);
                    }
                    else{
                        transaction.setPaymentMode(MIURA_PAYMENT_MODE_CHIP);
                    }
                    break;
            }
        } else if (contactlessSupported){
                transaction.setPaymentMode(MIURA_PAYMENT_MODE_ALL);
            }
            else{
                transaction.setPaymentMode(MIURA_PAYMENT_MODE_CHIP);
            }

        return transaction;
    }

    /**
     * Sends the signature confirmation to the server. For paper signing the image comes from
     * MockClient.getApproveSignOnSignature, otherwise from transactionData's transaction ID;
     * OnlineAuthPaymentListener receives the result.
     */
    private void submitSignature() {
        this.signatureValidator = new SignatureConfirmationRequest(AppContext.getContext());
        this.signatureValidator.setDeviceIp(NetworkChecker.getDeviceIp(true));

        if(submitRequest.isSignOnPaper()){
            this.signatureValidator.setSignatureImage(MockClient.getApproveSignOnSignature());
        }else{
            this.signatureValidator.setSignatureImage(transactionData.getTransactionId());
        }
        this.signatureValidator.setReferenceId(TimeZone.getDefault().getDisplayName());
        this.signatureValidator.setTransactionReference(transactionData.getMerchantId());
        this.signatureValidator.setAuthToken(submitRequest.getAuthToken());
        this.signatureValidator.setPosEntryType(transactionData.getTransactionCode());
        // EMV data is the receipt number, which populateResponse last set from the second-gen
        // cryptogram.
        this.signatureValidator.setEmvData(transactionData.getReceiptNumber());

        this.signatureValidator.submit(new OnlineAuthPaymentListener(this));

    }

    /**
     * Builds the online authorisation request from the amount (already digits-only after
     * ConnectPINPad), the reference ID stored by onOnlineAuthorisationRequired and the fallback
     * flag that handleError sets for code 9001, then submits it to OnlineAuthorisationListener.
     */
    final void performOnlineAuthorization() {
        Logger2.debug(TAG, "performOnlineAuthorization");

        // createOnlineValidator returns null in this class, so this path needs a subclass that
        // overrides it.
        onlineAuthValidator = createOnlineValidator();

        onlineAuthValidator.setTransactionAmount(submitRequest.getAmount());
        onlineAuthValidator.setEmvData(transactionData.getReferenceId());
        onlineAuthValidator.setEntryType(transactionData.getTransactionCode());
        onlineAuthValidator.setFallbackFlag(transactionData.isReversed());
        onlineAuthValidator.setConfig(transactionData);
        ExternalDataParser parser = new ExternalDataParser();
        // The request's external data is serialised to JSON by ExternalDataParser.
        onlineAuthValidator.setExternalData(parser.toJson(submitRequest.getExternalData()));
        onlineAuthValidator.setAuthToken(submitRequest.getAuthToken());
        onlineAuthValidator.setTransactionToken(AppContext.getDeviceId());
        onlineAuthValidator.setNotes(submitRequest.getNotes());
        onlineAuthValidator.setGstDescription(submitRequest.getGSTDescription());
        onlineAuthValidator.submit(new OnlineAuthorisationListener( this ));
    }

    /**
     * Rewrites the stored device list without the entries whose serialnumber equals this device's
     * serial; entries with no serialnumber key are dropped as well. Example:
     * [{serialnumber:A},{serialnumber:B},{name:x}] with serial B becomes [{serialnumber:A}]. A
     * null list writes an empty array. On JSONException the trace is printed and nothing is
     * written, since putDeviceInfo comes after the loop.
     */
    final void removeCurrentDevice() {

        try{
            JSONArray mydata = SharedPreferencesUtil.getDeviceInfo(AppContext.getContext());
            JSONArray newArray = new JSONArray();

            if(mydata!=null)
            for (int h = 0; h < mydata.length(); h++) {
                JSONObject o = mydata.getJSONObject(h);
                if(o.has("serialnumber")){
                    String str = o.getString("serialnumber");
                    if (!(str.compareTo(AppContext.getSerialNumber()) == 0) )
                        newArray.put(mydata.getJSONObject(h));
                }
            }
            SharedPreferencesUtil.putDeviceInfo(newArray,AppContext.getContext());

        }catch (JSONException ex){
            ex.printStackTrace();
        }

    }

    /**
     * onlineAuthValidator must be non-null here.
     */
    private void cancelOnlineAuth() {
        onlineAuthValidator.disconnect();
    }

    /**
     * Common cancel path used by reset, handleTimeout, execute, onError and handleError; most
     * callers store a reversal reason first. The step is forced to WaitingForOnlineAuthorisation,
     * so until it finishes a lost connection is only flagged and a reader error completes the step
     * without a report.
     */
    final void cancelTransactionAndRetrieveToken() {
        MainThreadRunner.post(new CancelProgressRunnable(this));

        Logger2.info(TAG, "getTransactionTokenAndCancelTransaction");
        phase = PHASE_CANCEL;
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation);
        startAuthValidation();
    }

    /**
     * Same token request as the cancel path, marked with the authorise phase.
     */
    private void waitForOnlineAuthorisation() {
        phase = PHASE_AUTHORISE;
        startAuthValidation();
    }

    /**
     * Sends the reversal to the server. EMV data is the receipt number when present, else the
     * reference ID; the reason code is whatever the cancel path stored, for example
     * CUSTOMER_CANCELLED's code from execute.
     */
    final void cancelTransaction() {
        Logger2.info(TAG, "CancelTransaction");
        cancelValidator = new CancelRequest();
        state = ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation;

        cancelValidator.setTransactionReference(transactionData.getMerchantId());
        if (transactionData.getReceiptNumber() != null && !transactionData.getReceiptNumber().isEmpty()) {
            cancelValidator.setEmvData(transactionData.getReceiptNumber());
        } else {
            cancelValidator.setEmvData(transactionData.getReferenceId());
        }
        cancelValidator.setPosEntryType(transactionData.getTransactionCode());
        cancelValidator.setAuthToken(submitRequest.getAuthToken());
        cancelValidator.setTransactionToken(AppContext.getDeviceId());
        cancelValidator.setReversalReasonCode( String.valueOf(transactionData.getRetryCount()) );
        cancelValidator.submit(new OnlineAuthCancelCallback(this));
    }

    /**
     * Resumes after release and does nothing unless release ran. A reader update restarts; during
     * processing a pending card removal completes with lastResponse, and the signature steps get a
     * fresh 60 s timeout because release removed the old one. The watchdog is then set inactive.
     */
    @Override
    public void dispose() {
        if (!closed) return;
        closed = false;
        timedOut = false;
        if (this.globalState == GLOBAL_STATE_UPDATING_READER) {
            if (this.readerController != null)
                this.readerController.start();
        } else if (this.globalState == GLOBAL_STATE_PROCESSING) {
            if ((this.state != ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignature)
                    && (this.state != ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignatureVerification)) {
                if (this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForRemoveCard) {
                    onTransactionFinished(lastResponse);
                }
            } else {
                scheduleTimeout(60000);
            }
        }
        if (watchdog != null){
            watchdog.setActive(false);
        }
    }

    /**
     * Pauses the flow; the closed flag turns further calls into no-ops until dispose. Any pending
     * timeout is removed first.
     */
    @Override
    public void release() {

        if (closed) return;

        closed = true;

        if (handler.hasMessages( TIMEOUT_AFTER_X_SECONDS ) ) {
            handler.removeMessages( TIMEOUT_AFTER_X_SECONDS );
        }

        // Example: in Processing with a merchant ID set the code becomes 10011; in online
        // authorisation with no merchant ID it stays 10001. The step is set to Cancelled before
        // reporting, so the status sent is its ordinal, 15.
        if (isPaymentProgressing()) {

            int errorCode = 10001;
            if ((this.state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation)
                && (transactionData.getMerchantId() == null)) {
                errorCode = 10001;
            } else {
                if(transactionData.getMerchantId() != null){
                    errorCode = 10011;
                }
            }

            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCancelled);
            setGlobalState(GLOBAL_STATE_FINISHED);

            postError(callback, session, 0, null, errorCode, state.ordinal(), MARK_ORIGIN_AS_OTHER);

            if (transactionService!=null) {
                transactionService.closeTransaction();
                transactionService = null;
            }

            releaseResources();

        } else if (this.globalState == GLOBAL_STATE_UPDATING_READER) {
            // A cancelled reader update is not reported as an error.
            readerController.cancel();
            // Release connections and cleanup
            releaseResources();
        } else if (this.globalState == GLOBAL_STATE_VALIDATING) {
            // Set the error state
            setGlobalState(GLOBAL_STATE_FINISHED);
            // Release connections and cleanup
            releaseResources();
            // globalState was just set to FINISHED, so the status reported is 7.
            postError(callback, session, 0, null, 10001, globalState, MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
        }
        // Stops the location provider but keeps the reference, so dispose can still reach it.
        if (watchdog != null){
            watchdog.stop();
        }
    }

    protected int getGlobalState() {
        return globalState;
    }

    /**
     * Enters the processing global state and runs dispatchState from the current step, which is
     * Initial on a first run, so this starts the reader flow.
     */
    @Override
    public void onSecurityCheck() {
        globalState = GLOBAL_STATE_PROCESSING;
        deliver(null);
    }

    /**
     * If the handler has been released, the reader transaction is aborted and 10001 reported;
     * otherwise nothing happens. transactionService must exist when closed is set.
     */
    @Override
    public void onConfigCheck() {
        if (this.callback == null) {
            return;
        }
        if (closed) {
            transactionService.abortTransactionOnError("Transaction-Error");
            postError(callback, session, 0, "The application went to background.", 10001, state.ordinal(), MARK_ORIGIN_AS_OTHER);
        }
    }

    /**
     * Reader bytes go to the transaction service only during processing; before that or after
     * finishing they are dropped.
     */
    @Override
    public void onDataReceived(byte[] data) {
        if (globalState == GLOBAL_STATE_PROCESSING) {
            if (transactionService!=null)
                transactionService.onDataReceived(data);
        }
    }

    /**
     * Runs deliver again for the current global state with no request.
     */
    @Override
    public void onRetryReader() {
        deliver(null);
    }

    protected ChipAndPinSubmitHandlerState getState() {
        return state;
    }

    protected void setCallback(TransactionCallback callback) {
        this.callback = callback;
    }

    /**
     * Full teardown. Clearing callback makes every listener method that checks it return early and
     * silences postError. Both states go back to initial, timeouts are removed, connections are
     * released, a connected reader gets a reset, and readerController and watchdog are released
     * and dropped.
     */
    @Override
    public void cancel() {
        Logger2.debug(TAG, "CloseSession");
        WakeLockHelper.release(activity);
        ReaderController.getInstance().removeListener(this);
        activity = null;
        callback = null;

        setGlobalState(GLOBAL_STATE_INITIAL);
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateInitial);
        handler.removeMessages(TIMEOUT_AFTER_X_SECONDS);
        releaseResources();
        // The reset is sent only when ReaderController reports a live connection.
        if(ReaderController.getInstance().isConnected()){
            new MIURAResetService(ReaderController.getInstance().getConnector()).sendReset();
        }
        if (readerController!=null) {
            readerController.release();
            readerController = null;
        }
        if (watchdog != null){
            watchdog.stop();
            watchdog = null;
        }

    }

    /**
     * User cancellation. In the duplicate-transaction decision step the reader transaction is
     * aborted and 10014 reported with no server call; in any other step CUSTOMER_CANCELLED is
     * stored as the reversal reason and the cancel path runs.
     */
    @Override
    public void execute() {

        Logger2.debug(TAG, "cancel");
        handler.removeMessages(TIMEOUT_AFTER_X_SECONDS);
        if (state == ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision) {
            transactionService.abortTransactionOnError("Transaction-Error-User cancelled");

            setGlobalState(GLOBAL_STATE_FINISHED);
            postError(callback, session, 0, null, 10014, 0, MARK_ORIGIN_AS_OTHER);
        } else {
            if (transactionData != null)
                transactionData.setRetryCount(MIURATransactionResponse.ReversalReason.CUSTOMER_CANCELLED.getCode());
            cancelTransactionAndRetrieveToken();
        }
    }

    /**
     * With the stored signature status on, arms a 60 s timeout and asks the UI for confirmation
     * through SignatureSubmitRunnable; with it off, submits the signature at once.
     */
    private void requestSignature(Object request) {
        if (this.callback == null) {
            return;
        }

        if (SharedPreferencesUtil.getSignatureStatus(AppContext.getContext()) ) {
            scheduleTimeout(60000);
            SignatureSubmitRunnable runnable = new SignatureSubmitRunnable( this , request);
            MainThreadRunner.post(runnable);
        } else {
            submitSignature();
        }
    }

    /**
     * Posts the timeout message after delay milliseconds; repeated calls queue more messages under
     * the same code, and one removeMessages clears them all.
     */
    protected void scheduleTimeout(int delay) {
        handler.sendEmptyMessageDelayed(TIMEOUT_AFTER_X_SECONDS, delay);
    }

    /**
     * Entry point for caller input, switched on the global state: INITIAL checks the amount,
     * VALIDATING starts server validation, VALIDATED stores the token, UPDATING_READER advances
     * the reader update and PROCESSING hands the request to dispatchState.
     */
    @Override
    public void deliver(Object request) {
        Logger2.debug(TAG, state.toString());
        Logger2.debug(TAG, "ChipAndPinGlobalState: " + globalState);
        switch (globalState) {
            case GLOBAL_STATE_VALIDATING:
                // Anything that is not a SubmitPaymentRequest, refunds and voids alike, is
                // validated as SUBMIT_REFUND.
                sendReceiptByType( (submitRequest instanceof SubmitPaymentRequest)? "SUBMIT_PAYMENT" : "SUBMIT_REFUND");
                break;
            case GLOBAL_STATE_VALIDATED:
                // The request must be the validation token string here, or the cast fails; this
                // method never sets VALIDATED itself.
                String token = (String) request;
                handler.removeMessages(TIMEOUT_AFTER_X_SECONDS);
                transactionData.setValidationToken(token);
                setGlobalState(GLOBAL_STATE_UPDATING_READER);
                deliver(submitRequest);
                break;
            case GLOBAL_STATE_PROCESSING:
                dispatchState(request);
                break;
            case GLOBAL_STATE_UPDATING_READER:
                if (this.callback == null) {
                    return;
                }
                // The location provider is created once per handler and left inactive.
                if (this.watchdog == null) {
                    this.watchdog = new LocationProvider(AppContext.getContext(), this);
                    this.watchdog.setActive(false);
                }
                this.readerController.advance(null);
                break;
            case GLOBAL_STATE_INITIAL:
                // Example: an amount of "12.50" moves to VALIDATING and recurses into validation;
                // null or "" reports 10005 and stays initial.
                String payTotal = submitRequest.getAmount();

                // check that a pay total has been received
                if( payTotal != null && !payTotal.equals( "" ) ) {
                    setGlobalState(GLOBAL_STATE_VALIDATING);
                    deliver(request);
                } else {
                    postError(callback, session, 0, "", 10005, state.ordinal(), MARK_ORIGIN_AS_PAYMENT_SERVER);
                }
                break;
        }
    }

    /**
     * Advances the processing step. Initial and ContactlessFallback chain straight into the next
     * step; the account-file step waits for ConfigLoader; steps such as card, PIN, online
     * authorisation and card removal ignore input here and wait for reader or server callbacks.
     */
    private void dispatchState(Object request) {
        switch (state) {
            case ChipAndPinSubmitHandlerStateInitial:
                // Registers for reader events; cancel removes this listener.
                ReaderController.getInstance().addListener(this);
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateParseAccountSelectionFile);
                dispatchState(null);
                break;
            case ChipAndPinSubmitHandlerStateParseAccountSelectionFile:

                // The loader reports back through onConfigLoaded, which moves on to ConnectPINPad,
                // or through onError4, which finishes with 10001.
                accountFileParser = new ConfigLoader( this );
                accountFileParser.loadConfig(AppContext.getContext(),
                        FileUtils.getLocalPath(AppContext.getContext(),
                                SharedPreferencesUtil.getTerminalSettingsFileName(AppContext.getContext())),false);

                break;
            case ChipAndPinSubmitHandlerStateConnectPINPad: {
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingToConnectPINPad);
                // Strips dots and commas and parses an integer: "12.50" becomes 1250, "1,234.56"
                // becomes 123456, "0.50" becomes 50, and "12.5" becomes 125. Other non-digit
                // characters throw NumberFormatException. The result has no separators, so a
                // second pass, as in contactless fallback, leaves it unchanged.
                Integer amount  = Integer.valueOf( submitRequest.getAmount().replaceAll("\\.", "").replaceAll("\\,", "" ));
                submitRequest.setAmount( String.valueOf(amount));
                // A new service is created on every pass through this step.
                transactionService = new MIURATransactionService(this, ReaderController.getInstance().getConnector());

                // intercept if disabled
                if( !contactlessSupported && submitRequest.getCardDetectionMode() == CardDetectionModeController.CARD_DETECTION_MODE.CONTACTLESS ) {
                    postError(callback, session, 0, "", 10023, state.ordinal(), MARK_ORIGIN_AS_OTHER);
                }
                else {
                    MIURAPaymentRequest transaction = buildPaymentRequest();

                    if (transaction != null) {
                        Logger2.debug(TAG, "Start transaction......");
                        transactionService.startTransactionWithAmount(transaction);
                    }
                }
                break;
            }
            case ChipAndPinSubmitHandlerStateWaitingForCard:
                break;
            case ChipAndPinSubmitHandlerStateProcessing:
                break;
            // The chosen ApplicationSelectionItem arrives as the request. If the item, its ID or
            // its label is missing, nothing is sent to the reader and only a log line is written,
            // though the step has already moved to Processing.
            case ChipAndPinSubmitHandlerStateWaitingForApplicationSelection: {
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing);
                ApplicationSelectionItem item = (ApplicationSelectionItem) request;
                MIURAApplicationSummary summary = new MIURAApplicationSummary();
                if (item != null && item.getAidICC() != null && item.getApplicationLabel() != null) {
                    summary.setApplicationId(item.getAidICC());
                    summary.setApplicationLabel(item.getApplicationLabel());
                    if (transactionService != null) {
                        transactionService.onFinishApplicationSelection(summary);
                    }
                } else {
                    Logger2.debug(TAG, "Application not selected.. Error!!");
                }
                break;
            }
            case ChipAndPinSubmitHandlerStateWaitingForPIN:
                break;
            case ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation:
                break;
            // The caller chose to go on: the duplicate check is turned off and online
            // authorisation is requested again.
            case ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision:
                transactionData.setDuplicateCheck(false);
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation);
                waitForOnlineAuthorisation();
                break;
            case ChipAndPinSubmitHandlerStateWaitingForRemoveCard:
                break;
            case ChipAndPinSubmitHandlerStateContactlessFallback:
                // Retry the submit operation with chip or swipe
                submitRequest.setCardDetectionMode(CardDetectionModeController.CARD_DETECTION_MODE.CHIP_SWIPE);
                // deliver routes back here through PROCESSING, and the ConnectPINPad case ignores
                // the request it receives.
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateConnectPINPad);
                deliver(submitRequest);
                break;
            // The timeout stops while verification runs; requestSignature either arms a new one
            // for confirmation or submits straight away.
            case ChipAndPinSubmitHandlerStateWaitingForSignature:
                handler.removeMessages(TIMEOUT_AFTER_X_SECONDS);
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignatureVerification);
                requestSignature(request);
                break;
            // Request is a VerifySignatureRequest or null. A cancelling request returns to waiting
            // for signature with a new 60 s timeout. With signature status on, null reports 10004
            // and a missing or wrong PIN reports 10003, rearming the timeout unless it was the
            // last attempt; a correct PIN submits the signature. With it off, nothing is sent.
            case ChipAndPinSubmitHandlerStateWaitingForSignatureVerification: {
                VerifySignatureRequest verifyRequest = (VerifySignatureRequest) request;
                handler.removeMessages(TIMEOUT_AFTER_X_SECONDS);
                if (verifyRequest != null && verifyRequest.isCancelling()) {
                    setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignature);
                    scheduleTimeout(60000);
                    return;
                }
                if (SharedPreferencesUtil.getSignatureStatus(AppContext.getContext())) {
                    if (verifyRequest == null) {
                        scheduleTimeout(60000);
                        postError(callback, session, 0, null, 10004, 0, MARK_ORIGIN_AS_OTHER);
                        return;
                    }
                    if (verifyRequest.getPin() == null || !validatePin(verifyRequest.getPin())) {
                        if (!verifyRequest.isLastAttempt()) {
                            scheduleTimeout(60000);
                        }
                        postError(callback, session, 0, null, 10003, 0, MARK_ORIGIN_AS_OTHER);
                        return;
                    }
                    submitSignature();
                }
                break;
            }
            // Closes the reader transaction, marks the flow finished and posts the result to the
            // UI; ignored after cancel.
            case ChipAndPinSubmitHandlerStateCompleted:
                if (this.callback == null) {
                    return;
                }
                if (transactionService!=null) {
                    transactionService.closeTransaction();
                }
                setGlobalState(GLOBAL_STATE_FINISHED);
                MainThreadRunner.post(new ResultNotifyRunnable(this));

                break;

            case ChipAndPinSubmitHandlerStateCancelled:
                break;

            case ChipAndPinSubmitHandlerStateWaitingToConnectPINPad:
                break;
        }
    }

    /**
     * Encodes the stored PIN with PinEncoder and compares it case-insensitively to the input, so
     * the caller must pass the PIN already encoded.
     */
    private boolean validatePin(String pinEntered) {
        String pin = SharedPreferencesUtil.getPin( AppContext.getContext() );
        String encoded = PinEncoder.getInstance().encode(pin);
        return encoded.compareToIgnoreCase( pinEntered ) == 0;
    }

    /**
     * Writes through these two setters are synchronized on the handler; cancelTransaction and
     * onSecurityCheck assign the fields directly.
     */
    protected synchronized void setState(ChipAndPinSubmitHandlerState state) {
        this.state = state;
    }

    protected synchronized void setGlobalState(int globalState) {
        this.globalState = globalState;
    }

    /**
     * Checks preconditions: throws MintegrateException if any argument is null and
     * IllegalArgumentException if the region config is missing; with no arguments only the config
     * is checked.
     */
    @Override
    public void deliverAll(Object... objectsArray) throws MintegrateException {

        // check that the parameters are not null
        for( Object object : objectsArray ) {
            if( object == null ) {
                throw new MintegrateException( "Object passed to Mintegrate SDK is null" );
            }
        }

        // check that region configurations have been loaded
        TerminalResult config = RegionConfigStore.getInstance().getConfig(AppContext.getRegionCode());

        if( config == null ) {
            throw new IllegalArgumentException("failed to initialise region configuration");
        }
    }

    /**
     * Posts reader update progress to the UI on the main thread.
     */
    @Override
    public void reportProgress( float percent, String strMessage ) {
        ReaderUpdateTask updateTask = new ReaderUpdateTask(this,strMessage, percent);
        MainThreadRunner.post(updateTask);
    }

    /**
     * The update manager is released, then its state picks the error origin: key injection for
     * STATE_RKI, other for reader activation, TMS otherwise. The status reported is the global
     * state, not the step.
     */
    @Override
    public void reportError(ErrorHolder errorHolder) {
        MintegrateError.DebugDetails.OriginStates origin = MARK_ORIGIN_AS_TMS;
        errorHolder.getExternalError();
        readerController.release();
        switch ( readerController.getState() ) {
            case STATE_READER_ACTIVATION:
                origin = MARK_ORIGIN_AS_OTHER;
                break;
            case STATE_RKI:
                origin = MARK_ORIGIN_AS_KEY_INJECTION;
                break;
            default:
                break;
        }
        postError(callback, session, errorHolder.getInternalError(), errorHolder.getInternalErrorMessage(), errorHolder.getExternalError(), globalState, origin);
    }

    /**
     * Builds a status update from the auth token, transaction request ID, receipt number and
     * transaction code; setError goes to UpdateStatusCallback.
     */
    private void sendSignatureStatus(boolean setError){
        UpdateStatusRequest updateStatus = new UpdateStatusRequest( AppContext.getContext() );
        updateStatus.setAuthToken(submitRequest.getAuthToken());
        updateStatus.setTransactionReference(paymentResponse.getTransactionRequestID());
        updateStatus.setReceiptNumber(transactionData.getReceiptNumber());
        updateStatus.setTransactionCode(transactionData.getTransactionCode());
        updateStatus.setCallback(new UpdateStatusCallback(this,setError));
    }

    /**
     * Copies a reader response into paymentResponse. It also overwrites transactionData's receipt
     * number with the second-gen cryptogram, which cancelTransaction and submitSignature then send
     * as EMV data.
     */
    private void populateResponse(MIURATransactionResponse rawResponse) {
        this.paymentResponse.setIsTransactionRefund(isRefundRequest());
        this.paymentResponse.setIsTransactionVoid( isVoidRequest());
        this.paymentResponse.setCardScheme(SubmitPaymentResponse.CARD_SCHEMES.NONE);
        this.paymentResponse.setTransactionAmount( String.valueOf(rawResponse.getAmountAuthorized() ));
        this.paymentResponse.setMaskedPAN(rawResponse.getMaskedPan());
        this.paymentResponse.setTransactionDate(rawResponse.getTransactionDate());
        this.paymentResponse.setTransactionRequestID(rawResponse.getTransactionRequestId());
        // Cardholder name, application label and merchant trading name come from transactionData,
        // not from the reader response.
        this.paymentResponse.setCardHolderName(transactionData.getBatchNumber());
        this.paymentResponse.setApplicationLabel(transactionData.getTerminalId());
        this.paymentResponse.setMerchantTradingName(transactionData.getCardType());
        this.transactionData.setReceiptNumber(rawResponse.getSecondGenCrypto());

        // A null or unlisted account type is reported as CREDIT.
        if (rawResponse.getAccountType() != null) {
            switch (rawResponse.getAccountType()) {
                case CHEQUE:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CHEQUE);
                    break;
                case SAVING:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.SAVING);
                    break;
                case CREDIT:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CREDIT);
                    break;
                case CURRENT:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CURRENT);
                    break;
                case CREDIT_LINE:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CREDIT_LINE);
                    break;
                case DEFAULT:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.DEFAULT);
                    break;
                default:
                    paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CREDIT);
                    break;
            }
        }else{
            paymentResponse.setAccountType(SubmitPaymentResponse.AccountType.CREDIT);
        }

        // The scheme comes from the first six PAN characters when the masked PAN is longer than
        // six; those six must be digits or Integer.valueOf throws. Example: "476173******0010"
        // gives 476173, VISA; "541333..." gives MASTERCARD; "371449..." gives AMEX; "601100..."
        // stays NONE.
        if (this.paymentResponse.getMaskedPAN() != null && this.paymentResponse.getMaskedPAN().length() > 6) {
            int bins = Integer.valueOf( this.paymentResponse.getMaskedPAN().substring(0, 6));
            if (bins >= 400000 && bins <= 499999) {
                this.paymentResponse.setCardScheme(SubmitPaymentResponse.CARD_SCHEMES.VISA);
            } else if (bins >= 510000 && bins <= 559999) {
                this.paymentResponse.setCardScheme(SubmitPaymentResponse.CARD_SCHEMES.MASTERCARD);
            } else if (bins >= 340000 && bins <= 349999 || (bins >= 370000 && bins <= 379999)) {
                this.paymentResponse.setCardScheme(SubmitPaymentResponse.CARD_SCHEMES.AMEX);
            }

        }

        // Approved, cancelled and declined map directly, keeping the decline reason when there is
        // one; any other reader status becomes PENDING.
        if (rawResponse.getTransactionStatus() == MIURA_TRANSACTION_APPROVED) {

            this.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.APPROVED);

        } else if (rawResponse.getTransactionStatus() == MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_CANCELLED) {

            this.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.CANCELLED);

        } else if (rawResponse.getTransactionStatus() == MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_DECLINED) {

            if (rawResponse.getDeclineReason() != null) {
                this.paymentResponse.setDeclineReason(rawResponse.getDeclineReason());
            }
            this.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.DECLINED);
        } else {
            this.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.PENDING);
        }
    }

    /**
     * Starts server validation for the given request type; ValidationResultListener handles the
     * result.
     */
    private void sendReceiptByType(String type) {
        ValidationRequest validationRequest = new ValidationRequest(AppContext.getContext().getPackageName(),
                type);
        validationRequest.submit(new ValidationResultListener(this));
    }

    /**
     * Maps reader error codes to SDK codes for the current step and may move the step. Errors are
     * shown unless the handler is released or the step suppresses them, and the default SDK code
     * is 10001. Example: code 2009 while waiting for a card sets the manual flag, which makes
     * onNewPaymentMode refuse mode changes, and reports 10023.
     */
    private void handleError(ErrorHolder errorHolder) {

        int errorCode = errorHolder.getInternalError();
        boolean showError = !this.closed;
        int mintegrateError = 10001;

        Logger2.debug(TAG, "errors state: " + state);
        Logger2.debug(TAG, "ErrorHolder message: " + errorHolder.getInternalErrorMessage());
        Logger2.debug(TAG, "ErrorHolder code: " + errorHolder.getInternalError());

        switch (state) {
                case ChipAndPinSubmitHandlerStateInitial:
                    showError = false;
                    break;
                case ChipAndPinSubmitHandlerStateConnectPINPad:
                    mintegrateError = 20000;
                    break;
                case ChipAndPinSubmitHandlerStateWaitingForCard:
                    switch (errorCode) {
                        case 1001:
                            this.transactionData.setManual(true);
                            mintegrateError = 10010;
                            break;
                        case 1002:
                        case 1007:
                            // Drops back to ConnectPINPad, so the next dispatchState run
                            // reconnects and starts a new reader transaction.
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateConnectPINPad);
                            mintegrateError = 20000;
                            break;
                        case 1005:
                        case 2002:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10015;
                            break;
                        case 2005:
                            this.transactionData.setManual(true);
                            mintegrateError = 10024;
                            break;
                        case 2007:
                            this.transactionData.setManual(true);
                            mintegrateError = 10025;
                            break;
                        case 2009:
                            this.transactionData.setManual(true);
                            mintegrateError = 10023;
                            break;
                        case 2015:
                            this.transactionData.setManual(true);
                            mintegrateError = 10032;
                            break;
                        case 8103:
                            mintegrateError = 10007;
                            break;
                        case 9001:
                            transactionData.setReversed(true);
                            mintegrateError = 10006;
                            break;
                        case 40769:
                            mintegrateError = 10014;
                            break;
                        default:
                            mintegrateError = 10010;
                            break;
                    }
                    break;
                case ChipAndPinSubmitHandlerStateProcessing:
                    // Once a merchant ID is known, any error except 1004 cancels and reverses
                    // instead of being reported; the reversal reason is whatever was stored
                    // earlier, for example by onError.
                    if ((transactionData.getMerchantId() != null) && (errorCode != 1004)) {
                        cancelTransactionAndRetrieveToken();
                        return;
                    }
                    switch (errorCode) {
                        case 1001:
                            this.transactionData.setManual(true);
                            mintegrateError = 10010;
                            break;
                        case 1004:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10028;
                            break;
                        case 8103:
                            this.transactionData.setManual(true);
                            mintegrateError = 10007;
                            break;
                        case 9001:
                            this.transactionData.setManual(true);
                            this.transactionData.setReversed(true);
                            mintegrateError = 10006;
                            break;
                        case 10004:
                        case 2006:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10030;
                            break;
                        case 40741:
                            mintegrateError = 10017;
                            break;
                        case 40769:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10014;
                            break;
                        case 2003:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10021;
                            break;
                        case 2004:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                            mintegrateError = 10018;
                            break;
                        case 2007:
                            // These two codes return to WaitingForCard with the manual flag set.
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForCard);
                            this.transactionData.setManual(true);
                            mintegrateError = 10025;
                            break;
                        case 2008:
                            setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForCard);
                            this.transactionData.setManual(true);
                            mintegrateError = 10026;
                            break;
                        default:
                            mintegrateError = 10001;
                            break;
                    }
                break;
            case ChipAndPinSubmitHandlerStateWaitingForApplicationSelection:
                // 1004 maps to 10028 and anything else to 10001; the step ends as Completed.
                mintegrateError = (errorCode != 1004) ? 10001 : 10028;
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                break;
            case ChipAndPinSubmitHandlerStateWaitingForPIN:
                if (errorCode == 1004) {
                    // PIN Entry Timeout
                    mintegrateError = 10028;
                }
                break;
            // Errors during online authorisation, including those raised while the cancel path
            // runs, end the step without a report.
            case ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation:
                setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
                showError = false;
                break;
            case ChipAndPinSubmitHandlerStateWaitingForSignatureVerification:
                mintegrateError = 10003;
                break;
            // During card removal the stored response finishes the transaction instead of an error
            // being reported.
            case ChipAndPinSubmitHandlerStateWaitingForRemoveCard:
                onTransactionFinished(lastResponse);
                showError = false;
                break;
            default:
                break;
        }

        // The status sent is the ordinal of the step after any change made above.
        if (showError) {
            postError(callback, this.session, Integer.valueOf(
                    errorHolder.getInternalError()),
                    errorHolder.getInternalErrorMessage(), mintegrateError, state.ordinal(), MARK_ORIGIN_AS_PAYMENT_SERVER);
        }
    }

    /**
     * Reports only while this.callback is set, though the listener argument is what receives the
     * error; after cancel nothing is posted.
     */
    protected void postError(ErrorCallback listener, Session session, int errorCode, String errorMessage,
                             int mintegrateError, int status, MintegrateError.DebugDetails.OriginStates origin) {
        if (this.callback != null) {
            MintegrateError.postErrorMessage(listener, session,
                    errorCode, errorMessage, mintegrateError, status, origin);
        }
    }

    /**
     * Returns null in this class; performOnlineAuthorization needs an override.
     */
    protected OnlineAuthRequest createOnlineValidator() {
        return null;
    }

    /**
     * Keeps the account selection config for buildPaymentRequest and moves straight to
     * ConnectPINPad, which starts the reader transaction.
     */
    @Override
    public void onConfigLoaded(AccountSelection parameters) {
        this.accountSelectionConfig = parameters;
        setState(ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateConnectPINPad);
        dispatchState(null);
    }

    /**
     * Config loading failed: the flow is marked finished and 10001 is reported with the loader's
     * own code and message.
     */
    @Override
    public void onError4(MIURAError miuraErrorValue) {
        setGlobalState(GLOBAL_STATE_FINISHED);
        postError(callback, session,
                miuraErrorValue.getErrorCode(),
                miuraErrorValue.getErrorMessage(),
                10001, state.ordinal(), MARK_ORIGIN_AS_PAYMENT_SERVER);
    }

    /**
     * Stores the receipt bytes (null when called from onTransactionFinished) on the response, then
     * asks the UI for a signature on the main thread.
     */
    private void saveReceipt(byte[] bytes) {
        paymentResponse.setReceiptData(bytes);
        WaitForSignatureTask runnable = new WaitForSignatureTask(this);
        MainThreadRunner.post(runnable);
    }

    /**
     * Order matters: isPaymentProgressing compares ordinals, and error reports send the ordinal as
     * status, so inserting or reordering values changes both.
     */
    public enum ChipAndPinSubmitHandlerState {
        ChipAndPinSubmitHandlerStateInitial,
        ChipAndPinSubmitHandlerStateParseAccountSelectionFile,
        ChipAndPinSubmitHandlerStateConnectPINPad,
        ChipAndPinSubmitHandlerStateWaitingToConnectPINPad,
        ChipAndPinSubmitHandlerStateWaitingForCard,
        ChipAndPinSubmitHandlerStateProcessing,
        ChipAndPinSubmitHandlerStateWaitingForApplicationSelection,
        ChipAndPinSubmitHandlerStateWaitingForPIN,
        ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation,
        ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision,
        ChipAndPinSubmitHandlerStateWaitingForRemoveCard,
        ChipAndPinSubmitHandlerStateWaitingForSignature,
        ChipAndPinSubmitHandlerStateWaitingForSignatureVerification,
        ChipAndPinSubmitHandlerStateContactlessFallback,
        ChipAndPinSubmitHandlerStateCompleted,
        ChipAndPinSubmitHandlerStateCancelled;

        /**
         * Prefixes the name with a label, as seen in deliver's first log line.
         */
        @Override
        public String toString() {
            return "ChipAndPinSubmitHandlerState: " + name();
        }
    }

    /**
     * Empty in this class.
     */
    protected void onCleanup() {
        // to be overwritten
    }

    /**
     * Location updates are ignored.
     */
    @Override
    public void onLocationChanged( Location location ) {
    }

    /**
     * Reader status, connection, connecting and connection-error events below are ignored here.
     */
    public void onReaderStatus(int i) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onError3( com.fentevex.mintegrate.deviceconnections.error.Error error ) {

    }

    @Override
    public void onConnecting() {
    }

    /**
     * Source-only names matching the PHASE_ values 0, 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SubmitOption {
        int NONE = 0;
        int CANCEL = 1;
        int AUTHORISE = 2;
    }

    /**
     * Source-only names for the global states; VALIDATION_PENDING (2) and READER_UPDATED (5) have
     * no matching GLOBAL_STATE constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubmitEvent {

        int INITIAL = 0;
        int VALIDATING = 1;
        int VALIDATION_PENDING = 2;
        int VALIDATED = 3;
        int UPDATING_READER = 4;
        int READER_UPDATED = 5;
        int PROCESSING = 6;
        int FINISHED = 7;
    }


}
