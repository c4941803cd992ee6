/*
 * Handler that, on any message, posts its stored event to the default EventBus on its looper's
 * thread, ignoring the message itself.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.greenrobot.event.EventBus;

/**
 * Post eventbus messages
 * 
 */
final class EventPoster extends Handler {
	
	final Object event;
	
	EventPoster(Looper looper, Object event) {
		super(looper);
		this.event = event;		 
	}
	
   @Override
   public void handleMessage(final Message msg) {
		EventBus.getDefault().post(event);
   }
}
