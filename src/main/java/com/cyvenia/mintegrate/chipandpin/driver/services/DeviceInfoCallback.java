/*
 * Task that, when executed, passes the service's current deviceInfo to its listener, and does
 * nothing when no listener is set.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils.MainThreadTask;

class DeviceInfoCallback extends MainThreadTask {

	final MIURAGetDeviceInfoService service;

	DeviceInfoCallback(MIURAGetDeviceInfoService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		if (service.listener != null) service.listener.onDeviceInfoCompletion(service.deviceInfo);
	}

}
