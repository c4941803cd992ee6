package com.cyvenia.mintegrate.core.exceptions;

import android.os.Handler;
import android.os.Looper;

import com.cyvenia.mintegrate.core.ErrorCallback;
import com.cyvenia.mintegrate.core.Session;

/**
 * Builds the error handed to an {@link ErrorCallback}. The code is the SDK error code the app
 * switches on; the reader or server code that caused it travels in the debug details.
 */
public class MintegrateError {

    /**
     * Posts an error to the listener on the main thread. A null listener drops it.
     *
     * @param errorCode       internal (reader or server) error code
     * @param errorMessage    internal error message, may be null
     * @param mintegrateError SDK error code given to the app
     * @param status          handler state when the error happened
     * @param origin          where the error came from
     */
    public static void postErrorMessage(final ErrorCallback listener, final Session session, int errorCode,
                                        String errorMessage, int mintegrateError, int status,
                                        DebugDetails.OriginStates origin) {
        if (listener == null) {
            return;
        }
        final Error error = new Error();
        error.setCode(mintegrateError);
        error.setMessage(errorMessage != null && !errorMessage.isEmpty() ? errorMessage : "Error " + mintegrateError);
        DebugDetails details = new DebugDetails();
        details.setInternalCode(errorCode);
        details.setInternalMessage(errorMessage);
        details.setStatus(status);
        details.setOrigin(origin);
        error.setDebugDetails(details);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onError(session, error);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(session, error);
                }
            });
        }
    }

    /**
     * The error the app receives: the SDK code and a message.
     */
    public static class Error {
        private int code;
        private String message;
        private DebugDetails debugDetails;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DebugDetails getDebugDetails() {
            return debugDetails;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDebugDetails(DebugDetails debugDetails) {
            this.debugDetails = debugDetails;
        }
    }

    /**
     * The internal code and message behind an error, the handler state and the origin.
     */
    public static class DebugDetails {

        public enum OriginStates {
            MARK_ORIGIN_AS_OTHER,
            MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER,
            MARK_ORIGIN_AS_AUTH_SERVER,
            MARK_ORIGIN_AS_PAYMENT_SERVER,
            MARK_ORIGIN_AS_UPDATE_TRAN_STATUS,
            MARK_ORIGIN_AS_DEVICE_INFO,
            MARK_ORIGIN_AS_KEY_INJECTION,
            MARK_ORIGIN_AS_TMS
        }

        private int internalCode;
        private String internalMessage;
        private int status;
        private OriginStates origin;

        public int getInternalCode() {
            return internalCode;
        }

        public String getInternalMessage() {
            return internalMessage;
        }

        public int getStatus() {
            return status;
        }

        public OriginStates getOrigin() {
            return origin;
        }

        public void setInternalCode(int internalCode) {
            this.internalCode = internalCode;
        }

        public void setInternalMessage(String internalMessage) {
            this.internalMessage = internalMessage;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setOrigin(OriginStates origin) {
            this.origin = origin;
        }
    }
}
