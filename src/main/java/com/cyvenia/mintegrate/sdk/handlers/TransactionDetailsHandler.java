/*
 * Handles the transaction-details result for a refund handler. On success in sandbox mode it sets
 * global state 3, asks the refund callback to wait for the merchant signature with the details,
 * and schedules a 60000 timeout; outside sandbox it sets global state 4 and re-enters deliver. On
 * failure it marks the handler completed and posts an error with severity 2 and the payment server
 * as origin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.network.AsyncRequest;

class TransactionDetailsHandler implements AsyncRequest.ResultCallback {
    final RefundHandlerBase owner;

    TransactionDetailsHandler(RefundHandlerBase owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(GetTransactionDetailsResponse response, boolean success, ErrorHolder holder) {
        if (success) {
            if (owner.sandbox) {
                owner.setGlobalState(3);
                if (owner.callback2 != null) {
                    try {

                        owner.callback2.onWaitForMerchantSignature(owner.session, response);

                        owner.scheduleTimeout(60000);
                    } catch (ClassCastException e) {
                        throw new ClassCastException(RefundCallback.class.getName() + " must be implemented ");
                    }
                }
            } else {
                owner.setGlobalState(4);
                owner.deliver(null);
            }
        } else {
            owner.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            owner.postError(owner.callback2, owner.session, 0,
                    holder.getInternalErrorMessage(), holder.getExternalError(), 2,
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        }
    }
}
