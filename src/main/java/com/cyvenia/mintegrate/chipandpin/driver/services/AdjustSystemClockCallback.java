/*
 * Task that, when executed, tells the clock service's listener that the adjustment is finished,
 * reading the listener from the service at that moment.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class AdjustSystemClockCallback extends MainThreadTask {

	final MIURAAdjustSystemClockService service;

	AdjustSystemClockCallback(MIURAAdjustSystemClockService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		service.listener.onSystemClockServiceCompletion();
	}

}
