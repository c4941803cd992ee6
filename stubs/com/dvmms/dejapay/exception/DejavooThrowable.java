// Stand-in for the Dejavoo DejaPay SDK's com.dvmms.dejapay.exception.DejavooThrowable (the SDK has
// no public coordinates): the error a terminal request ends with.
package com.dvmms.dejapay.exception;

public class DejavooThrowable extends Exception {

    public DejavooThrowable(String message) {
        super(message);
    }

    public DejavooThrowable(String message, Throwable cause) {
        super(message, cause);
    }
}
