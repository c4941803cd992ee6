/*
 * Runnable that installs one named configuration file by calling the service's
 * installConfigureFile on whatever thread runs it.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

class InstallConfigureRunnable implements Runnable {

	final MIURAInstallConfigureFilesService service;
	final String fileName;

	InstallConfigureRunnable(MIURAInstallConfigureFilesService service, String fileName) {
		this.service = service;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		service.installConfigureFile(fileName);
	}

}
