/*
 * Turns a transaction-details JSON reply into one GetTransactionDetailsResponse through Gson.
 * deserialize hands off to parse, which reads the top-level code and error, then walks
 * transactionDetailList and copies each entry's fields into the same response object. Numeric
 * status, service and channel codes become enum values, and refunds in a nested list are summed. A
 * refundable flag is then derived from values stored earlier in the same pass. Every entry writes
 * into one shared response, so a later entry overwrites any field an earlier one set, and the
 * result reflects the last entry that carries each field.
 */
package com.cyvenia.mintegrate.sdk.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse.TransactionSummary;

import java.lang.reflect.Type;

public class GetTransactionDetailsResponseDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Delegates to parse; because the raw JsonDeserializer signature is used, the typed
        // response leaves as Object.
        return parse(json, typeOfT, context);
    }

    /**
     * The responseCode, errorMessage and transactionDetailList keys must be present, because
     * Gson's get returns null for a missing key and the call chained on it would throw
     * NullPointerException; errorMessage may be JSON null, in which case it is left unset.
     */
    public GetTransactionDetailsResponse parse(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        GetTransactionDetailsResponse response = new GetTransactionDetailsResponse();

        //Store the response code
        response.setResponseCode(jsonObject.get("responseCode").getAsString());

        //Store the errorMessage if it is non-null
        if (!jsonObject.get("errorMessage").isJsonNull()) {
            response.setErrorMessage(jsonObject.get("errorMessage").getAsString());
        }

        // Throws if the value is not an array; an empty array skips the loop and leaves only the
        // code and error set.
        JsonArray transactionDetailArray = jsonObject.get("transactionDetailList").getAsJsonArray();

        for (int i = 0; i < transactionDetailArray.size(); i++) {
            // Each entry must be a JSON object; the optional fields below are copied only when the
            // key exists and is not JSON null, so absent fields keep whatever the response already
            // held.
            JsonObject txObject = transactionDetailArray.get(i).getAsJsonObject();

            //Store transaction entity detail
            if (txObject.has("transactionRequestId") && !txObject.get("transactionRequestId").isJsonNull()) {
                response.setTransactionRequestID(txObject.get("transactionRequestId").getAsString());
            }

            if (txObject.has("transactionTime") && !txObject.get("transactionTime").isJsonNull()) {
                response.setTransactionTime(txObject.get("transactionTime").getAsString());
            }

            if (txObject.has("transactionDate") && !txObject.get("transactionDate").isJsonNull()) {
                response.setTransactionDate(txObject.get("transactionDate").getAsString());
            }


            if (txObject.has("transactionLocalDate") && !txObject.get("transactionLocalDate").isJsonNull()) {
                response.setTransLocalDate(txObject.get("transactionLocalDate").getAsString());
            }

            if (txObject.has("transactionTimezoneDSTString") && !txObject.get("transactionTimezoneDSTString").isJsonNull()) {
                response.setTransTimezoneDSTString(txObject.get("transactionTimezoneDSTString").getAsString());
            }
            if (txObject.has("transactionUTCDate") && !txObject.get("transactionUTCDate").isJsonNull()) {
                response.setTransactionUTCDate(txObject.get("transactionUTCDate").getAsString());
            }

            if (txObject.has("cardType") && !txObject.get("cardType").isJsonNull()) {
                response.setCardType(txObject.get("cardType").getAsString());
            }

            if (txObject.has("maskedPAN") && !txObject.get("maskedPAN").isJsonNull()) {
                response.setMaskedPAN(txObject.get("maskedPAN").getAsString());
            }

            // A missing or null tip is stored as "0" rather than left unset, so every processed
            // entry leaves a tip value behind.
            if (txObject.has("tipAmount") && !txObject.get("tipAmount").isJsonNull()) {
                response.setTipAmount(txObject.get("tipAmount").getAsString());
            } else {
                response.setTipAmount("0");
            }

            // The JSON and setter names differ here: invoiceNumber goes into setStan and
            // itemDescription into setNotes.
            if (txObject.has("invoiceNumber") && !txObject.get("invoiceNumber").isJsonNull()) {
                response.setStan(txObject.get("invoiceNumber").getAsString());
            }

            if (txObject.has("itemDescription") && !txObject.get("itemDescription").isJsonNull()) {
                response.setNotes(txObject.get("itemDescription").getAsString());
            }

            //Store the authorized amount
            if (txObject.has("amountAuthorized") && !txObject.get("amountAuthorized").isJsonNull()) {
                response.setAmount(txObject.get("amountAuthorized").getAsString());
            }

            //Store the payment status
            if (txObject.has("transactionStatus") && !txObject.get("transactionStatus").isJsonNull()) {
                // Only 100, 101 and 103 map to distinct statuses; any other integer, such as 102
                // or 0, falls through to PAYMENT_DECLINED.
                int status = txObject.get("transactionStatus").getAsInt();
                TransactionSummary.PAYMENT_STATUS paymentStatus;
                if(status == 103) {
                    paymentStatus = TransactionSummary.PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE;
                } else if(status == 100){
                    paymentStatus = TransactionSummary.PAYMENT_STATUS.PAYMENT_APPROVED;
                } else if(status == 101){
                    paymentStatus = TransactionSummary.PAYMENT_STATUS.PAYMENT_CANCELLED;
                } else {
                    paymentStatus = TransactionSummary.PAYMENT_STATUS.PAYMENT_DECLINED;
                }
                response.setPaymentStatus(paymentStatus);
            }

            //Store the payment service type
            if (txObject.has("transactionService") && !txObject.get("transactionService").isJsonNull()) {
                int paymentServiceType = txObject.get("transactionService").getAsInt();
                // The code is used as an ordinal into PAYMENT_SERVICE_TYPE, so 1 selects
                // values()[1]; a negative value, or one at or past the enum's size, selects
                // PAYMENT_SERVICE_TYPE_UNKNOWN instead of throwing ArrayIndexOutOfBoundsException.
                if(paymentServiceType >= 0 && paymentServiceType < TransactionSummary.PAYMENT_SERVICE_TYPE.values().length){
                    response.setPaymentServiceType(TransactionSummary.PAYMENT_SERVICE_TYPE.values()[paymentServiceType]);
                } else {
                    response.setPaymentServiceType(TransactionSummary.PAYMENT_SERVICE_TYPE.PAYMENT_SERVICE_TYPE_UNKNOWN);
                }
            }

            //Store the payment channel service type
            if (txObject.has("transactionChannel") && !txObject.get("transactionChannel").isJsonNull()) {
                int paymentChannelType = txObject.get("transactionChannel").getAsInt();
                // Uses the same ordinal lookup for PAYMENT_CHANNEL_TYPE, with
                // PAYMENT_CHANNEL_TYPE_UNKNOWN for out-of-range codes.
                if(paymentChannelType >= 0 && paymentChannelType < TransactionSummary.PAYMENT_CHANNEL_TYPE.values().length){
                    response.setPaymentChannelType(TransactionSummary.PAYMENT_CHANNEL_TYPE.values()[paymentChannelType]);
                } else {
                    response.setPaymentChannelType(TransactionSummary.PAYMENT_CHANNEL_TYPE.PAYMENT_CHANNEL_TYPE_UNKNOWN);
                }
            }

            //Check if it is a refund
            if (txObject.has("isRefund") && !txObject.get("isRefund").isJsonNull()) {
                response.setIsRefund(txObject.get("isRefund").getAsBoolean());
            }

            // The text fields from here on are trimmed before they are stored, while the earlier
            // string fields are kept exactly as received.
            if(txObject.has("accountType") && !txObject.get("accountType").isJsonNull()) {
                response.setAccountType(txObject.get("accountType").getAsString().trim());
            }

            if(txObject.has("applicationLabel") && !txObject.get("applicationLabel").isJsonNull()) {
                response.setApplicationLabel(txObject.get("applicationLabel").getAsString().trim());
            }

            if(txObject.has("cardHolderName") && !txObject.get("cardHolderName").isJsonNull()) {
                response.setCardHolderName(txObject.get("cardHolderName").getAsString().trim());
            }

            if(txObject.has("merchantTradingName") && !txObject.get("merchantTradingName").isJsonNull()) {
                response.setMerchantTradingName(txObject.get("merchantTradingName").getAsString().trim());
            }

            if(txObject.has("surcharge") && !txObject.get("surcharge").isJsonNull()) {
                response.setSurcharge(txObject.get("surcharge").getAsString());
            }

            // The refunded amount is written only when the key exists: JSON null gives "0" and an
            // array gives the sum; when the key is absent, the refunded amount stays as it was.
            if (txObject.has("refundTransactionList")) {
                JsonElement refundElement = txObject.get("refundTransactionList");
                if (!refundElement.isJsonNull()) {
                    //Sum up the refunds and set it in the response
                    JsonArray refundArray = refundElement.getAsJsonArray();
                    int refundAmount = 0;
                    for (int k = 0; k < refundArray.size(); k++) {
                        JsonObject refundObject = refundArray.get(k).getAsJsonObject();
                        if (refundObject.has("transactionStatus") && !refundObject.get("transactionStatus").isJsonNull()) {
                            int status = refundObject.get("transactionStatus").getAsInt();
                            // Only refunds with status 100 or 103 count. Amounts must be whole
                            // numbers for Integer.parseInt, so "12.50" throws
                            // NumberFormatException. Example: refunds of 500 (status 100), 200
                            // (status 101) and 300 (status 103) give 800.
                            if ((status == 100 || status == 103) && refundObject.has("amountAuthorized") && !refundObject.get("amountAuthorized").isJsonNull()) {
                                refundAmount += Integer.parseInt(refundObject.get("amountAuthorized").getAsString());
                            }
                        }
                    }
                    response.setRefundedAmount(String.valueOf(refundAmount));
                } else {
                    response.setRefundedAmount("0");
                }
            }

            //Check if the transaction can be refunded
            if (txObject.has("userCanRefund") && !txObject.get("userCanRefund").isJsonNull()) {
                // This block reads the payment status, amount, refunded amount and isRefund stored
                // above, so it must stay after those steps; Double.parseDouble throws if the
                // stored amount or refunded amount is null or not numeric.
                boolean userCanRefund = txObject.get("userCanRefund").getAsBoolean();
                TransactionSummary.PAYMENT_STATUS paymentStatus = response.getPaymentStatus();
                int refundable = 0;

                //Refunds should only be allowed on APPROVED or PENDING_SIGNATURE transactions
                if (paymentStatus == TransactionSummary.PAYMENT_STATUS.PAYMENT_APPROVED ||
                        paymentStatus == TransactionSummary.PAYMENT_STATUS.PAYMENT_PENDING_SIGNATURE) {
                    refundable = 1;
                }

                //Check if there is any amount left to be refunded
                int refundableBalance = 0;
                double originalAmount = Double.parseDouble(response.getAmount());
                double refundedAmount = Double.parseDouble(response.getRefundedAmount());
                // Example: an amount of 1000 with 800 refunded leaves 200, so a balance remains;
                // with 1000 refunded the difference is 0 and the balance flag stays 0.
                if (originalAmount - refundedAmount > 0.0) {
                    refundableBalance = 1;
                }

                boolean isRefund = response.isRefund();

                // All four conditions must hold. setRefundable is only ever called with true here,
                // so a failed check leaves the flag at whatever value it already had.
                if (userCanRefund && refundable != 0 && refundableBalance != 0 && !isRefund) {
                    response.setRefundable(true);
                }
            }
            // Copied into setCanPerformVT when the key is present and not null.
            if(txObject.has("canPerformMobileVt") && !txObject.get("canPerformMobileVt").isJsonNull()){
                response.setCanPerformVT(txObject.get("canPerformMobileVt").getAsBoolean());
            }
        }

        return response;
    }
}
