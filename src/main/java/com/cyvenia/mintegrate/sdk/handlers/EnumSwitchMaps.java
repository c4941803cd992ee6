/*
 * Holds five int tables, one per enum, each turning an enum constant's ordinal into a small fixed
 * case number starting at 1, so code that branches on these enums can use stable numbers instead
 * of raw ordinals. Each table is sized from its enum's constant list and filled once, in the
 * static initializer, when the class is first used. Every assignment sits in its own try block
 * that swallows NoSuchFieldError. A constant missing from the enum at run time therefore leaves
 * its slot at 0, and the remaining entries are still filled. Slots that are never assigned also
 * read 0, which matches no numbered case.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.sdk.utils.ReaderSetupManager;

/**
 * Ordinal lookup tables for switches over these enums.
 */
class EnumSwitchMaps {
    /**
     * Sized from AccountType.all(). The value depends on the constant, not its position: for
     * example, CREDIT always reads 3, whatever ordinal it has.
     */
    static final int[] $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType = new int[MIURATransactionResponse.AccountType.all().length];
    /**
     * Declared without an initializer and assigned exactly once in the static block below, as are
     * the next three tables; each is created just before its own entries are filled.
     */
    static final int[] $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError;
    static final int[] $SwitchMap$com$cyvenia$mintegrate$sdk$utils$ReaderSetupManager$State;
    static final int[] $SwitchMap$com$cyvenia$mintegrate$core$CardDetectionModeController$CARD_DETECTION_MODE;
    static final int[] $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState;

    static {
        // One try per constant, so a NoSuchFieldError from one lookup cannot skip the assignments
        // after it; the empty catch leaves that slot at 0.
        try {
            // AccountType numbers run 1 to 6 in the order CHEQUE, SAVING, CREDIT, CURRENT,
            // CREDIT_LINE, DEFAULT. Any branch that reads this table depends on these exact
            // numbers, so renumbering a line changes which branch runs for that account type.
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.CHEQUE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.SAVING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.CREDIT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.CURRENT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.CREDIT_LINE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$AccountType[MIURATransactionResponse.AccountType.DEFAULT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // Table creation sits outside any try, so a failure here is not swallowed; only the
        // per-constant lookups are guarded. TransactionError numbers run 1 to 6: TERMINAL_ERROR,
        // CUSTOMER_CANCELLED, PROCESSOR_TIMEOUT, CHIP_DECLINED, CUSTOMER_SIGNATURE_TIMEOUT,
        // TERMINAL_DISCONNECTED. Any other TransactionError constant reads 0.
        $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError = new int[MIURATransactionResponse.TransactionError.all().length];
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.TERMINAL_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.CUSTOMER_CANCELLED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.PROCESSOR_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.CHIP_DECLINED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.CUSTOMER_SIGNATURE_TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$chipandpin$driver$response$MIURATransactionResponse$TransactionError[MIURATransactionResponse.TransactionError.TERMINAL_DISCONNECTED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // Only three State constants are mapped: STATE_READER_ACTIVATION to 1, STATE_TMS to 2 and
        // STATE_RKI to 3. Any further State constant reads 0 and falls outside the numbered cases.
        $SwitchMap$com$cyvenia$mintegrate$sdk$utils$ReaderSetupManager$State = new int[ReaderSetupManager.State.all().length];
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$utils$ReaderSetupManager$State[ReaderSetupManager.State.STATE_READER_ACTIVATION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$utils$ReaderSetupManager$State[ReaderSetupManager.State.STATE_TMS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$utils$ReaderSetupManager$State[ReaderSetupManager.State.STATE_RKI.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // Unlike the other four tables, this one is sized with values(), the standard enum method,
        // so its length equals the number of CARD_DETECTION_MODE constants. CHIP_SWIPE maps to 1,
        // CONTACTLESS to 2 and ALL to 3.
        $SwitchMap$com$cyvenia$mintegrate$core$CardDetectionModeController$CARD_DETECTION_MODE = new int[CardDetectionModeController.CARD_DETECTION_MODE.values().length];
        try {
            $SwitchMap$com$cyvenia$mintegrate$core$CardDetectionModeController$CARD_DETECTION_MODE[CardDetectionModeController.CARD_DETECTION_MODE.CHIP_SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$core$CardDetectionModeController$CARD_DETECTION_MODE[CardDetectionModeController.CARD_DETECTION_MODE.CONTACTLESS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$core$CardDetectionModeController$CARD_DETECTION_MODE[CardDetectionModeController.CARD_DETECTION_MODE.ALL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // Sixteen handler states map to 1 through 16 in the order listed below, from Initial at 1
        // to WaitingForRemoveCard at 16. A state added to the enum without a matching line here
        // reads 0.
        $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState = new int[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.all().length];
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateInitial.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateParseAccountSelectionFile.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateConnectPINPad.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingToConnectPINPad.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForCard.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForApplicationSelection.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForPIN.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // WaitingForOnlineAuthorisation is 9. The listeners in this package compare the
            // handler's state with == and do not go through this table, so changing a number here
            // does not affect them.
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForDuplicateTransFoundDecision.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignature.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForSignatureVerification.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Completed is 13 and Cancelled is 15, with ContactlessFallback between them at 14.
            // The numbers follow this listing order, not the order in which a transaction moves
            // through its states.
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateContactlessFallback.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCancelled.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$cyvenia$mintegrate$sdk$handlers$ChipAndPinSubmitHandler$ChipAndPinSubmitHandlerState[ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForRemoveCard.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
