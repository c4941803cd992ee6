/*
 * Asks the cardholder to key in a tip on the reader and returns it to the caller as a whole-number
 * string. startTipping stores the listener, registers for reader frames and sends a request built
 * from the purchase amount. The waiting flag is set before that request and cleared by the first
 * reply frame, by fail or by close, so onEvent handles only one reply for each start. The reply is
 * either an error status or a TLV list holding DFA205; each outcome reaches the listener through a
 * task posted to the main thread.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.TransactionDataRequest2;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.util.ArrayList;

/**
 * Asks the cardholder for a tip on the reader (GET NUMERIC DATA, D2 04, with the purchase amount)
 * and reports the amount entered, in cents, on the main thread.
 */
public class MIURATippingService extends BaseMiuraService {

    public interface MIURATippingListener {
        void onTipEntered(String tipAmount);

        void onError(MIURAError error);
    }

    private MIURATippingListener listener;
    private boolean waiting;

    public MIURATippingService(Connector connector) {
        super(connector);
    }

    public void startTipping(String amount, MIURATippingListener listener) {
        // Stored before the connection check so that fail can still report error 1007 to this
        // listener.
        this.listener = listener;
        register();
        if (connector == null || !connector.isConnected()) {
            fail(1007, "Bluetooth connection lost. Please try again.");
            return;
        }
        TransactionDataRequest2 request = new TransactionDataRequest2();
        request.buildProcessingData(amount);
        // Set before sending, so a reply that arrives while sendCommand is still running is not
        // dropped.
        waiting = true;
        connector.sendCommand(request.toBytes());
    }

    @Override
    public void close() {
        waiting = false;
        super.close();
    }

    /**
     * The entered value comes back as ASCII digits (DFA205); a cancelled or timed-out entry comes
     * back as an error status.
     */
    @Override
    public void onEvent(ResponseFrame frame) {
        if (!waiting || !frame.hasMoreData()) {
            return;
        }
        waiting = false;
        if (frame.isErrorStatus()) {
            // The two status bytes are joined and read as one hex number, so sw1 "01" and sw2 "02"
            // give error code 0x0102 = 258.
            fail(HexUtils.hexToInt(frame.getSw1() + frame.getSw2()), "Tip entry cancelled");
            return;
        }
        ArrayList<String> elements = frame.getTlvResult() != null ? frame.getTlvResult().getElements() : null;
        // The value of a tag is read as the element straight after it in the list.
        int i = elements == null ? -1 : elements.indexOf("DFA205");
        // A missing DFA205, or a DFA205 that is the last element with no value after it, gives
        // error 1006.
        if (i < 0 || i + 1 >= elements.size()) {
            fail(1006, "Invalid response packet.");
            return;
        }
        String digits = HexUtils.hexToText(elements.get(i + 1)).replaceAll("[^0-9]", "");
        // parseLong drops leading zeros, so "000150" gives "150"; text with no digits at all gives
        // "0".
        final String tip = digits.isEmpty() ? "0" : String.valueOf(Long.parseLong(digits));
        ThreadUtils.postToMainThread(new ThreadUtils.MainThreadTask() {
            @Override
            public void execute() {
                // Checked when the task runs on the main thread, not when it is posted.
                if (listener != null) {
                    listener.onTipEntered(tip);
                }
            }
        });
    }

    private void fail(int code, String message) {
        waiting = false;
        final MIURAError error = new MIURAError();
        error.setErrorCode(code);
        error.setErrorMessage(message);
        ThreadUtils.postToMainThread(new ThreadUtils.MainThreadTask() {
            @Override
            public void execute() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
