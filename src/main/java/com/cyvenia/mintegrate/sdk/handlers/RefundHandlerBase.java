/*
 * Extends the chip-and-PIN submit handler with refund-specific delivery. In global state 2,
 * deliver does not pass the result on. Instead it builds a transaction-details request for the id
 * that handleConnectionLost supplies, with the original amount and auth token, and hands a
 * TransactionDetailsHandler bound to this handler. The constructor also reads a sandbox flag from
 * the current region's preset, and handleTimeout returns it.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;

import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRequestBase;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.network.AsyncRequest;
import com.cyvenia.mintegrate.sdk.utils.AppContext;

public abstract class RefundHandlerBase extends ChipAndPinSubmitHandler {
	RefundCallback callback2;
	/**
	 * The original submit request is kept so that its amount and auth token can be copied into the
	 * details lookup.
	 */
	private SubmitRequestBase request2;
	boolean sandbox = false;
	
	/**
	 * Subclasses return the transaction request id that the details lookup should target.
	 */
	protected abstract String handleConnectionLost();
	
	protected boolean handleTimeout() {
		return sandbox;
	}
	
	public RefundHandlerBase(SubmitRequestBase request, RefundCallback callback, Activity activity, Session session) {
		super(request, activity, session);
		setCallback(callback);
		this.request2 = request;
		this.callback2 = callback;
		// The flag comes from the region preset's emailed value. AppContext's region key must
		// therefore match an entry in RegionConfigStore, or getConfig returns null and this line
		// throws.
		sandbox = RegionConfigStore.getInstance().getConfig(AppContext.getRegionKey()).isEmailed();
	}
	
	/**
	 * Builds an AsyncRequest that pairs the details request with a non-silent
	 * TransactionDetailsHandler wrapping this handler.
	 */
	private void releaseResources() {
		GetTransactionDetailsRequest request = new GetTransactionDetailsRequest();
		GetTransactionsResponse.TransactionSummary tx = new GetTransactionsResponse.TransactionSummary();
		tx.setTransactionRequestID(handleConnectionLost());
		tx.setAmount(request2.getAmount());
		request.setAuthToken(request2.getAuthToken());
		request.setTransactionSummary(tx);
		AsyncRequest asyncRequest = new AsyncRequest(request);
		asyncRequest.setSilent(false);
		asyncRequest.setHandler(new TransactionDetailsHandler(this));
	}
	
	@Override
	public void deliver(Object object) {
		// in state 2 the transaction details are requested instead of delivering directly
		if (getGlobalState() == 2) {
			releaseResources();
		} else {
			super.deliver(object);
		}
	}

	/**
	 * Sets both the local field and the parent's callback so the two never point at different
	 * callbacks.
	 */
	void setRefundCallback(RefundCallback callback) {
		this.callback2 = callback;
		setCallback(callback);
	}
}
