/*
 * Carries the transaction history across a Parcel as a typed list of TransactionSummary entries
 * followed by the total as text. Each summary parcels its own four strings in a fixed order, and
 * the outer class writes and reads the list through TransactionSummary.CREATOR. The nested enums
 * hold the status, service and channel constants that GetTransactionDetailsResponse also uses.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Transaction history handed to the app: the summaries and the total count reported by the
 * server.
 */
public class GetTransactionsResponse implements Parcelable {
    /**
     * Created eagerly because the Parcel constructor fills this existing list. There is no setter,
     * so callers add entries through getTransactionSummaries().
     */
    private ArrayList<TransactionSummary> transactionSummaries = new ArrayList<TransactionSummary>();
    private String total;

    public GetTransactionsResponse() {
    }

    public GetTransactionsResponse(Parcel in) {
        // The list is read before total, matching the order writeToParcel writes them.
        in.readTypedList(transactionSummaries, TransactionSummary.CREATOR);
        total = in.readString();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are what writeToParcel
     * sends.
     */
    public ArrayList<TransactionSummary> getTransactionSummaries() {
        return transactionSummaries;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each summary's own fields; readTypedList in the
        // constructor reverses this.
        dest.writeTypedList(transactionSummaries);
        dest.writeString(total);
    }

    public static final Parcelable.Creator<GetTransactionsResponse> CREATOR = new GetTransactionsResponseCreator();

    /**
     * One transaction of the history. Field names follow the server's JSON.
     */
    public static class TransactionSummary implements Parcelable {

        /**
         * Order matches the server's transactionService codes (used as ordinals).
         */
        public enum PAYMENT_SERVICE_TYPE {
            /**
             * Ordinal 0 is purchase, 1 is refund and 2 is void. For example, a server code of 1
             * selects PAYMENT_SERVICE_TYPE_REFUND, so inserting a constant would remap every code
             * after it.
             */
            PAYMENT_SERVICE_TYPE_PURCHASE,
            PAYMENT_SERVICE_TYPE_REFUND,
            PAYMENT_SERVICE_TYPE_VOID,
            PAYMENT_SERVICE_TYPE_UNKNOWN
        }

        /**
         * Order matches the server's transactionChannel codes (used as ordinals).
         */
        public enum PAYMENT_CHANNEL_TYPE {
            /**
             * With codes taken as ordinals, code 1 selects PAYMENT_CHANNEL_TYPE_VIRTUAL_TERMINAL.
             */
            PAYMENT_CHANNEL_TYPE_CARD_PRESENT,
            PAYMENT_CHANNEL_TYPE_VIRTUAL_TERMINAL,
            PAYMENT_CHANNEL_TYPE_UNKNOWN
        }

        public enum PAYMENT_STATUS {
            PAYMENT_APPROVED,
            PAYMENT_DECLINED,
            PAYMENT_CANCELLED,
            PAYMENT_PENDING_SIGNATURE
        }

        private String transactionRequestId;
        private String transactionDate;
        private String amount;
        private String invoiceNumber;

        public TransactionSummary() {
        }

        /**
         * Reads the four strings in the same order writeToParcel below writes them.
         */
        public TransactionSummary(Parcel in) {
            transactionRequestId = in.readString();
            transactionDate = in.readString();
            amount = in.readString();
            invoiceNumber = in.readString();
        }

        public String getTransactionRequestID() {
            return transactionRequestId;
        }

        public String getTransactionDate() {
            return transactionDate;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * The invoice number the merchant searches by.
         */
        public String getStan() {
            // Returns invoiceNumber; in this class only the Parcel constructor assigns it.
            return invoiceNumber;
        }

        public void setTransactionRequestID(String transactionRequestId) {
            this.transactionRequestId = transactionRequestId;
        }

        public void setTransactionDate(String transactionDate) {
            this.transactionDate = transactionDate;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings are written in the order the Parcel constructor above reads them.
            dest.writeString(transactionRequestId);
            dest.writeString(transactionDate);
            dest.writeString(amount);
            dest.writeString(invoiceNumber);
        }

        /**
         * readTypedList and writeTypedList in the outer class use this creator to rebuild each
         * summary.
         */
        public static final Parcelable.Creator<TransactionSummary> CREATOR = new TransactionSummaryCreator();
    }
}
