package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class KeyInjectionStartCallback extends MainThreadTask {

	final MIURARemoteKeyInjectionService service;

	KeyInjectionStartCallback(MIURARemoteKeyInjectionService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		// The start notice is optional; with no listener set, nothing is reported.
		if (service.listener != null) service.listener.onKeyInjectionStart();
	}

}
