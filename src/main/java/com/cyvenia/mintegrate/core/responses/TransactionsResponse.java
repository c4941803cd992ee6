/*
 * Pairs a total, kept as text, with a list of TransactionSummary entries.
 */
package com.cyvenia.mintegrate.core.responses;

import java.util.ArrayList;
import java.util.List;

public class TransactionsResponse extends BaseResponse {
    private String total;
    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null unless
     * setTransactionList is given null. The setter stores the caller's list by reference.
     */
    private List<GetTransactionsResponse.TransactionSummary> transactionList = new ArrayList<GetTransactionsResponse.TransactionSummary>();

    public String getTotal() {
        return total;
    }

    public List<GetTransactionsResponse.TransactionSummary> getTransactionList() {
        return transactionList;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTransactionList(List<GetTransactionsResponse.TransactionSummary> transactionList) {
        this.transactionList = transactionList;
    }
}
