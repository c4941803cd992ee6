package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static class to handle running asynchronous tasks on both background and
 * the UI thread. This includes posting eventbus msgs.
 */
public class ThreadUtils {

	public static abstract class MainThreadTask {
		/**
		 * Does nothing unless overridden.
		 */
		public void execute() { };
	}
	
	/**
	 * Every message uses the same what value; each EventPoster is its own Handler.
	 */
	private static int messageWhat = 1;
	
	public static void runAsync(final Runnable task) {
        // A new pool is made per call; shutdown lets the submitted task finish and then frees the
        // threads.
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.submit(task);
        pool.shutdown();
	}
	
	public static void startThread(final Runnable task) {
        BackgroundThread bg = new BackgroundThread(task);
        bg.start();
	}
	
	public static void postToEventBus(final Object event) {
		 // Post eventbus on UI thread!
		 EventPoster evp = new EventPoster(Looper.getMainLooper(), event);
		 evp.sendEmptyMessage(messageWhat);
	}
	
	public static void postToMainThread(final MainThreadTask task) {
        // A new Handler bound to the main looper, so the task runs on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new TaskRunnable(task));
	}
}
