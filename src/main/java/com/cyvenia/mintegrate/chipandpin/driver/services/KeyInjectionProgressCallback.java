/*
 * Task that forwards one progress value, fixed at construction, to the key-injection listener when
 * executed.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class KeyInjectionProgressCallback extends MainThreadTask {

	final MIURARemoteKeyInjectionService service;
	final float progress;

	KeyInjectionProgressCallback(MIURARemoteKeyInjectionService service, float progress) {
		this.service = service;
		this.progress = progress;
	}

	@Override
	public void execute() {
		service.listener.onProgress(progress);
	}

}
