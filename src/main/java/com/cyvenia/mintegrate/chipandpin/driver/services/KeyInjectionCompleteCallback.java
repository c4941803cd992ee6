/*
 * Task that, when executed, signals completion of key injection to the service's listener.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class KeyInjectionCompleteCallback extends MainThreadTask {

	final MIURARemoteKeyInjectionService service;

	KeyInjectionCompleteCallback(MIURARemoteKeyInjectionService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		service.listener.onComplete();
	}

}
