/*
 * Puts the device back to its idle screen: sendReset builds an IdleScreenRequest and writes its
 * bytes through the connector. This service does no registration and no response handling.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.fentevex.mintegrate.deviceconnections.Connector;
import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.IdleScreenRequest;

/**
 * MIURA device reset service
 * 
 */
public class MIURAResetService extends BaseMiuraService {

	public MIURAResetService(Connector device) {
		super(device);
	}

	public void sendReset() {
		BaseRequest request = new IdleScreenRequest();
		// After close the connector is null, and the call then sends nothing.
		if (connector != null){
			connector.sendCommand(request.toBytes());
		} 
		
	}

}
