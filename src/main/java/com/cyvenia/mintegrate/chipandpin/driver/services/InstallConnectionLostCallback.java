/*
 * Task that reports a dropped connection to the install-configuration listener as a new MIURAError
 * with code 1007, the same code ReadFileService uses when the connector is gone.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class InstallConnectionLostCallback extends MainThreadTask {

	final MIURAInstallConfigureFilesService service;

	InstallConnectionLostCallback(MIURAInstallConfigureFilesService service) {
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
