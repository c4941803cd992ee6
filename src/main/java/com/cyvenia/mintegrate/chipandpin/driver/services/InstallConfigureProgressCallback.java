/*
 * Task that reports weighted install progress to the service's listener, combining its own step
 * values with the service's baseProgress and totalSteps.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class InstallConfigureProgressCallback extends MainThreadTask {

	final MIURAInstallConfigureFilesService service;
	final int stepIndex;
	final float stepWeight;

	InstallConfigureProgressCallback(MIURAInstallConfigureFilesService service, int stepIndex, float stepWeight) {
		this.service = service;
		this.stepIndex = stepIndex;
		this.stepWeight = stepWeight;
	}

	@Override
	public void execute() {

		// Example: baseProgress 0.5, stepIndex 2, stepWeight 0.5 and totalSteps 4 give 0.5 + 1.0 /
		// 4 = 0.75; any result above 1 is clamped to 1.
		float progress = service.baseProgress + (stepIndex * stepWeight) / service.totalSteps;
		if (progress > 1f) progress = 1f;
		service.listener.onProgress(progress);

	}

}
