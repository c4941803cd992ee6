/*
 * Runnable that carries one error report, fixed at construction, and posts it through the error
 * helper with its own callback, session, codes, message, severity and origin when run. It tests
 * the handler's callback field at run time rather than its own copy, so once cancel has nulled
 * that field the report is dropped.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;

class ErrorNotifier implements Runnable {
    final ReaderUpdateHandler handler;
    final DefaultCallback callback;
    final Session session;
    final int internalCode;
    final String internalMessage;
    final int externalCode;
    final int severity;
    final MintegrateError.DebugDetails.OriginStates originState;

    ErrorNotifier(ReaderUpdateHandler handler, DefaultCallback callback, Session session,
                  int internalCode, String internalMessage, int externalCode, int severity,
                  MintegrateError.DebugDetails.OriginStates originState) {
        this.handler = handler;
        this.callback = callback;
        this.session = session;
        this.internalCode = internalCode;
        this.internalMessage = internalMessage;
        this.externalCode = externalCode;
        this.severity = severity;
        this.originState = originState;
    }

    @Override
    public void run() {
        if (handler.callback != null) {
            MintegrateError.postErrorMessage(callback, session, internalCode,
                    internalMessage, externalCode,
                    severity, originState);
        }
    }
}
