package com.cyvenia.mintegrate.chipandpin.driver.util;

/**
 * Runnable that post to the UI thread
 */

final class TaskRunnable implements Runnable {
	
	final ThreadUtils.MainThreadTask task;
	
	TaskRunnable(ThreadUtils.MainThreadTask task){
		this.task = task;		 
	}
	
	public void run() {
		// Runs on the thread it is posted to, which is the main thread via ThreadUtils.
		task.execute();
    }
}
