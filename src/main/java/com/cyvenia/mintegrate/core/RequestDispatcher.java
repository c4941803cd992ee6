/*
 * Turns a launcher's target class into a handler, binds that handler to the session and returns
 * it. The two shorter dispatch overloads call the seven-argument one and fill whatever they lack
 * (callback, session, activity) with null. Each value is first checked against its declared class,
 * then cast to the type its target's handler takes. A MintegrateException from a handler
 * constructor is rethrown as IllegalArgumentException. The handle is stored on the session before
 * it is returned, so the app's later Session.next() reaches that handler.
 */
package com.cyvenia.mintegrate.core;

import android.app.Activity;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.ConfigureTarget;
import com.cyvenia.mintegrate.core.proxy.ForgotPINTarget;
import com.cyvenia.mintegrate.core.proxy.LoginTarget;
import com.cyvenia.mintegrate.core.proxy.LogoutTarget;
import com.cyvenia.mintegrate.core.proxy.PaymentTarget;
import com.cyvenia.mintegrate.core.proxy.ReaderDetailsTarget;
import com.cyvenia.mintegrate.core.proxy.ReaderUpdateTarget;
import com.cyvenia.mintegrate.core.proxy.ReceiptTarget;
import com.cyvenia.mintegrate.core.proxy.RefundTarget;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.proxy.SendReceiptTarget;
import com.cyvenia.mintegrate.core.proxy.TransactionDetailsTarget;
import com.cyvenia.mintegrate.core.proxy.TransactionsTarget;
import com.cyvenia.mintegrate.core.proxy.VoidTarget;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.requests.SubmitLogoutRequest;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.sdk.handlers.ConfigureHandler;
import com.cyvenia.mintegrate.sdk.handlers.ForgotPinHandler;
import com.cyvenia.mintegrate.sdk.handlers.LogoutHandler;
import com.cyvenia.mintegrate.sdk.handlers.ReaderDetailsHandler;
import com.cyvenia.mintegrate.sdk.handlers.ReaderUpdateHandler;
import com.cyvenia.mintegrate.sdk.handlers.ReceiptHandler;
import com.cyvenia.mintegrate.sdk.handlers.SendReceiptHandler;
import com.cyvenia.mintegrate.sdk.handlers.SubmitLoginHandler;
import com.cyvenia.mintegrate.sdk.handlers.SubmitRefundHandler;
import com.cyvenia.mintegrate.sdk.handlers.SubmitVoidHandler;
import com.cyvenia.mintegrate.sdk.handlers.TippingHandler;
import com.cyvenia.mintegrate.sdk.handlers.TransactionDetailsHandler2;
import com.cyvenia.mintegrate.sdk.handlers.TransactionHistoryHandler;

/**
 * Creates the handler that serves a launcher's target and binds it to the session. Each launcher
 * passes the argument values together with their declared classes; the classes are checked
 * against the target before the handler is built. A handler that rejects its arguments (a null
 * value) throws MintegrateException, which reaches the caller as the cause of an
 * IllegalArgumentException.
 */
public class RequestDispatcher {

    /**
     * Request-only form: callback, session and activity become null, so the callback check is
     * skipped and no session receives the handle.
     */
    public static RequestHandle dispatch(Class<?> target, Object request, Class<?> requestClass) {
        return dispatch(target, request, requestClass, null, null, null, null);
    }

    /**
     * Form without an activity; a handler that takes one receives null for it.
     */
    public static RequestHandle dispatch(Class<?> target, Object request, Class<?> requestClass,
                                         Object callback, Class<?> callbackClass, Session session) {
        return dispatch(target, request, requestClass, callback, callbackClass, session, null);
    }

    @SuppressWarnings("unchecked")
    public static RequestHandle dispatch(Class<?> target, Object request, Class<?> requestClass,
                                         Object callback, Class<?> callbackClass, Session session,
                                         Activity activity) {
        // Both checks run before any handler is built, so a value of the wrong class fails here
        // with a message naming both classes. A null value or a null class skips the check.
        checkType(request, requestClass);
        checkType(callback, callbackClass);
        RequestHandle handle;
        try {
            // Targets are compared by identity, so only the exact target class matches; a subclass
            // of a target falls through to the final branch.
            if (target == ReceiptTarget.class) {
                handle = new ReceiptHandler((GetReceiptRequest) request, (ResponseCallback) callback, session);
            } else if (target == PaymentTarget.class) {
                // A payment is served by TippingHandler, which also receives the activity.
                handle = new TippingHandler((SubmitPaymentRequest) request, (PaymentCallback) callback, session, activity);
            } else if (target == RefundTarget.class) {
                handle = new SubmitRefundHandler((SubmitRefundRequest) request, (RefundCallback) callback, session, activity);
            } else if (target == VoidTarget.class) {
                // Voids take the same RefundCallback type that refunds use.
                handle = new SubmitVoidHandler((SubmitVoidRequest) request, (RefundCallback) callback, session, activity);
            } else if (target == LoginTarget.class) {
                handle = new SubmitLoginHandler((SubmitLoginRequest) request, (SubmitLoginRequest.LoginCallback) callback, session);
            } else if (target == LogoutTarget.class) {
                // Logout receives only the request; the callback and session are not passed to its
                // handler.
                handle = new LogoutHandler((SubmitLogoutRequest) request);
            } else if (target == TransactionsTarget.class) {
                handle = new TransactionHistoryHandler((GetTransactionsRequest) request, (ResponseCallback) callback, session);
            } else if (target == TransactionDetailsTarget.class) {
                handle = new TransactionDetailsHandler2((GetTransactionDetailsRequest) request, (ResponseCallback) callback, session);
            } else if (target == ReaderDetailsTarget.class) {
                // Reader details and reader update accept any RequestBase rather than a narrower
                // request class.
                handle = new ReaderDetailsHandler((RequestBase) request, (ResponseCallback) callback, session);
            } else if (target == ReaderUpdateTarget.class) {
                handle = new ReaderUpdateHandler((RequestBase) request, (ReaderUpdateCallback) callback, session, activity);
            } else if (target == SendReceiptTarget.class) {
                handle = new SendReceiptHandler((SendReceiptRequest) request, (DefaultCallback) callback, session);
            } else if (target == ConfigureTarget.class) {
                handle = new ConfigureHandler((ConfigureRequest) request, (DefaultCallback) callback, session);
            } else if (target == ForgotPINTarget.class) {
                handle = new ForgotPinHandler((ForgotPINRequest) request, (DefaultCallback) callback, session);
            } else {
                // Thrown inside the try but not caught below, because only MintegrateException is
                // caught, so it reaches the caller unchanged.
                throw new IllegalArgumentException("No handler for " + target.getName());
            }
        } catch (MintegrateException e) {
            // Keeps the handler's message and keeps the original exception as the cause, so
            // callers see one exception type for rejected arguments.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Without a session the handle is only returned, and no Session delivers next() calls to
        // it.
        if (session != null) {
            // Replaces any handle the session held before, so one Session drives only the latest
            // request dispatched with it.
            session.setHandle(handle);
        }
        return handle;
    }

    /**
     * Uses isInstance, so subclasses and implementations pass. For example, a PaymentCallback
     * passes a check against TransactionCallback.
     */
    private static void checkType(Object value, Class<?> type) {
        if (value != null && type != null && !type.isInstance(value)) {
            throw new IllegalArgumentException(value.getClass().getName() + " is not a " + type.getName());
        }
    }
}
