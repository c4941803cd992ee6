/*
 * Drives one card payment on the reader through the private State machine.
 * startTransactionWithAmount picks contactless or chip/swipe, sends the start command and sets
 * WAITING_FOR_CARD. onEvent routes each frame that has more data by state: in WAITING_FOR_CARD and
 * APPLICATION_SELECTION it goes to handleStartResponse, and in WAITING_FOR_FINAL to
 * handleFinalResponse; every other frame goes to handleUnsolicited. The caller moves the flow
 * forward with onFinishApplicationSelection, onFinishOnlineAuthorisation and
 * updateTransactionStatus. Each of these sets the state before it sends, so the reader's reply
 * reaches the right handler. request, response, cardConfig and the single parser are shared by all
 * steps of one transaction, and every listener call is posted to the main thread.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.adapter.TransactionResponseParser;
import com.cyvenia.mintegrate.chipandpin.driver.dto.CardConfig;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.ApplicationIdRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.ApplicationSelectionRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.ResetRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.TransactionDataRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.TransactionFlagsRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAApplicationSummary;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.response.TerminalConfigEntry;
import com.cyvenia.mintegrate.chipandpin.driver.util.CountryRules;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.util.ArrayList;

/**
 * Runs one EMV card transaction on the reader. START TRANSACTION (chip/swipe, DE D1) or START
 * CONTACTLESS (DE C1) waits for the card; the reader's answer is an application list to choose
 * from, an offline result, or an online request (ARQC) that the payment server authorises.
 * The issuer's answer goes back with CONTINUE TRANSACTION (DE D2); the card's final result is
 * reported for the status update, and the transaction ends when the card is removed (chip) or at
 * once (contactless, swipe). Unsolicited reader frames report card and status events. Listener
 * calls are made on the main thread.
 */
public class MIURATransactionService extends BaseMiuraService {

    /**
     * Order matters: callers compare status codes with these ordinals.
     */
    public enum TerminalStatus {
        TERMINAL_STATUS_IDLE,
        TERMINAL_STATUS_WAITING_FOR_CARD,
        TERMINAL_STATUS_CARD_INSERTED,
        TERMINAL_STATUS_APPLICATION_SELECTION,
        TERMINAL_STATUS_PIN_ENTRY,
        TERMINAL_STATUS_TRANSACTION_PROCESSING,
        TERMINAL_STATUS_REMOVE_CARD
    }

    public interface MIURATransactionServiceListener {
        void onPrepareWaitForCard();

        void onCardDetected();

        void onApplicationSelection(ArrayList<MIURAApplicationSummary> applications);

        void onTerminalStatusChanged(int status, String statusMessage);

        void onOnlineAuthorisationRequired(String referenceID, String paymentMode, MIURATransactionResponse response);

        void onWaitForUpdateTransactionStatus(MIURATransactionResponse response);

        void onWaitForRemoveCard(MIURATransactionResponse response);

        void onTransactionFinished(MIURATransactionResponse response);

        void onError(MIURAError error);
    }

    /**
     * The internal steps that onEvent uses to route replies; they are separate from the
     * TerminalStatus codes given to the app.
     */
    private enum State {
        IDLE, WAITING_FOR_CARD, APPLICATION_SELECTION, WAITING_FOR_ONLINE, WAITING_FOR_FINAL,
        WAITING_FOR_STATUS_UPDATE, WAITING_FOR_REMOVE_CARD, FINISHED
    }

    /**
     * Cryptogram Information Data; its first hex digit says how the card decided: 8 means an
     * online request, 4 an approval and 0 a decline.
     */
    private static final String TAG_CID = "9F27";
    /**
     * Authorisation Response Code.
     */
    private static final String TAG_ARC = "8A";
    private static final String TAG_CARD_STATUS = "48";

    private final String logTag = MIURATransactionService.class.getSimpleName();
    private final MIURATransactionServiceListener listener;
    /**
     * One parser is reused for every frame, so each handler calls setResponse first, before it
     * reads tags.
     */
    private final TransactionResponseParser parser = new TransactionResponseParser();
    private MIURAPaymentRequest request;
    private MIURATransactionResponse response;
    private CardConfig cardConfig;
    private boolean contactless;
    /**
     * Volatile, so a state written by a caller method on one thread is seen by onEvent on another.
     */
    private volatile State state = State.IDLE;

    public MIURATransactionService(MIURATransactionServiceListener listener, Connector connector) {
        super(connector);
        this.listener = listener;
    }

