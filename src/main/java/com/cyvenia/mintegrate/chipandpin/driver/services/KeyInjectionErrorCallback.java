/*
 * Task that passes its stored MIURAError to the key-injection listener and then runs
 * MainThreadTask's own execute as well.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class KeyInjectionErrorCallback extends MainThreadTask {

	final MIURARemoteKeyInjectionService service;
	final MIURAError error;

	KeyInjectionErrorCallback(MIURARemoteKeyInjectionService service, MIURAError error) {
		this.service = service;
		this.error = error;
	}

	@Override
	public void execute() {
		service.listener.onError(error);
		super.execute();
	}

}
