/*
 * Task that, when executed, signals completion to the install-configuration service's listener,
 * reading the listener at that moment.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class InstallConfigureCompleteCallback extends MainThreadTask {

	final MIURAInstallConfigureFilesService service;

	InstallConfigureCompleteCallback(MIURAInstallConfigureFilesService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		service.listener.onComplete();
	}

}
