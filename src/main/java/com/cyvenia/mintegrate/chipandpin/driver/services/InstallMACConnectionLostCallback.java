/*
 * Task that reports a dropped connection to the MAC-install listener as a new MIURAError with code
 * 1007 and a retry message.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class InstallMACConnectionLostCallback extends MainThreadTask {

	final MIURAInstallMACService service;

	InstallMACConnectionLostCallback(MIURAInstallMACService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		final MIURAError errorDto = new MIURAError();
		errorDto.setErrorCode(1007);
		errorDto.setErrorMessage("Bluetooth connection lost. Please try again.");
		service.listener.onError(errorDto);
	}

}