    /**
     * Starts waiting for a card for the request's amount and payment mode.
     */
    public void startTransactionWithAmount(MIURAPaymentRequest paymentRequest) {
        this.request = paymentRequest;
        // A new response and cardConfig for each transaction. cardConfig stays null until the
        // first start, and handleUnsolicited checks for that null.
        this.response = new MIURATransactionResponse();
        this.cardConfig = new CardConfig();
        new CountryRules(paymentRequest, cardConfig).applyEftposDefaults(paymentRequest.isEFTPOSSupported());
        register();

        // Contactless only when the request allows it and the payment mode is not chip only; a
        // swipe-or-chip request with contactless allowed still starts contactless.
        contactless = paymentRequest.isContactlessSupported()
                && paymentRequest.getPaymentMode() != MIURAPaymentRequest.PaymentMode.MIURA_PAYMENT_MODE_CHIP;
        BaseRequest start;
        if (contactless) {
            TransactionDataRequest data = new TransactionDataRequest();
            // AU, NZ and SG use the same ISO 4217 number as their ISO 3166 country number.
            data.buildTransactionData(paymentRequest.getAmount(), paymentRequest.getCountryCode(),
                    paymentRequest.isRefund());
            start = data;
        } else {
            TransactionFlagsRequest flags = new TransactionFlagsRequest();
            flags.buildTransactionFlags(paymentRequest.getAmount(),
                    paymentRequest.isDeviceHandleApplicationSelection(), paymentRequest.isForceOnlinePinForCredit(),
                    paymentRequest.isRefund());
            start = flags;
        }
        // Set before sending, so the reader's reply is routed to handleStartResponse.
        state = State.WAITING_FOR_CARD;
        // When send returns false it has already reported error 1007 and set IDLE, so the
        // wait-for-card callback is not sent.
        if (send(start)) {
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onPrepareWaitForCard();
                }
            });
        }
    }

    /**
     * The application the cardholder chose from the list reported by onApplicationSelection.
     */
    public void onFinishApplicationSelection(MIURAApplicationSummary summary) {
        // Back to WAITING_FOR_CARD, so the reader's answer to the chosen application is handled
        // again by handleStartResponse.
        state = State.WAITING_FOR_CARD;
        send(new ApplicationSelectionRequest.RequestFactory().createForSummary(summary));
    }

    /**
     * The payment server's answer: entry.isEnabled() marks a failure; entry.getName() holds the
     * issuer's EMV response data and entry.getIndex() the server's response code.
     */
    public void onFinishOnlineAuthorisation(TerminalConfigEntry entry) {
        // A null issuer payload is treated as empty and gets only the appended ARC.
        String issuerData = entry.getName() == null ? "" : entry.getName();
        // This is a plain text search for "8A02", the ARC tag with length 2; when it is absent, an
        // ARC is added from the server result. For example, an empty payload with a failed entry
        // becomes "8A02" followed by the hex of "05".
        if (!issuerData.toUpperCase().contains(TAG_ARC + "02")) {
            // Authorisation Response Code: "00" approved, "05" declined by the host.
            String arc = entry.isEnabled() ? "05" : "00";
            issuerData = issuerData + TAG_ARC + "02" + HexUtils.stringToHex(arc);
        }
        // Set before sending, so the card's second answer is routed to handleFinalResponse.
        state = State.WAITING_FOR_FINAL;
        send(new ApplicationSelectionRequest.RequestFactory().createForData(issuerData));
    }

    /**
     * Result of the status update sent with the card's final data. A failed update declines the
     * transaction.
     */
    public void updateTransactionStatus(boolean updated) {
        // Ignored when no transaction has been started.
        if (response == null) {
            return;
        }
        // A failed update turns even an approved card result into a decline; a successful update
        // keeps the card's result.
        if (!updated) {
            response.setTransactionStatus(MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_DECLINED);
        }
        finishOrWaitForRemoval();
    }

    /**
     * The server accepted the cardholder's signature: the reader shows the approval.
     */
    public void onTransactionApproved() {
        showMessage("APPROVED");
    }

    /**
     * The server answered the cancel: the reader transaction is aborted and, when the cancel went
     * through, the message is shown.
     */
    public void onFinishCancelTransaction(boolean cancelled, String message) {
        // Unlike abortTransactionOnError, this stays registered. In FINISHED, frames with more
        // data are only logged, and unsolicited frames are still handled.
        abort();
        if (cancelled && message != null) {
            showMessage(message);
        }
        state = State.FINISHED;
    }

    public void abortTransactionOnError(String message) {
        abort();
        showMessage(message);
        state = State.FINISHED;
        unregister();
    }

    /**
     * Aborts the reader transaction and stops listening, so the transaction can be restarted.
     */
    public void abortAndUnregisterEvents(String message) {
        abort();
        if (message != null && !message.isEmpty()) {
            showMessage(message);
        }
        // IDLE rather than FINISHED, and unregistered, so a new startTransactionWithAmount begins
        // from a clean state.
        state = State.IDLE;
        unregister();
    }

    public void closeTransaction() {
        state = State.FINISHED;
        close();
    }

    @Override
    public void onEvent(ResponseFrame frame) {
        // A frame without more data is treated as an unsolicited reader event, whatever the state.
        if (!frame.hasMoreData()) {
            handleUnsolicited(frame);
            return;
        }
        switch (state) {
            case WAITING_FOR_CARD:
            case APPLICATION_SELECTION:
                handleStartResponse(frame);
                break;
            case WAITING_FOR_FINAL:
                handleFinalResponse(frame);
                break;
            // For example, a data frame that arrives while WAITING_FOR_ONLINE or
            // WAITING_FOR_STATUS_UPDATE is only logged.
            default:
                MintLog.logVerboseKv(logTag, "frame ignored in state " + state);
                break;
        }
    }

    private void handleUnsolicited(ResponseFrame frame) {
        parser.setResponse(frame);
        // Called in every state once cardConfig exists, with cardConfig passed in.
        // finishOrWaitForRemoval later reads cardConfig.isCardRemoved().
        boolean removed = cardConfig != null && parser.handleCardRemoved(frame, cardConfig);
        // A removal ends the transaction only while the service is waiting for it; otherwise the
        // frame goes on to the checks below.
        if (state == State.WAITING_FOR_REMOVE_CARD && removed) {
            state = State.FINISHED;
            final MIURATransactionResponse result = response;
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onTransactionFinished(result);
                }
            });
            return;
        }
        if (frame.getTlvResult() != null && frame.getTlvResult().getElements() != null
                && frame.getTlvResult().getElements().contains(TAG_CARD_STATUS)) {
            // A frame holding tag 48 counts as card detected only while waiting for a card; in any
            // other state it is dropped.
            if (state == State.WAITING_FOR_CARD) {
                notifyMain(new ThreadUtils.MainThreadTask() {
                    @Override
                    public void execute() {
                        listener.onCardDetected();
                    }
                });
            }
            return;
        }
        // Any other unsolicited frame is a status line: its first byte is the status, the rest
        // the text the reader shows.
        String payload = frame.getPayload().toString();
        // A payload of "05" followed by hex text gives status 5 and the decoded text; a payload
        // shorter than two characters is dropped.
        if (payload.length() >= 2) {
            final int status = HexUtils.hexToInt(payload.substring(0, 2));
            final String text = HexUtils.hexToText(payload.substring(2)).trim();
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onTerminalStatusChanged(status, text);
                }
            });
        }
    }

    private void handleStartResponse(ResponseFrame frame) {
        parser.setResponse(frame);
        if (frame.isErrorStatus()) {
            MIURAError error = parser.buildErrorFromResponse();
            // Only a response-status error is marked as a chip decline for reversal; other errors
            // keep whatever buildErrorFromResponse set.
            if (parser.isResponseStatusError()) {
                error.setReversalReasonCode(MIURATransactionResponse.ReversalReason.CHIP_DECLINED);
            }
            reportError(error);
            return;
        }
        ArrayList<MIURAApplicationSummary> applications = parser.getApplicationSummariesFrom4F();
        // The list goes to the app only when the app does the selection; otherwise the frame is
        // treated as the card's result below.
        if (applications != null && !applications.isEmpty() && !request.isDeviceHandleApplicationSelection()) {
            state = State.APPLICATION_SELECTION;
            final ArrayList<MIURAApplicationSummary> list = applications;
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onApplicationSelection(list);
                }
            });
            return;
        }

        String pan = parser.getTagValue("5A");
        response.setContactlessTransaction(contactless);
        // Without contactless, a reply with no CID is taken as a swipe and one with a CID as chip
        // and PIN.
        response.setIsMagStripe(!contactless && parser.getTagValue(TAG_CID) == null);
        response.setChipnPin(!contactless && !response.isMagStripe());
        // Run before the scheme lookup, which falls back to the masked PAN this sets when tag 5A
        // is absent.
        parser.populateTransactionResponse(response);
        response.setScheme(parser.getCardScheme(pan == null ? response.getMaskedPan() : ";" + pan));
        String label = parser.getTagValue("50");
        if (label != null) {
            response.setApplicationLabel(HexUtils.hexToText(label));
        }

        String cid = parser.getTagValue(TAG_CID);
        // "80" goes online and "40" or "00" is decided offline. A missing CID, as on swipe or a
        // contactless reply without 9F27, is also sent online.
        if (cid == null || cid.startsWith("8")) {
            // Online request (ARQC), and swipe, which is always authorised online.
            state = State.WAITING_FOR_ONLINE;
            // The whole TLV buffer is passed as the referenceID argument of the listener.
            final String emvData = parser.buildTlvBuffer(frame).toString();
            final String mode = contactless ? "CONTACTLESS" : (response.isMagStripe() ? "SWIPE" : "CHIP");
            final MIURATransactionResponse pending = response;
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onOnlineAuthorisationRequired(emvData, mode, pending);
                }
            });
        } else {
            // Decided offline by the card: TC approves, AAC declines.
            applyCryptogram(cid, frame);
            finishOrWaitForRemoval();
        }
    }

    private void handleFinalResponse(ResponseFrame frame) {
        parser.setResponse(frame);
        if (frame.isErrorStatus()) {
            MIURAError error = parser.buildErrorFromResponse();
            // A failed second answer is always marked as a chip decline, and its TLV data is kept
            // for the reversal.
            error.setReversalReasonCode(MIURATransactionResponse.ReversalReason.CHIP_DECLINED);
            error.setSecondGenCryptoEMV(parser.buildTlvBuffer(frame).toString());
            reportError(error);
            return;
        }
        parser.populateTransactionResponse(response);
        applyCryptogram(parser.getTagValue(TAG_CID), frame);
        // The transaction now waits for the caller's updateTransactionStatus before it finishes.
        state = State.WAITING_FOR_STATUS_UPDATE;
        final MIURATransactionResponse result = response;
        notifyMain(new ThreadUtils.MainThreadTask() {
            @Override
            public void execute() {
                listener.onWaitForUpdateTransactionStatus(result);
            }
        });
    }

    private void applyCryptogram(String cid, ResponseFrame frame) {
        response.setSecondGenCrypto(parser.buildTlvBuffer(frame).toString());
        // Only a CID starting with "4" approves; any other value, or none, declines. The ARC is
        // decoded from hex to text before its description is looked up.
        if (cid != null && cid.startsWith("4")) {
            response.setTransactionStatus(MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_APPROVED);
        } else {
            response.setTransactionStatus(MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_DECLINED);
            String arc = parser.getTagValue(TAG_ARC);
            response.setDeclineReason(parser.describeResponseCode(arc == null ? null : HexUtils.hexToText(arc)));
        }
    }

    /**
     * A chip card stays in the reader until removed; other transactions end now.
     */
    private void finishOrWaitForRemoval() {
        final MIURATransactionResponse result = response;
        // Only chip cards can wait for removal. If the removal event came in earlier, the
        // transaction finishes at once.
        if (response.isChipnPin() && !cardConfig.isCardRemoved()) {
            state = State.WAITING_FOR_REMOVE_CARD;
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onWaitForRemoveCard(result);
                }
            });
        } else {
            state = State.FINISHED;
            notifyMain(new ThreadUtils.MainThreadTask() {
                @Override
                public void execute() {
                    listener.onTransactionFinished(result);
                }
            });
        }
    }

    private void reportError(final MIURAError error) {
        // IDLE makes onEvent ignore any later data frames from this attempt.
        state = State.IDLE;
        notifyMain(new ThreadUtils.MainThreadTask() {
            @Override
            public void execute() {
                listener.onError(error);
            }
        });
    }

    private void abort() {
        sendQuietly(new ResetRequest());
    }

    private void showMessage(String message) {
        sendQuietly(new ApplicationIdRequest(message));
    }

    /**
     * For clean-up commands: dropped when the reader is gone.
     */
    private void sendQuietly(BaseRequest command) {
        // Clean-up commands are dropped without an error when the reader is not connected.
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(command.toBytes());
        }
    }

    /**
     * Returns false, after reporting error 1007, when the reader is not connected.
     */
    private boolean send(BaseRequest command) {
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(command.toBytes());
            return true;
        }
        MIURAError error = new MIURAError();
        error.setErrorCode(1007);
        error.setErrorMessage("Bluetooth connection lost. Please try again.");
        // Marked for reversal as a terminal disconnect; reportError also puts the state back to
        // IDLE.
        error.setReversalReasonCode(MIURATransactionResponse.ReversalReason.TERMINAL_DISCONNECTED);
        reportError(error);
        return false;
    }

    private void notifyMain(ThreadUtils.MainThreadTask task) {
        ThreadUtils.postToMainThread(task);
    }
}
