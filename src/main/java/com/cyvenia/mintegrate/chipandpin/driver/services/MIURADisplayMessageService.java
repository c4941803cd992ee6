package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.request.ApplicationIdRequest;
import com.fentevex.mintegrate.deviceconnections.Connector;

/**
 * Shows a line of text on the reader's display (DISPLAY TEXT, D2 01).
 */
public class MIURADisplayMessageService extends BaseMiuraService {

    public MIURADisplayMessageService(Connector connector) {
        super(connector);
    }

    /**
     * Dropped when the reader is not connected.
     */
    public void showMessage(String message) {
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(new ApplicationIdRequest(message).toBytes());
        }
    }
}
