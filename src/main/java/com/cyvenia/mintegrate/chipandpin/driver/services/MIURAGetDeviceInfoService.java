/*
 * Reads the reader's identity in two steps that run one after the other. getDeviceInfo starts a
 * fresh response and sends the reset; onEvent fills the response from the reset answer, then sends
 * the battery query and fills the charge level from its answer. The step field decides how each
 * frame is read and turns IDLE once the sequence ends, fails or is closed, so frames that arrive
 * later are dropped. Failures go through fail, which posts an MIURAError with code 1006 (error
 * status) or 1007 (no connection).
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.QueryStatusRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.TransactionOptionRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the reader's identity: RESET DEVICE (D0 00) answers with its serial number (9F1E) and
 * the identifier/version pairs (DF0D/DF0E) of its software and configuration files; BATTERY
 * STATUS (D0 62) answers with the charge level (DFA20B). The result goes to the listener on the
 * main thread.
 */
public class MIURAGetDeviceInfoService extends BaseMiuraService {

    public interface MIURADeviceInfoServiceListener {
        void onDeviceInfoCompletion(MIURAGetDeviceInfoResponse response);

        void onError(MIURAError error);
    }

    /**
     * IDLE means no sequence is running; RESET and BATTERY name the request whose answer is
     * awaited.
     */
    private enum Step {
        IDLE, RESET, BATTERY
    }

    final MIURADeviceInfoServiceListener listener;
    /**
     * Filled across both steps and handed over through DeviceInfoCallback once the battery answer
     * arrives.
     */
    MIURAGetDeviceInfoResponse deviceInfo;
    private final boolean softReset;
    private Step step = Step.IDLE;

    /**
     * @param softReset true resets only the payment application; false also restarts the reader's
     *                  configuration (P1 01)
     */
    public MIURAGetDeviceInfoService(MIURADeviceInfoServiceListener listener, boolean softReset, Connector connector) {
        super(connector);
        this.listener = listener;
        this.softReset = softReset;
    }

    public void getDeviceInfo(String deviceName) {
        // A new response for each call, so nothing from an earlier read is carried over.
        deviceInfo = new MIURAGetDeviceInfoResponse();
        deviceInfo.setDeviceName(deviceName);
        register();
        // The step is set before sending so that the answer is read as the reset answer.
        step = Step.RESET;
        send(new TransactionOptionRequest(softReset));
    }

    public void closeDeviceInfoService() {
        // With the step IDLE, onEvent ignores any answer still on its way.
        step = Step.IDLE;
        close();
    }

    @Override
    public void onEvent(ResponseFrame frame) {
        // Frames for which hasMoreData is false are skipped without changing the step.
        if (!frame.hasMoreData() || step == Step.IDLE) {
            return;
        }
        if (frame.isErrorStatus()) {
            fail(1006, "Invalid response packet.");
            return;
        }
        // A frame with no TLV result gives null; the sequence still moves on, so the response
        // keeps its defaults.
        ArrayList<String> elements = frame.getTlvResult() != null ? frame.getTlvResult().getElements() : null;
        if (step == Step.RESET) {
            if (elements != null) {
                readIdentity(elements);
            }
            step = Step.BATTERY;
            send(new QueryStatusRequest());
        } else if (step == Step.BATTERY) {
            if (elements != null) {
                // Only the first DFA20B tag counts, and its value is the next element; if the tag
                // is missing or is the last element, the battery level is not set.
                int i = elements.indexOf("DFA20B");
                if (i >= 0 && i + 1 < elements.size()) {
                    deviceInfo.setBatteryLevel(HexUtils.hexToInt(elements.get(i + 1)));
                }
            }
            step = Step.IDLE;
            unregister();
            ThreadUtils.postToMainThread(new DeviceInfoCallback(this));
        }
    }

    /**
     * The MPI identifier also names the hardware ("M010-MPI"); a contactless module reports its
     * own identifier; every other identifier is a configuration file.
     */
    private void readIdentity(ArrayList<String> elements) {
        // Tags and values alternate, so the value of elements[i] is elements[i + 1]; the bound
        // keeps i + 1 in range.
        for (int i = 0; i + 1 < elements.size(); i++) {
            String tag = elements.get(i);
            if ("9F1E".equalsIgnoreCase(tag)) {
                deviceInfo.setDeviceSerialNumber(HexUtils.hexToText(elements.get(i + 1)).trim());
            } else if ("DF0D".equalsIgnoreCase(tag)) {
                String id = HexUtils.hexToText(elements.get(i + 1)).trim();
                String version = "";
                // A version is taken only when DF0E directly follows the DF0D value; otherwise it
                // stays empty.
                if (i + 3 < elements.size() && "DF0E".equalsIgnoreCase(elements.get(i + 2))) {
                    version = HexUtils.hexToText(elements.get(i + 3)).trim();
                }
                // The checks run in order on the upper-cased id, so an id with "MPI" is never
                // treated as OS or contactless. For example, "M010-MPI" sets the MPI version and
                // the hardware entry.
                String upper = id.toUpperCase(Locale.US);
                if (upper.contains("MPI")) {
                    deviceInfo.setMPIVersion(version);
                    deviceInfo.addDeviceInfo("hardware", id);
                } else if (upper.endsWith("-OS") || upper.contains("-OS-")) {
                    deviceInfo.setOSVersion(version);
                } else if (upper.contains("CONTACTLESS") || upper.contains("CTLS")) {
                    deviceInfo.addDeviceInfo("contactless", version);
                } else {
                    MIURAGetDeviceInfoResponse.ConfigFileEntry entry = new MIURAGetDeviceInfoResponse.ConfigFileEntry();
                    entry.setName(id);
                    entry.setValue(version);
                    deviceInfo.getConfigFileArray().add(entry);
                }
            }
        }
    }

    private void send(BaseRequest request) {
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(request.toBytes());
        } else {
            // With no live connection the request is not sent and the sequence fails with 1007
            // instead.
            fail(1007, "Bluetooth connection lost. Please try again.");
        }
    }

    private void fail(int code, String message) {
        // The step goes to IDLE and the service unregisters before the error is posted, so frames
        // arriving later are dropped.
        step = Step.IDLE;
        unregister();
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
