/*
 * Task that, when executed, checks the key-injection response files collected by the service. If
 * there are exactly four, it passes them to the listener; otherwise it raises error 2001 through
 * the service.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class KeyInjectionResponseCallback extends MainThreadTask {

	final MIURARemoteKeyInjectionService service;

	KeyInjectionResponseCallback(MIURARemoteKeyInjectionService service) {
		this.service = service;
	}

	@Override
	public void execute() {

		// Only a count of exactly four is accepted. The list holds the ICCS, result-log, KSN and
		// KSID files in that order, and the listener receives them in a different order.
		if (service.responseFiles.size() == 4) {

			StringBuffer ICCSRedFile = service.responseFiles.get(0);
			StringBuffer RKIResultLogFile = service.responseFiles.get(1);
			StringBuffer KSNFile = service.responseFiles.get(2);
			StringBuffer KSIDFile = service.responseFiles.get(3);

			service.listener.onDeviceResponse(RKIResultLogFile, ICCSRedFile, KSIDFile, KSNFile);

		} else {

			final MIURAError miuraErrorDto = new MIURAError();
			miuraErrorDto.setErrorCode(2001);
			miuraErrorDto.setErrorMessage("The required files are not found in the device. Try factory reset.");

			// The error goes through service.onError rather than straight to the listener.
			service.onError(miuraErrorDto);

		}

	}

}
