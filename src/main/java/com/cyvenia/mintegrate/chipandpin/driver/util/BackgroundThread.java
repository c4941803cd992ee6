/*
 * Thread that runs the constructor's Runnable once started.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

final class BackgroundThread extends Thread {
	
	final Runnable task;
	
	BackgroundThread(Runnable task){
		this.task = task;		 
	}
	
    @Override
	public void run() {
		task.run();
    }
}
