/*
 * Task that carries one MIURAError captured at construction and, when executed, hands it to the
 * install-configuration service's listener.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class InstallConfigureErrorCallback extends MainThreadTask {

	final MIURAInstallConfigureFilesService service;
	final MIURAError error;

	InstallConfigureErrorCallback(MIURAInstallConfigureFilesService service, MIURAError error) {
		this.service = service;
		this.error = error;
	}

	@Override
	public void execute() {
		service.listener.onError(error);
	}

}
